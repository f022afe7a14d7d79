/*
 * Holds an engine quaternion for scripts, for example the rotation a GUIImage passes to drawing.
 */
package JAVARuntime;

/**
 * Script-side view of an engine quaternion.
 */
public class Quaternion {
    public com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion quaternion;

    public Quaternion(com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion quaternion) {
        this.quaternion = quaternion;
    }
}
