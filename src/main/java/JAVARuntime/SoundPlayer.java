package JAVARuntime;

/**
 * Script-side view of the engine SoundPlayer component.
 */
public class SoundPlayer extends Component {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer soundPlayer;

    public SoundPlayer(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer soundPlayer) {
        super(soundPlayer);
        this.soundPlayer = soundPlayer;
    }
}
