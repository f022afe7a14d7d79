package JAVARuntime;

/**
 * Script-side view of the built-in Forest camera filter.
 */
public class FilterForest extends CameraFilter {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Forest forest;

    public FilterForest(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Forest forest) {
        // super keeps it in filter; forest holds the same object.
        super(forest);
        this.forest = forest;
    }
}
