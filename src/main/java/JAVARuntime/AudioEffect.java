package JAVARuntime;

/**
 * Script-side view of an engine audio effect.
 */
public class AudioEffect {
    /**
     * Public, so subclasses and scripts reach the engine effect through it.
     */
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.Effects.AudioEffect audioEffect;

    public AudioEffect(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.Effects.AudioEffect audioEffect) {
        this.audioEffect = audioEffect;
    }
}
