/*
 * Wraps the engine Brightness filter so scripts can reach it by its own type.
 */
package JAVARuntime;

/**
 * Script-side view of the built-in Brightness camera filter.
 */
public class FilterBrightness extends CameraFilter {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Brightness brightness;

    public FilterBrightness(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Brightness brightness) {
        // Passes the same object to CameraFilter as its filter, so both fields start out as one
        // filter.
        super(brightness);
        this.brightness = brightness;
    }
}
