package JAVARuntime;

/**
 * Receives the result of an InputDialog.
 */
public interface InputDialogListener {
    /**
     * Called on the UI thread with the text exactly as typed.
     */
    void onFinish(String text);
    void onCancel();
}
