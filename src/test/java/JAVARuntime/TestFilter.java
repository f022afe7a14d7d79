package JAVARuntime;

/**
 * Test data: a camera filter script that counts its draws.
 */
public class TestFilter extends CameraFilter {
    /**
     * Static so tests read the counts without the instance the engine makes; tests zero them
     * before counting.
     */
    public static int starts, preDraws, posDraws;

    @Override
    public void start() {
        starts++;
    }

    @Override
    public void preDraw() {
        preDraws++;
    }

    @Override
    public void posDraw() {
        posDraws++;
    }
}
