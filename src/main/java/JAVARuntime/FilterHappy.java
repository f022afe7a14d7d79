package JAVARuntime;

/**
 * Script-side view of the built-in Happy camera filter.
 */
public class FilterHappy extends CameraFilter {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Happy happy;

    public FilterHappy(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Happy happy) {
        // super keeps it in filter; happy holds the same object.
        super(happy);
        this.happy = happy;
    }
}
