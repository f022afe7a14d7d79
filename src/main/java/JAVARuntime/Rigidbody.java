/*
 * Wraps one engine rigidbody for scripts, reachable as itself or as a physics entity.
 */
package JAVARuntime;

/**
 * Script-side view of the engine Rigidbody.
 */
public class Rigidbody extends PhysicsEntity {
    public com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody rigidbody;

    public Rigidbody(com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody rigidbody) {
        // The same object also serves as PhysicsEntity's physicsController.
        super(rigidbody);
        this.rigidbody = rigidbody;
    }
}
