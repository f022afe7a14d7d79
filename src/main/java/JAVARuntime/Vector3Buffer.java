package JAVARuntime;

/**
 * Native buffer of 3D vectors, three floats (x, y, z) per vector.
 */
public class Vector3Buffer {
    public com.lorritro.icescream7.Engines.Native.NativeFloatBuffer buffer;

    public Vector3Buffer(com.lorritro.icescream7.Engines.Native.NativeFloatBuffer buffer) {
        this.buffer = buffer;
    }
}
