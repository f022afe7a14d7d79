package JAVARuntime;

/**
 * Script-side view of the built-in Pikmin camera filter.
 */
public class FilterPikmin extends CameraFilter {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Pikmin pikmin;

    public FilterPikmin(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Pikmin pikmin) {
        // super keeps it in filter; pikmin holds the same object.
        super(pikmin);
        this.pikmin = pikmin;
    }
}
