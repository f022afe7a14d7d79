package JAVARuntime;

/**
 * Script-side view of an engine axis-aligned bounding box.
 */
public class AABB {
    /**
     * Public, so scripts reach the engine box through it directly.
     */
    public com.lorritro.icescream7.Engines.Engine.VOS.Vector.AABB aabb;

    public AABB(com.lorritro.icescream7.Engines.Engine.VOS.Vector.AABB aabb) {
        this.aabb = aabb;
    }
}
