package JAVARuntime;

/**
 * Configuration of an editor module.
 */
public class ModuleConfig {
    /**
     * Holds no fields here.
     */
    public ModuleConfig() {
    }
}
