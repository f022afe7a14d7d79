package JAVARuntime;

/**
 * Script-side view of the engine BassBoost audio effect.
 */
public class BassBoostEffect extends AudioEffect {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.Effects.BassBoost bassBoost;

    public BassBoostEffect(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.Effects.BassBoost bassBoost) {
        // audioEffect and bassBoost start out as the same engine object.
        super(bassBoost);
        this.bassBoost = bassBoost;
    }
}
