package JAVARuntime;

/**
 * Test data: a world shader script that counts its passes.
 */
public class TestWorldShader extends WorldShader {
    /**
     * Static counters the tests zero after loading a world; one pre and one post pass is expected
     * per drawn frame.
     */
    public static int starts, preRenders, posRenders;

    @Override
    public void start() {
        starts++;
    }

    @Override
    public void preRender(OGLES ogles, WSRenderData renderData) {
        preRenders++;
    }

    @Override
    public void posRender(OGLES ogles, WSRenderData renderData) {
        posRenders++;
    }
}
