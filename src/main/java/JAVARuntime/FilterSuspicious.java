/*
 * Wraps the engine Suspicious filter so scripts can reach it by its own type.
 */
package JAVARuntime;

/**
 * Script-side view of the built-in Suspicious camera filter.
 */
public class FilterSuspicious extends CameraFilter {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Suspicious suspicious;

    public FilterSuspicious(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Suspicious suspicious) {
        // Passes the same object to CameraFilter as its filter, so both fields start out as one
        // filter.
        super(suspicious);
        this.suspicious = suspicious;
    }
}
