package JAVARuntime;

/**
 * Script-side view of the built-in Contrast camera filter.
 */
public class FilterContrast extends CameraFilter {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Contrast contrast;

    public FilterContrast(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Contrast contrast) {
        // super keeps it in filter; contrast holds the same object with its own type.
        super(contrast);
        this.contrast = contrast;
    }
}
