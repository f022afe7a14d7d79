package JAVARuntime;

/**
 * Script-side view of the engine Staticbody.
 */
public class Staticbody extends PhysicsEntity {
    public com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody staticbody;

    public Staticbody(com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody staticbody) {
        super(staticbody);
        this.staticbody = staticbody;
    }
}
