package JAVARuntime;

/**
 * Script-side view of an input key.
 */
public class Key {
    public com.lorritro.icescream7.Engines.Input.VOS.Key key;

    public Key(com.lorritro.icescream7.Engines.Input.VOS.Key key) {
        // Stores the engine key given as it is.
        this.key = key;
    }
}
