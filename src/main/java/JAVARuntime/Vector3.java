package JAVARuntime;

/**
 * Script-side view of an engine 3D vector.
 */
public class Vector3 {
    public com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3 vector3;

    public Vector3(com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3 vector3) {
        this.vector3 = vector3;
    }

    public Vector3(float x, float y, float z) {
        this.vector3 = new com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3(x, y, z);
    }
}
