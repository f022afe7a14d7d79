package JAVARuntime;

/**
 * Base class of material shaders written as scripts. The engine finds one by the name getShaderName
 * returns and calls the render hooks below every frame for the objects that use its material.
 */
public class MaterialShader {
    public com.lorritro.icescream7.Engines.Graphics.RuntimeShading.MaterialShader materialShader;
    /**
     * Null until setMaterial is called.
     */
    protected Material material;

    public MaterialShader() {
    }

    /**
     * The material being rendered.
     */
    public void setMaterial(Material material) {
        this.material = material;
    }

    /**
     * Name that materials use to pick this shader; by default the class name.
     */
    public String getShaderName() {
        // Renaming the class changes this name, so materials that pick the shader by the old name
        // no longer find it.
        return getClass().getSimpleName();
    }

    /**
     * Lowest OpenGL ES version the shader needs, 2.0 or 3.0.
     */
    public float getMinimalSupportedOGL() {
        // Override to return 3.0f when the shader needs OpenGL ES 3.0.
        return 2.0f;
    }

    /**
     * Called on the first frame, in place of that frame's preRender.
     */
    public void start() {
    }

    public void preRender(OGLES ogles, MSRenderData renderData) {
    }

    public void render(OGLES ogles, Camera camera, MSRenderData renderData) {
    }

    public void posRender(OGLES ogles, MSRenderData renderData) {
    }
}
