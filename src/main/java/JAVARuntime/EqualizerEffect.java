package JAVARuntime;

/**
 * Script-side view of the engine Equalizer audio effect.
 */
public class EqualizerEffect extends AudioEffect {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.Effects.Equalizer equalizer;

    public EqualizerEffect(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.Effects.Equalizer equalizer) {
        // audioEffect and equalizer start out as the same engine object.
        super(equalizer);
        this.equalizer = equalizer;
    }
}
