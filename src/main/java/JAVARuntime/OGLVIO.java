package JAVARuntime;

/**
 * Script-side view of an engine index buffer object.
 */
public class OGLVIO {
    public com.lorritro.icescream7.Engines.Graphics.VAOS.VIO vio;

    public OGLVIO(com.lorritro.icescream7.Engines.Graphics.VAOS.VIO vio) {
        // Stores the engine buffer given as it is.
        this.vio = vio;
    }
}
