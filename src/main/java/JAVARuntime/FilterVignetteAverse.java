/*
 * Wraps the engine VignetteAverse filter so scripts can reach it by its own type.
 */
package JAVARuntime;

/**
 * Script-side view of the built-in VignetteAverse camera filter.
 */
public class FilterVignetteAverse extends CameraFilter {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.VignetteAverse vignetteAverse;

    public FilterVignetteAverse(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.VignetteAverse vignetteAverse) {
        // Passes the same object to CameraFilter as its filter, so both fields start out as one
        // filter.
        super(vignetteAverse);
        this.vignetteAverse = vignetteAverse;
    }
}
