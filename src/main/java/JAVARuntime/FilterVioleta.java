package JAVARuntime;

/**
 * Script-side view of the built-in Violeta camera filter.
 */
public class FilterVioleta extends CameraFilter {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Violeta violeta;

    public FilterVioleta(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Violeta violeta) {
        // super keeps it in filter; violeta holds the same object.
        super(violeta);
        this.violeta = violeta;
    }
}
