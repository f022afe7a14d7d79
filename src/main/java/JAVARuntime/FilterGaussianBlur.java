/*
 * Wraps the engine GaussianBlur filter so scripts can reach it by its own type.
 */
package JAVARuntime;

/**
 * Script-side view of the built-in GaussianBlur camera filter.
 */
public class FilterGaussianBlur extends CameraFilter {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.GaussianBlur gaussianBlur;

    public FilterGaussianBlur(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.GaussianBlur gaussianBlur) {
        // Passes the same object to CameraFilter as its filter, so both fields start out as one
        // filter.
        super(gaussianBlur);
        this.gaussianBlur = gaussianBlur;
    }
}
