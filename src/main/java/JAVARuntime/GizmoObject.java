package JAVARuntime;

/**
 * Base class of the gizmos that scripts add to the graphics engine for one frame.
 */
public class GizmoObject {
    /**
     * Holds no state of its own here.
     */
    public GizmoObject() {
    }
}
