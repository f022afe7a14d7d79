/*
 * Wraps the engine Saturation filter so scripts can reach it by its own type.
 */
package JAVARuntime;

/**
 * Script-side view of the built-in Saturation camera filter.
 */
public class FilterSaturation extends CameraFilter {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Saturation saturation;

    public FilterSaturation(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Saturation saturation) {
        // Passes the same object to CameraFilter as its filter, so both fields start out as one
        // filter.
        super(saturation);
        this.saturation = saturation;
    }
}
