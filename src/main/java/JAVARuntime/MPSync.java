package JAVARuntime;

/**
 * Script-side view of the engine MPSync component.
 */
public class MPSync extends Component {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Multiplayer.MPSync mpSync;

    public MPSync(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Multiplayer.MPSync mpSync) {
        // component and mpSync start out as the same engine object.
        super(mpSync);
        this.mpSync = mpSync;
    }
}
