package JAVARuntime;

/**
 * Script-side view of an engine physics body; Rigidbody, Staticbody and AreaTrigger extend it.
 */
public class PhysicsEntity {
    public com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController physicsController;

    public PhysicsEntity(com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController physicsController) {
        // Subclasses pass their own engine body here, so this field and theirs start equal.
        this.physicsController = physicsController;
    }
}
