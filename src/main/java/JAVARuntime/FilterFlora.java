package JAVARuntime;

/**
 * Script-side view of the built-in Flora camera filter.
 */
public class FilterFlora extends CameraFilter {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Flora flora;

    public FilterFlora(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Flora flora) {
        // super keeps it in filter; flora holds the same object.
        super(flora);
        this.flora = flora;
    }
}
