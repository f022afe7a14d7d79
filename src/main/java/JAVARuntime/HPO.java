package JAVARuntime;

/**
 * Script-side view of one HPO entry.
 */
public class HPO {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO hpo;

    public HPO(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO hpo) {
        // Stores the engine entry given as it is.
        this.hpo = hpo;
    }
}
