package JAVARuntime;

/**
 * Where a module may run: inside the editor and/or in the built game.
 */
public class ExecutionAllow {
    public boolean editor;
    public boolean builded;

    /**
     * Both fields are public and can be changed after construction.
     */
    public ExecutionAllow(boolean editor, boolean builded) {
        this.editor = editor;
        this.builded = builded;
    }
}
