package JAVARuntime;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.JavaFilter;

/**
 * Script-side view of a camera filter. The built-in filters wrap their engine filter in filter; a
 * script filter extends this class, is run by a JavaFilter and overrides the hooks below.
 */
public class CameraFilter {
    /**
     * Only one kind exists: filters run through a JavaFilter.
     */
    public enum Type {
        JavaFilter
    }

    public Filter filter;
    public JavaFilter javaFilter;
    public Type type;
    /**
     * Null until setFilterCamera is called.
     */
    protected Camera filterCamera;

    /**
     * Script filters use this; filter stays null.
     */
    public CameraFilter() {
    }

    /**
     * Built-in wrappers use this; javaFilter and type stay null.
     */
    public CameraFilter(Filter filter) {
        this.filter = filter;
    }

    /**
     * The camera the filter is drawing for.
     */
    public void setFilterCamera(Camera camera) {
        this.filterCamera = camera;
    }

    /**
     * Menu the filter is listed under, for example "Effects"; null lists it at the top level.
     */
    public String getFilterMenu() {
        return null;
    }

    /**
     * Called once, before the first preDraw.
     */
    public void start() {
    }

    public void preDraw() {
    }

    public void posDraw() {
    }

    public void onDestroy() {
    }
}
