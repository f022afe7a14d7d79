package JAVARuntime;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.lorritro.icescream7.Core.Core;

/**
 * Shows a text input dialog over the running game as soon as it is built. The listener gets the
 * typed text when the done button is pressed, or onCancel when the dialog is cancelled.
 */
public class InputDialog {
    public InputDialog(String tittle, String text, String done, String cancel, InputDialogListener listener) {
        Activity activity = Core.eventListeners.core2editor.getActivity();
        // Android views and dialogs must be built on the UI thread, so the constructor returns
        // before the dialog shows.
        activity.runOnUiThread(new java.lang.Runnable() {
            @Override
            public void run() {
                EditText editText = new EditText(activity);
                editText.setText(text);
                new AlertDialog.Builder(activity)
                        .setTitle(tittle)
                        .setView(editText)
                        .setPositiveButton(done, (dialog, which) -> {
                            // With no listener the typed text is dropped.
                            if (listener != null) listener.onFinish(editText.getText().toString());
                        })
                        .setNegativeButton(cancel, (dialog, which) -> dialog.cancel())
                        .setOnCancelListener(dialog -> {
                            if (listener != null) listener.onCancel();
                        })
                        .show();
            }
        });
    }
}
