package JAVARuntime;

/**
 * A boolean that several threads can read and write safely.
 */
public class AtomicBoolean {
    /**
     * volatile makes each write seen by other threads; a get followed by a set is two separate
     * steps.
     */
    private volatile boolean value;

    public AtomicBoolean(boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        this.value = value;
    }
}
