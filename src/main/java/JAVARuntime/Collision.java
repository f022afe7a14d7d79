/*
 * Holds an engine collision for scripts; the wrapper adds no behavior, so all collision data is
 * read through its field.
 */
package JAVARuntime;

/**
 * Script-side view of a physics collision.
 */
public class Collision {
    public com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision collision;

    public Collision(com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision collision) {
        this.collision = collision;
    }
}
