package JAVARuntime;

/**
 * Script-side view of the data file of an HPOP.
 */
public class HPOPData {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPOPFile hpopFile;

    public HPOPData(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPOPFile hpopFile) {
        // Stores the engine data file given as it is.
        this.hpopFile = hpopFile;
    }
}
