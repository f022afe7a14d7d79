package JAVARuntime;

/**
 * Test data: a material shader script, picked by materials through its shader name.
 */
public class TestMaterialShader extends MaterialShader {
    public static int starts, renders;
    public static Material lastMaterial;

    @Override
    public String getShaderName() {
        // Materials name this "test/glow" and searches "TEST/GLOW", and both find it, so the
        // lookup ignores case.
        return "Test/Glow";
    }

    @Override
    public void start() {
        starts++;
    }

    @Override
    public void render(OGLES ogles, Camera camera, MSRenderData renderData) {
        renders++;
        // Kept so a test can check which material was drawn.
        lastMaterial = material;
    }
}
