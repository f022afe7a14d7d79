package JAVARuntime;

/**
 * Script-side view of an engine vertex buffer object.
 */
public class OGLVBO {
    public com.lorritro.icescream7.Engines.Graphics.VAOS.VBO vbo;

    public OGLVBO(com.lorritro.icescream7.Engines.Graphics.VAOS.VBO vbo) {
        // Stores the engine buffer given as it is.
        this.vbo = vbo;
    }
}
