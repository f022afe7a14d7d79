package JAVARuntime;

/**
 * Script-side view of the built-in Vignette camera filter.
 */
public class FilterVignette extends CameraFilter {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Vignette vignette;

    public FilterVignette(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Vignette vignette) {
        // super keeps it in filter; vignette holds the same object with its own type.
        super(vignette);
        this.vignette = vignette;
    }
}
