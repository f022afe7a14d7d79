/*
 * Wraps the engine NightForest filter so scripts can reach it by its own type.
 */
package JAVARuntime;

/**
 * Script-side view of the built-in NightForest camera filter.
 */
public class FilterNightForest extends CameraFilter {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.NightForest nightForest;

    public FilterNightForest(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.NightForest nightForest) {
        // Passes the same object to CameraFilter as its filter, so both fields start out as one
        // filter.
        super(nightForest);
        this.nightForest = nightForest;
    }
}
