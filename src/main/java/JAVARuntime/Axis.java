package JAVARuntime;

/**
 * Script-side view of an input axis.
 */
public class Axis {
    public com.lorritro.icescream7.Engines.Input.VOS.Axis axis;

    public Axis(com.lorritro.icescream7.Engines.Input.VOS.Axis axis) {
        // Stores the given engine axis as it is, null included.
        this.axis = axis;
    }
}
