/*
 * Wraps one engine area trigger for scripts, reachable as itself or as a physics entity.
 */
package JAVARuntime;

/**
 * Script-side view of the engine AreaTrigger.
 */
public class AreaTrigger extends PhysicsEntity {
    public com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.AreaTrigger areaTrigger;

    public AreaTrigger(com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.AreaTrigger areaTrigger) {
        // The same object becomes PhysicsEntity's physicsController, so both fields start out as
        // one trigger.
        super(areaTrigger);
        this.areaTrigger = areaTrigger;
    }
}
