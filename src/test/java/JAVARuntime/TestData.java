package JAVARuntime;

/**
 * Test data: a plain script class held in a field of a script.
 */
public class TestData {
    /**
     * Set to 1 rather than the int default, so a value read back can be told from an unset field.
     */
    public int level = 1;
}
