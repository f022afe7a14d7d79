package JAVARuntime;

/**
 * Script-side view of the built-in Bloom camera filter.
 */
public class FilterBloom extends CameraFilter {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Bloom bloom;

    public FilterBloom(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Bloom bloom) {
        // super keeps it in filter; bloom holds the same object.
        super(bloom);
        this.bloom = bloom;
    }
}
