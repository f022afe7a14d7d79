package JAVARuntime;

/**
 * Script-side view of the built-in Rose camera filter.
 */
public class FilterRose extends CameraFilter {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Rose rose;

    public FilterRose(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Rose rose) {
        // super keeps it in filter; rose holds the same object.
        super(rose);
        this.rose = rose;
    }
}
