package JAVARuntime;

/**
 * Native buffer of 2D vectors, two floats (x, y) per vector.
 */
public class Vector2Buffer {
    public com.lorritro.icescream7.Engines.Native.NativeFloatBuffer buffer;

    public Vector2Buffer(com.lorritro.icescream7.Engines.Native.NativeFloatBuffer buffer) {
        this.buffer = buffer;
    }
}
