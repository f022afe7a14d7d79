package JAVARuntime;

/**
 * Base class of world shaders written as scripts. Every compiled subclass is registered with the
 * graphics engine, which calls the hooks below each frame.
 */
public class WorldShader {
    public com.lorritro.icescream7.Engines.Graphics.RuntimeShading.WorldShader worldShader;

    public WorldShader() {
    }

    /**
     * Lowest OpenGL ES version the shader needs, 2.0 or 3.0.
     */
    public float getMinimalSupportedOGL() {
        return 2.0f;
    }

    /**
     * Called once per world, before the first preRender.
     */
    public void start() {
    }

    public void preRender(OGLES ogles, WSRenderData renderData) {
    }

    public void posRender(OGLES ogles, WSRenderData renderData) {
    }

    public void onGUI(OGLES ogles) {
    }
}
