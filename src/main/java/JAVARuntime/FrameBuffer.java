package JAVARuntime;

/**
 * Script-side view of an engine frame buffer.
 */
public class FrameBuffer {
    public com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer frameBuffer;

    public FrameBuffer(com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer frameBuffer) {
        // Stores the engine frame buffer given; no GL object is created here.
        this.frameBuffer = frameBuffer;
    }
}
