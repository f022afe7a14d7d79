package JAVARuntime;

/**
 * A piece of script work that the editor runs later, on the engine or on the module's thread.
 */
public interface Runnable {
    /**
     * Shares its name with java.lang.Runnable; code in this package gets this one unless it writes
     * the full name.
     */
    void run();
}
