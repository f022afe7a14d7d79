/*
 * Allocates buffers for native use: java.nio direct buffers in native byte order, the Native byte,
 * float and int buffer types, and vector and point buffers built over native float or int storage.
 * Most kinds come in two overloads, one sized by an element count and one that copies from an
 * array or buffer. Every copying overload throws RuntimeException("Invalid array") on null input.
 * Byte sizes are the count times four for floats and ints, and native capacities are the count
 * times the components per element: three for Vector3 and Point3, two for Vector2.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.OffHeap;

import JAVARuntime.Point3;
import JAVARuntime.Point3Buffer;
import JAVARuntime.Vector2;
import JAVARuntime.Vector2Buffer;
import JAVARuntime.Vector3;
import JAVARuntime.Vector3Buffer;

import com.lorritro.icescream7.Engines.Native.NativeByteBuffer;
import com.lorritro.icescream7.Engines.Native.NativeFloatBuffer;
import com.lorritro.icescream7.Engines.Native.NativeIntBuffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class BufferUtils {
    /**
     * RETURN BYTE BUFFER.
     */
    public static ByteBuffer createByteBuffer(int bytesQuantity) {
        // allocateDirect keeps the bytes outside the Java heap. ByteBuffer starts big-endian, so
        // native order is set to match how native code on this platform reads multi-byte values.
        ByteBuffer bb = ByteBuffer.allocateDirect(bytesQuantity);
        bb.order(ByteOrder.nativeOrder());

        return bb;
    }

    public static ByteBuffer createByteBuffer(byte[] data) {
        if (data == null) {
            throw new RuntimeException("Invalid array");
        }
        ByteBuffer bb = ByteBuffer.allocateDirect(data.length);
        bb.order(ByteOrder.nativeOrder());

        // put leaves the position at data.length and nothing here resets it, so a caller reading
        // from the start must rewind or flip first.
        bb.put(data);

        return bb;
    }

    public static NativeByteBuffer createNativeByteBuffer(int capacity) {
        return new NativeByteBuffer(capacity);
    }

    /**
     * RETURN FLOAT BUFFER.
     */
    public static FloatBuffer createFloatBuffer(int floatsQuantity) {
        // Four bytes per float, so 16 floats allocate 64 bytes.
        ByteBuffer bb = ByteBuffer.allocateDirect(floatsQuantity * 4);
        bb.order(ByteOrder.nativeOrder());

        // The float view shares the byte storage and takes the byte order in effect when it is
        // created, which is why the order is set before this call.
        FloatBuffer floatBuffer = bb.asFloatBuffer();
        ((Buffer) floatBuffer).rewind();
        ((Buffer) floatBuffer).position(0);

        return floatBuffer;
    }

    public static FloatBuffer createFloatBuffer(float[] data) {
        if (data == null) {
            throw new RuntimeException("Invalid array");
        }
        ByteBuffer bb = ByteBuffer.allocateDirect(data.length * 4);
        bb.order(ByteOrder.nativeOrder());

        FloatBuffer floatBuffer = bb.asFloatBuffer();
        // put moves the position to data.length; the rewind that follows brings it back to 0 so
        // reads start at the first value.
        floatBuffer.put(data);
        ((Buffer) floatBuffer).rewind();
        ((Buffer) floatBuffer).position(0);

        return floatBuffer;
    }

    public static NativeFloatBuffer createNativeFloatBuffer(int capacity) {
        return new NativeFloatBuffer(capacity);
    }

    public static NativeFloatBuffer createNativeFloatBuffer(float[] data) {
        if (data == null) {
            throw new RuntimeException("Invalid array");
        }
        // Capacity equals data.length, and values are put one by one in array order.
        NativeFloatBuffer nativeFloatBuffer = new NativeFloatBuffer(data.length);

        for (float datum : data) {
            nativeFloatBuffer.put(datum);
        }

        return nativeFloatBuffer;
    }

    public static NativeFloatBuffer createNativeFloatBuffer(FloatBuffer data) {
        if (data == null) {
            throw new RuntimeException("Invalid array");
        }
        NativeFloatBuffer nativeFloatBuffer = new NativeFloatBuffer(data.capacity());

        ((Buffer) data).position(0);
        // The loop reads by absolute index from 0 to capacity minus 1, so it ignores the source's
        // position and limit and copies its whole capacity. Only the position(0) call above
        // changes the source buffer's state.
        for (int i=0; i<data.capacity(); i++) {
            float num = data.get(i);
            nativeFloatBuffer.put(num);
        }

        return nativeFloatBuffer;
    }

    /**
     * SAME AS FLOAT BUFFER.
     */
    public static IntBuffer createIntBuffer(int intsQuantity) {
        ByteBuffer bb = ByteBuffer.allocateDirect(intsQuantity * 4);
        bb.order(ByteOrder.nativeOrder());

        IntBuffer intBuffer = bb.asIntBuffer();
        ((Buffer) intBuffer).rewind();
        ((Buffer) intBuffer).position(0);

        return intBuffer;
    }

    public static IntBuffer createIntBuffer(int[] data) {
        if (data == null) {
            throw new RuntimeException("Invalid array");
        }
        ByteBuffer bb = ByteBuffer.allocateDirect(data.length * 4);
        bb.order(ByteOrder.nativeOrder());

        IntBuffer intBuffer = bb.asIntBuffer();
        intBuffer.put(data);
        ((Buffer) intBuffer).rewind();
        ((Buffer) intBuffer).position(0);

        return intBuffer;
    }

    public static NativeIntBuffer createNativeIntBuffer(int capacity) {
        return new NativeIntBuffer(capacity);
    }

    public static NativeIntBuffer createNativeIntBuffer(int[] data) {
        if (data == null) {
            throw new RuntimeException("Invalid array");
        }
        NativeIntBuffer nativeFloatBuffer = new NativeIntBuffer(data.length);

        for (int datum : data) {
            nativeFloatBuffer.put(datum);
        }

        return nativeFloatBuffer;
    }

    public static NativeIntBuffer createNativeIntBuffer(IntBuffer data) {
        if (data == null) {
            throw new RuntimeException("Invalid array");
        }
        NativeIntBuffer nativeFloatBuffer = new NativeIntBuffer(data.capacity());

        ((Buffer) data).position(0);
        // As in the float copy, every slot up to capacity is read by absolute index, regardless of
        // the source's limit.
        for (int i=0; i<data.capacity(); i++) {
            int num = data.get(i);
            nativeFloatBuffer.put(num);
        }

        return nativeFloatBuffer;
    }

    /***
     * RETURN VECTOR3 BUFFER.
     */
    public static Vector3Buffer createVector3Buffer(int vectorsQuantity) {
        // Three floats per vector, so 10 vectors give a capacity of 30.
        NativeFloatBuffer buffer = new NativeFloatBuffer(vectorsQuantity * 3);
        return new Vector3Buffer(buffer);
    }

    public static Vector3Buffer createVector3Buffer(Vector3[] data) {
        if (data == null) {
            throw new RuntimeException("Invalid array");
        }
        NativeFloatBuffer buffer = new NativeFloatBuffer(data.length * 3);
        // Components are written interleaved, x, y, z per vector, so the buffer reads v0.x, v0.y,
        // v0.z, v1.x and so on; a null element throws NullPointerException.
        for (Vector3 datum : data) {
            buffer.put(datum.vector3.x);
            buffer.put(datum.vector3.y);
            buffer.put(datum.vector3.z);
        }
        return new Vector3Buffer(buffer);
    }

    /***
     * RETURN VECTOR2 BUFFER.
     */
    public static Vector2Buffer createVector2Buffer(int vectorsQuantity) {
        NativeFloatBuffer buffer = new NativeFloatBuffer(vectorsQuantity * 2);
        return new Vector2Buffer(buffer);
    }

    public static Vector2Buffer createVector2Buffer(Vector2[] data) {
        if (data == null) {
            throw new RuntimeException("Invalid array");
        }
        NativeFloatBuffer buffer = new NativeFloatBuffer(data.length * 2);
        // Two floats per vector, x then y, so 4 vectors fill 8 slots.
        for (Vector2 datum : data) {
            buffer.put(datum.vector2.x);
            buffer.put(datum.vector2.y);
        }
        return new Vector2Buffer(buffer);
    }

    /***
     * RETURN POINT3 BUFFER.
     */
    public static Point3Buffer createPoint3Buffer(int vectorsQuantity) {
        NativeIntBuffer buffer = new NativeIntBuffer(vectorsQuantity * 3);
        return new Point3Buffer(buffer);
    }

    public static Point3Buffer createPoint3Buffer(Point3[] data) {
        if (data == null) {
            throw new RuntimeException("Invalid array");
        }
        NativeIntBuffer buffer = new NativeIntBuffer(data.length * 3);
        for (Point3 datum : data) {
            // Each Point3 component comes from its vector3 and is cast to int, which truncates
            // toward zero: 2.9 becomes 2 and -2.9 becomes -2.
            buffer.put((int) datum.vector3.x);
            buffer.put((int) datum.vector3.y);
            buffer.put((int) datum.vector3.z);
        }
        return new Point3Buffer(buffer);
    }
}
