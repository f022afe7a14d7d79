package JAVARuntime;

/**
 * Base class of editor modules written as scripts. The engine calls the hooks below; a module
 * overrides the ones it needs.
 */
public class Module {
    /**
     * Every hook below is empty, so a module overrides only the ones it uses.
     */
    public Module() {
    }

    /**
     * Called when the module starts in a built game.
     */
    public void onStartBuilded() {
    }

    /**
     * Called when the editor opens a file with this module.
     */
    public void onOpenFile(PFile file) {
    }
}
