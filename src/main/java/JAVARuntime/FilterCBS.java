package JAVARuntime;

/**
 * Script-side view of the built-in CBS camera filter.
 */
public class FilterCBS extends CameraFilter {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.CBS cBS;

    public FilterCBS(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.CBS cBS) {
        // super keeps it in filter; cBS holds the same object.
        super(cBS);
        this.cBS = cBS;
    }
}
