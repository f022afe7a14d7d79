package JAVARuntime;

/**
 * Script-side view of a runtime shader program.
 */
public class Shader {
    public com.lorritro.icescream7.Engines.Graphics.RuntimeShading.Shader shader;

    public Shader(com.lorritro.icescream7.Engines.Graphics.RuntimeShading.Shader shader) {
        // Stores the engine shader given as it is.
        this.shader = shader;
    }
}
