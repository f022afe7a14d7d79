package JAVARuntime;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Collider.ColliderQueue;

/**
 * Script-side view of the engine Collider component.
 */
public class Collider extends Component {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Collider.Collider collider;

    public Collider(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Collider.Collider collider) {
        super(collider);
        this.collider = collider;
    }

    public boolean isLoaded() {
        // Asks the engine collider on every call; nothing is cached here.
        return collider.isLoaded();
    }

    /**
     * True while the collider waits in the queue of colliders still to be built.
     */
    public boolean isWaitingQueue() {
        // contains scans the shared engine queue, so the cost grows with the number of queued
        // colliders.
        return ColliderQueue.colliderList.contains(collider);
    }
}
