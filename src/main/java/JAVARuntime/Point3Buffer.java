package JAVARuntime;

/**
 * Native buffer of int points, three ints (x, y, z) per point.
 */
public class Point3Buffer {
    public com.lorritro.icescream7.Engines.Native.NativeIntBuffer buffer;

    public Point3Buffer(com.lorritro.icescream7.Engines.Native.NativeIntBuffer buffer) {
        // Stores the native buffer given as it is.
        this.buffer = buffer;
    }
}
