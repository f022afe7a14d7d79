/*
 * Wraps the engine HPOP component for scripts and reports whether its data has loaded.
 */
package JAVARuntime;

/**
 * Script-side view of the engine HPOP component.
 */
public class HPOP extends Component {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP hpop;

    public HPOP(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP hpop) {
        super(hpop);
        this.hpop = hpop;
    }

    public boolean isLoaded() {
        // Reads the flag in the holder that getIsLoaded returns, as it stands at the moment of the
        // call.
        return hpop.getIsLoaded().get();
    }
}
