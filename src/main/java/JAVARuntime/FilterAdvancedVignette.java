/*
 * Wraps the engine AdvancedVignette filter so scripts can reach it by its own type.
 */
package JAVARuntime;

/**
 * Script-side view of the built-in AdvancedVignette camera filter.
 */
public class FilterAdvancedVignette extends CameraFilter {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.AdvancedVignette advancedVignette;

    public FilterAdvancedVignette(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.AdvancedVignette advancedVignette) {
        // Passes the same object to CameraFilter as its filter, so both fields start out as one
        // filter.
        super(advancedVignette);
        this.advancedVignette = advancedVignette;
    }
}
