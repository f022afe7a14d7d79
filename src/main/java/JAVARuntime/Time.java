package JAVARuntime;

/**
 * Frame timing for scripts.
 */
public class Time {
    /**
     * Seconds of the last frame, multiplied by the time scale.
     */
    public static float deltaTime() {
        return com.lorritro.icescream7.Engines.Engine.VOS.Time.getScaledDeltaTime();
    }
}
