package JAVARuntime;

/**
 * Script-side view of the physics settings of an object.
 */
public class ObjectPhysics {
    public com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.ObjectPhysics objectPhysics;

    public ObjectPhysics(com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.ObjectPhysics objectPhysics) {
        // Stores the engine physics settings given as they are.
        this.objectPhysics = objectPhysics;
    }
}
