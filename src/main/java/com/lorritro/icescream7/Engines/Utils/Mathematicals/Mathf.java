/*
 * Gathers the engine's static numeric helpers: degree- and radian-based trigonometry, clamping,
 * stepping and range mapping, locale-aware parsing of text into numbers, quaternion-to-matrix
 * conversion, and copying between Java arrays, lists and direct NIO buffers in native byte order.
 * Most helpers are pure functions of their arguments; the shared state is two lazily created empty
 * containers and the two interpreter tables. The last part registers script math functions:
 * initInterpreteList builds one CD per function, each wrapping a callback that reads arguments by
 * index from a CallerPL, dispatches on their Variable type and returns a new Variable or logs and
 * returns null, then fills dictionary and calls getConstructors. Both tables stay null until
 * initInterpreteList has run.
 */
package com.lorritro.icescream7.Engines.Utils.Mathematicals;

import android.content.Context;
import android.os.Build;

import com.lorritro.icescream7.Core.Components.Application.Application;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Time;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Native.NativeIntBuffer;
import com.lorritro.icescream7.Utils.Throws;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BinaryOperator;

import javax.vecmath.Quat4f;

/**
 * All fields and methods are static, so the class serves only as a namespace.
 */
public class Mathf {
    public static final float PI = 3.1415927f;
    public static final float RADIANS = 0.017453292f;

    /**
     * Each width is the type's bit size over eight: 32/8 gives 4 for float and int, 16/8 gives 2
     * for short.
     */
    public static final int BYTES_IN_FLOAT = Float.SIZE / Byte.SIZE;
    public static final int BYTES_IN_INT = Integer.SIZE / Byte.SIZE;
    public static final int BYTES_IN_SHORT = Short.SIZE / Byte.SIZE;

    /**
     * Returns the index of the largest element by scanning once from NEGATIVE_INFINITY. An empty
     * list, or one holding only NaN or negative infinity, yields 0, so callers cannot tell an
     * empty list from a winner at index 0. A null element fails when unboxed.
     */
    public static int whatIsMax(List<Float> n) {
        int ind = 0;
        float max = Float.NEGATIVE_INFINITY;
        for (int i = 0; i < n.size(); i++) {
            // Strict comparison keeps the first of equal maxima: {3, 7, 7} gives 1, not 2.
            if (n.get(i) > max) {
                max = n.get(i);
                ind = i;
            }
        }
        return ind;
    }
    /**
     * Same scan as the list overload on a primitive array, with the same 0 result for an empty
     * array and first-wins ties.
     */
    public static int whatIsMax(float[] n) {
        int ind = 0;
        float max = Float.NEGATIVE_INFINITY;
        for (int i = 0; i < n.length; i++) {
            if (n[i] > max) {
                max = n[i];
                ind = i;
            }
        }
        return ind;
    }

    /**
     * Equal inputs return d. Any comparison with NaN is false, so a NaN in either argument makes
     * the result a.
     */
    public static float maxFromTwo(float d, float a) {
        if (d >= a) {
            return d;
        }
        return a;
    }

    /**
     * Seeds with the first element and scans the rest, so an empty call returns 0 rather than
     * negative infinity: max(-3, -1) gives -1, max() gives 0.
     */
    public static float max(float... n) {
        float max = n.length > 0 ? n[0] : 0.0F;
        for (int i = 1; i < n.length; i++) {
            if (n[i] > max) {
                max = n[i];
            }
        }
        return max;
    }


    /**
     * Returns d when equal; as with maxFromTwo, a NaN in either argument makes the result a.
     */
    public static float min(float d, float a) {
        if (d <= a) {
            return d;
        }
        return a;
    }

    /**
     * The angle is in degrees, measured from the positive x axis, and the point is offset by
     * origin: radius 2, angle 90 and origin (1, 1) give (1, 3).
     */
    public static Vector2 PointOnCircle(float radius, float angleInDegrees, Vector2 origin)
    {
        // Convert from degrees to radians via multiplication by PI/180
        float x = (float)(radius * Math.cos(angleInDegrees * Math.PI / 180F)) + origin.x;
        float y = (float)(radius * Math.sin(angleInDegrees * Math.PI / 180F)) + origin.y;

        return new Vector2(x, y);
    }

    /**
     * Names without the Rad suffix work in degrees: the angle is scaled by PI/180 in double before
     * Math.sin, so sin(30) gives 0.5 and sin(180) gives a value near zero rather than exactly
     * zero. The Rad variants pass radians straight through.
     */
    public static float sin(float a) {
        return (float) Math.sin(a * Math.PI / 180.0);
    }

    public static float sinRad(float a) {
        return (float) Math.sin(a);
    }

    /**
     * The inverse functions return degrees: asin(1) gives 90. Inputs outside -1 to 1 produce NaN,
     * as Math.asin does.
     */
    public static float asin(float a) {
        return (float) Math.toDegrees(Math.asin(a));
    }

    public static float asinRad(float a) {
        return (float) Math.asin(a);
    }

    public static float cos(float a) {
        return (float) Math.cos(a * Math.PI / 180.0);
    }

    public static float cosRad(float a) {
        return (float) Math.cos(a);
    }

    /**
     * acos(0) gives 90 degrees, while acosRad(0) gives about 1.5708 radians.
     */
    public static float acos(float a) {
        return (float) Math.toDegrees(Math.acos(a));
    }

    public static float acosRad(float a) {
        return (float) Math.acos(a);
    }

    /**
     * tan(45) is close to 1 but not exact because of the float-to-double conversion; at 90 degrees
     * the result is a very large finite value, not infinity.
     */
    public static float tan(float a) {
        return (float) Math.tan(a * Math.PI / 180.0);
    }

    public static float tanRad(float a) {
        return (float) Math.tan(a);
    }

    public static float atan(float a) {
        return (float) Math.toDegrees(Math.atan(a));
    }

    /**
     * Arguments follow Math.atan2 order, y then x, and the radian result is turned into degrees:
     * atan2(1, 1) gives 45, atan2(1, -1) gives 135.
     */
    public static float atan2(float a, float b) {
        return toDegrees((float) Math.atan2(a, b));
    }

    public static float atanRad(float a) {
        return (float) Math.atan(a);
    }

    public static float atan2Rad(float a, float b) {
        return (float) Math.atan2(a, b);
    }

    public static float sqrt(float a) {
        return (float) Math.sqrt(a);
    }

    public static float cbrt(float a) {
        return (float) Math.cbrt(a);
    }

    public static float PI() {
        return PI;
    }

    public static float pow(float a, float a2) {
        return (float) Math.pow(a, a2);
    }
    /**
     * Calls Math.pow on the signed base and then negates the result whenever the base is negative,
     * so powNegative(-2, 2) gives -4 where pow gives 4, and powNegative(-2, 3) gives 8 because
     * Math.pow already returned -8.
     */
    public static float powNegative(float a, float a2) {
        boolean neg = false;
        if (a < 0) {
            neg = true;
        }
        // For a negative base with a fractional exponent Math.pow returns NaN, and the negation
        // leaves it NaN: powNegative(-8, 0.5f) gives NaN.
        float r = (float) Math.pow(a, a2);

        return neg ? -r : r;
    }

    /**
     * Returns n percent of a: getPercentage(25, 80) gives 20. Neither value is bounded.
     */
    public static float getPercentage(float n, float a) {
        return (n/100f)*a;
    }
    /**
     * Same product capped at 1.0 from above only: (50, 4) gives 2, capped to 1, while negative
     * results pass through unchanged.
     */
    public static float getPercentageMax100(float n, float a) {
        float percent = (n/100f)*a;
        if (percent > 1.0f) {
            percent = 1.0f;
        }
        return percent;
    }


    /**
     * Rounds v to at most the given number of fraction digits by formatting it as text and parsing
     * it back with StringToFloat: 3.14159 with 2 gives "3.14" and then 3.14. DecimalFormat rounds
     * half-even by default, and trailing zeros are dropped.
     */
    public static float floatDecimals(float v, int decimals) {
        DecimalFormat df = new DecimalFormat();
        // Grouping must be off because the parser treats any comma as the decimal separator;
        // 12345.6 in a US locale would otherwise format as "12,345.6", and that comma would send
        // the text down the Portuguese branch of StringToFloat.
        df.setGroupingUsed(false);
        df.setMaximumFractionDigits(decimals);
        // The formatter uses the default locale, so in a locale with a comma decimal separator the
        // text is "3,14"; StringToFloat's comma branch parses it back as 3.14.
        return StringToFloat(df.format(v));
    }
    /**
     * Unlike floatDecimals, grouping stays on and the text is returned as is, so 12345.678 with 1
     * decimal formats as "12,345.7" in a US locale.
     */
    public static String floatDecimalsSTR(float v, int decimals) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(decimals);
        return df.format(v);
    }

    /**
     * Parses with errorCase 0, so a parse failure and the text "0" both give 0.
     */
    public static double StringToDouble(String str) {
        return StringToDouble(str, 0.0F);
    }

    /**
     * Picks the number format from the separator found in str: any comma selects Portuguese rules
     * (comma decimal, dot grouping), otherwise a dot selects US rules, otherwise
     * Application.localeLG is used. NumberFormat.parse reads the longest valid prefix, so "12abc"
     * gives 12 and only text with no leading number throws.
     */
    public static double StringToDouble(String str, float errorCase)
    {
        // A null or empty string returns 0 whatever errorCase is; only parse errors yield
        // errorCase.
        if (str == null) return 0.0F;

        double n;
        try
        {
            if (str.isEmpty()) return 0.0F;

            Number parsedNumber;

            // "1.234,5" takes this branch and becomes 1234.5; "3,75" becomes 3.75.
            if (str.contains(",")) {
                NumberFormat nf = NumberFormat.getInstance(Locale.forLanguageTag("pt"));
                parsedNumber = nf.parse(str);
                if (parsedNumber == null) throw new AssertionError();
                n = parsedNumber.doubleValue();
            } else if (str.contains(".")) {
                NumberFormat nf = NumberFormat.getInstance(Locale.US);
                parsedNumber = nf.parse(str);
                if (parsedNumber == null) throw new AssertionError();
                n = parsedNumber.doubleValue();
            } else {
                // Text without comma or dot, such as "42", is parsed with Application.localeLG.
                NumberFormat nf = NumberFormat.getInstance(Application.localeLG);
                parsedNumber = nf.parse(str);
                if (parsedNumber == null) throw new AssertionError();
                n = parsedNumber.doubleValue();
            }
        }
        catch (NumberFormatException | ParseException exception)
        {
            // errorCase is a float, widened to double here.
            n = errorCase;
        }
        return n;
    }


    public static float StringToFloat(String str) {
        return StringToFloat(str, 0.0F);
    }

    /**
     * Same locale choice and null/empty handling as StringToDouble, narrowing the parsed Number
     * with floatValue, so digits beyond float precision are lost.
     */
    public static float StringToFloat(String str, float errorCase)
    {
        if (str == null) return 0.0F;

        float n;
        try
        {
            if (str.isEmpty()) return 0.0F;

            Number parsedNumber;

            if (str.contains(",")) {
                NumberFormat nf = NumberFormat.getInstance(Locale.forLanguageTag("pt"));
                parsedNumber = nf.parse(str);
                if (parsedNumber == null) throw new AssertionError();
                n = parsedNumber.floatValue();
            } else if (str.contains(".")) {
                NumberFormat nf = NumberFormat.getInstance(Locale.US);
                parsedNumber = nf.parse(str);
                if (parsedNumber == null) throw new AssertionError();
                n = parsedNumber.floatValue();
            } else {
                NumberFormat nf = NumberFormat.getInstance(Application.localeLG);
                parsedNumber = nf.parse(str);
                if (parsedNumber == null) throw new AssertionError();
                n = parsedNumber.floatValue();
            }

        }
        catch (NumberFormatException | ParseException exception)
        {
            n = errorCase;
        }
        return n;
    }

    public static int StringToInt(String str)
    {
        return StringToInt(str, 0);
    }

    /**
     * Unlike the float and double parsers, null and empty input return errorCase here rather than
     * 0.
     */
    public static int StringToInt(String str, int errorCase)
    {
        if (str == null) return errorCase;
        int n = errorCase;
        try
        {
            if (str.isEmpty()) return errorCase;
            // A locale built from the default locale's language alone drops any country part, so
            // number symbols follow the language's base locale.
            NumberFormat nf = NumberFormat.getInstance(Locale.forLanguageTag(Locale.getDefault().getLanguage()));
            Number parsedNumber = nf.parse(str);
            if (parsedNumber == null) throw new AssertionError();
            // intValue truncates toward zero, so "3.9" gives 3 and "-3.9" gives -3 in an English
            // default locale.
            n = parsedNumber.intValue();
        }
        catch (NumberFormatException | ParseException exception)
        {
            n = errorCase;
        }
        return n;
    }

    public static long StringToLong(String str)
    {
        return StringToLong(str, 0L);
    }

    /**
     * Same parsing as StringToInt narrowed with longValue, so fractional text is truncated: "12.7"
     * gives 12 in an English default locale.
     */
    public static long StringToLong(String str, long errorCase)
    {
        if (str == null) return errorCase;
        long n = errorCase;
        try
        {
            if (str.isEmpty()) return errorCase;
            NumberFormat nf = NumberFormat.getInstance(Locale.forLanguageTag(Locale.getDefault().getLanguage()));
            Number parsedNumber = nf.parse(str);
            if (parsedNumber == null) throw new AssertionError();
            n = parsedNumber.longValue();
        }
        catch (NumberFormatException | ParseException exception)
        {
            n = errorCase;
        }
        return n;
    }


    public static String floatToString(float x, int decimals)
    {
        // Always formats with a dot decimal separator whatever the device locale, rounding half-up
        // to the given digits: (2.5f, 2) gives "2.50". A negative decimals value makes the pattern
        // invalid and format throws.
        return String.format(Locale.US, "%."+decimals+"f", x);
    }

    /**
     * Reduces each axis separately with op, so the result can mix components of different
     * vertices: with a maximum operator over (1,5,0) and (4,2,0) it gives (4,5,0). An empty list
     * yields (0,0,0) through orElse.
     */
    public static Vector3 getExtremeFromVec3List(List<Vector3> vertices, BinaryOperator<Float> op) {
        float x, y, z;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Streams need API level N; each axis makes its own pass over the list.
            x = vertices.stream().map(vertex -> vertex.x).reduce(op).orElse(0f);
            y = vertices.stream().map(vertex -> vertex.y).reduce(op).orElse(0f);
            z = vertices.stream().map(vertex -> vertex.z).reduce(op).orElse(0f);
        }
        else
        {
            // Below API level N nothing is computed; the fixed vector (1,1,1) is returned after
            // logging.
            Core.console.LogError("CAN'T CALCULATE EXTREMES, ANDROID API < N, [1,1,1] WILL BE USED.");
            x = 1;
            y =  1;
            z =  1;
        }
        return new Vector3(x, y, z);
    }

    /**
     * Writes a 4x4 rotation matrix into the first 16 slots of out, which must hold at least 16
     * floats; the input quaternion is not changed because its components are copied into a local
     * Quat4f first.
     */
    public static void convertQuaternionToMatrix4f (Quat4f quaternion, float[] out, boolean convertToLeftHanded)
    {
        Quat4f q = new Quat4f();
        q.w = quaternion.w;

        // Negating x, y and z gives the conjugate, which for a unit quaternion is the inverse
        // rotation, so the matrix turns the other way.
        if (convertToLeftHanded) {
            q.x = -quaternion.x;
            q.y = -quaternion.y;
            q.z = -quaternion.z;
        }else {
            q.x = quaternion.x;
            q.y = quaternion.y;
            q.z = quaternion.z;
        }

        // Dividing 2 by the squared length lets non-unit quaternions still give a pure rotation:
        // for identity (0,0,0,1) n is 2 and out becomes the identity matrix. An all-zero
        // quaternion makes n infinite and the rotation entries NaN.
        final float n = 2.0f / (q.x * q.x + q.y * q.y + q.z * q.z + q.w * q.w);
        // Slots 0-2, 4-6 and 8-10 receive the rows of the standard rotation matrix in order; read
        // as column-major, the same array holds its transpose. For a 90 degree turn about z, q =
        // (0, 0, 0.7071, 0.7071) gives out[1] = -1 and out[4] = 1.
        out[0]  = 1.0f - n * q.y * q.y - n * q.z * q.z;
        out[1]  = n * q.x * q.y - n * q.z * q.w;
        out[2]  = n * q.x * q.z + n * q.y * q.w;
        // The fourth row and fourth column stay zero except out[15] = 1, so the matrix carries no
        // translation.
        out[3]  = 0.0f;
        out[4]  = n * q.x * q.y + n * q.z * q.w;
        out[5]  = 1.0f - n * q.x * q.x - n * q.z * q.z;
        out[6]  = n * q.y * q.z - n * q.x * q.w;
        out[7]  = 0.0f;
        out[8]  = n * q.x * q.z - n * q.y * q.w;
        out[9]  = n * q.y * q.z + n * q.x * q.w;
        out[10] = 1.0f - n * q.x * q.x - n * q.y * q.y;
        out[11] = 0.0f;
        out[12] = 0.0f;
        out[13] = 0.0f;
        out[14] = 0.0f;
        out[15] = 1.0f;
    }

    /**
     * Same conversion for the engine's Quaternion type; the body matches the Quat4f overload step
     * for step, so a change to one needs the same change in the other.
     */
    public static void convertQuaternionToMatrix4f (Quaternion quaternion, float[] out, boolean convertToLeftHanded)
    {
        Quat4f q = new Quat4f();
        q.w = quaternion.w;

        if (convertToLeftHanded) {
            q.x = -quaternion.x;
            q.y = -quaternion.y;
            q.z = -quaternion.z;
        }else {
            q.x = quaternion.x;
            q.y = quaternion.y;
            q.z = quaternion.z;
        }

        final float n = 2.0f / (q.x * q.x + q.y * q.y + q.z * q.z + q.w * q.w);
        out[0]  = 1.0f - n * q.y * q.y - n * q.z * q.z;
        out[1]  = n * q.x * q.y - n * q.z * q.w;
        out[2]  = n * q.x * q.z + n * q.y * q.w;
        out[3]  = 0.0f;
        out[4]  = n * q.x * q.y + n * q.z * q.w;
        out[5]  = 1.0f - n * q.x * q.x - n * q.z * q.z;
        out[6]  = n * q.y * q.z - n * q.x * q.w;
        out[7]  = 0.0f;
        out[8]  = n * q.x * q.z - n * q.y * q.w;
        out[9]  = n * q.y * q.z + n * q.x * q.w;
        out[10] = 1.0f - n * q.x * q.x - n * q.y * q.y;
        out[11] = 0.0f;
        out[12] = 0.0f;
        out[13] = 0.0f;
        out[14] = 0.0f;
        out[15] = 1.0f;
    }

    /**
     * Groups consecutive pairs of floats into Vector2 values: {1, 2, 3, 4} gives (1, 2) and (3,
     * 4). A null array gives an empty list.
     */
    public static ArrayList<Vector2> ConvertToVector2Array(float[] array)
    {
        ArrayList<Vector2> vector2List = new ArrayList<>();
        if (array != null )
        {
            for (int i = 0; i < array.length; i += 2)
            {
                try
                {
                    // With an odd length the last lone float reads past the end; the exception is
                    // caught and printed and that element is dropped, so {1, 2, 3} yields only (1,
                    // 2).
                    vector2List.add(new Vector2(array[i], array[i+1]));
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return vector2List;
    }

    /**
     * Groups floats in threes; a null array gives an empty list, and one or two leftover floats
     * are dropped after the index exception is printed: length 7 yields two vectors.
     */
    public static ArrayList<Vector3> ConvertToVector3Array(float[] floats)
    {
        ArrayList<Vector3> vector3List = new ArrayList<>();
        if (floats != null )
        {
            for (int i = 0; i < floats.length; i += 3)
            {
                try
                {
                    vector3List.add(new Vector3(floats[i], floats[i+1], floats[i+2]));
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return vector3List;
    }

    /**
     * Same grouping for int arrays, passing each int triple to the Vector3 constructor, with the
     * same leftover and null handling.
     */
    public static ArrayList<Vector3> ConvertToVector3Array(int[] array)
    {
        ArrayList<Vector3> vector3List = new ArrayList<>();
        if (array != null )
        {
            for (int i = 0; i < array.length; i += 3)
            {
                try
                {
                    vector3List.add(new Vector3(array[i], array[i+1], array[i+2]));
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return vector3List;
    }

    /**
     * Shared one-element direct buffer, created on the first getEmptyFB call; every caller
     * receives the same instance, so writes or position changes made by one caller are seen by the
     * rest.
     */
    public static FloatBuffer emptyFB = null;

    public static FloatBuffer getEmptyFB()
    {
        // Created lazily on first use; the shared buffer holds a single 0.
        if (emptyFB == null) emptyFB = convertFloatArrayToBuffer(new float[1]);

        return emptyFB;
    }

    /**
     * Shared four-element array handed to every getEmptyArray caller; its contents are not reset
     * between calls.
     */
    public static float[] emptyArray = null;

    public static float[] getEmptyArray()
    {
        if (emptyArray == null) emptyArray = new float[4];

        return emptyArray;
    }

    /**
     * Copies a boxed list into a new direct buffer of array.size() floats in native byte order,
     * then moves the position back to 0 so the buffer reads from the start. A null element fails
     * while unboxing.
     */
    public static FloatBuffer convertToBuffer(ArrayList<Float> array) {

        ByteBuffer bb = ByteBuffer.allocateDirect(array.size() * 4);
        // The order must be set before asFloatBuffer, since the view takes the byte order the
        // ByteBuffer has at that moment.
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer bufferVertecesLines = bb.asFloatBuffer(); // Creates a floatBuffer with the size of the bytebuffer

        //agora enumeramos o array para colocar todos os elementos do array no floatBuffer que criamos.
        for (Float aFloat : array) {
            bufferVertecesLines.put(aFloat);
        }

        // Relative puts leave the position at the end; without rewinding, a reader would see zero
        // remaining floats.
        bufferVertecesLines.rewind();
        bufferVertecesLines.position(0);

        return bufferVertecesLines;
    }

    /**
     * Null input prints an error, dumps the stack and returns null, so callers must check the
     * result. An empty array gives a zero-capacity buffer.
     */
    public static FloatBuffer convertFloatArrayToBuffer(float[] array) {
        if (array == null) {
            System.out.println("Mathf.convertFloatArrayToBuffer: error: null array");
            Throws.dumpStackTrace();
            return null;
        }

        // Four bytes per float, allocated directly and in native order so native code can read the
        // floats without byte swapping.
        ByteBuffer bb = ByteBuffer.allocateDirect(array.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer bufferVertecesLines = bb.asFloatBuffer(); // Creates a floatBuffer with the size of the bytebuffer
        bufferVertecesLines.put(array); // Agora colocamos todos os elementos do array no floatBuffer que criamos.
        bufferVertecesLines.rewind();

        bufferVertecesLines.position(0); // Define a posição do buffer para o início
        return bufferVertecesLines;
    }

    /**
     * Writes each float with putFloat into a byte buffer of length times four bytes; a null array
     * throws here, unlike convertFloatArrayToBuffer.
     */
    public static ByteBuffer convertFloatArrayToByteBuffer(float[] values) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(values.length * 4); // 4 bytes per float
        buffer.order(ByteOrder.nativeOrder());
        for (float value : values) {
            buffer.putFloat(value);
        }
        buffer.rewind();
        buffer.position(0); // Define a posição do buffer para o início
        return buffer;
    }

    /**
     * Copies every slot up to capacity with absolute gets, ignoring the source's position and
     * limit and leaving them unchanged; the copy is written in native order.
     */
    public static ByteBuffer convertFloatBufferToByteBuffer(FloatBuffer floatBuffer) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(floatBuffer.capacity() * 4); // 4 bytes per float
        buffer.order(ByteOrder.nativeOrder());
        for (int i = 0; i < floatBuffer.capacity(); i++) {
            buffer.putFloat(floatBuffer.get(i));
        }
        buffer.rewind();
        buffer.position(0); // Define a posição do buffer para o início
        return buffer;
    }

    /**
     * Null input prints an error and returns null without a stack dump. The returned view starts
     * at position 0 after the puts.
     */
    public static IntBuffer convertIntArrayToBuffer(int[] array) {
        if (array == null){
            System.out.println("Mathf.convertIntArrayToBuffer: error: null array");
            return null;
        }

        int NrOfBytes = array.length * 4; // o comprimento multiplicado por 4 bytes, pois cada int precisa de 4 bytes

        ByteBuffer bb = ByteBuffer.allocateDirect(NrOfBytes);
        bb.order(ByteOrder.nativeOrder());
        IntBuffer bufferVertecesLines = bb.asIntBuffer(); // Creates an intBuffer with the size of the bytebuffer
        bufferVertecesLines.put(array); // Agora colocamos todos os elementos do array no intBuffer que criamos.
        // This resets the backing byte buffer's own position, which is separate from the int
        // view's position reset below.
        bb.position(0); // Defines the position of the bytebuffer to 0
        bufferVertecesLines.rewind();

        bufferVertecesLines.position(0);
        return bufferVertecesLines;
    }

    /**
     * Converts each int to float as it is stored, so the buffer holds floats, not int bit
     * patterns: {1, 2} becomes 1.0 and 2.0. Ints above 2^24 can round, so 16777217 is stored as
     * 16777216.
     */
    public static FloatBuffer convertIntArrayToFloatBuffer(int[] array) {
        if (array == null) {
            System.out.println("Mathf.convertIntArrayToFloatBuffer: error: null array");
            Throws.dumpStackTrace();
            return null;
        }

        ByteBuffer bb = ByteBuffer.allocateDirect(array.length * 4); // 4 bytes per int
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer bufferVertecesLines = bb.asFloatBuffer(); // Creates a floatBuffer with the size of the bytebuffer

        // Colocamos os elementos do array de inteiros no FloatBuffer, convertendo cada inteiro para um float.
        for (int value : array) {
            bufferVertecesLines.put((float) value);
        }

        bufferVertecesLines.rewind();
        bufferVertecesLines.position(0);
        return bufferVertecesLines;
    }
    /**
     * Stores ints in a byte buffer of length times four bytes in native order; a null array
     * throws.
     */
    public static ByteBuffer convertIntArrayToByteBuffer(int[] values) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(values.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        for (int value : values) {
            buffer.putInt(value);
        }
        buffer.rewind();
        buffer.position(0); // Define a posição do buffer para o início
        return buffer;
    }

    /**
     * Copies capacity() ints from the NativeIntBuffer by index into a new native-order byte buffer
     * positioned at 0.
     */
    public static ByteBuffer convertNativeIntBufferToByteBuffer(NativeIntBuffer intBuffer) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(intBuffer.capacity() * 4); // 4 bytes per int
        buffer.order(ByteOrder.nativeOrder());
        for (int i = 0; i < intBuffer.capacity(); i++) {
            buffer.putInt(intBuffer.get(i));
        }
        buffer.rewind();
        buffer.position(0); // Define a posição do buffer para o início
        return buffer;
    }
    /**
     * Same index-based copy from a standard IntBuffer, ignoring its position and limit.
     */
    public static ByteBuffer convertIntBufferToByteBuffer(IntBuffer intBuffer) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(intBuffer.capacity() * 4); // 4 bytes per int
        buffer.order(ByteOrder.nativeOrder());
        for (int i = 0; i < intBuffer.capacity(); i++) {
            buffer.putInt(intBuffer.get(i));
        }
        buffer.rewind();
        buffer.position(0); // Define a posição do buffer para o início
        return buffer;
    }

    /**
     * Returns an empty direct float buffer of the given capacity in native order; its position is
     * already 0 and its elements start at zero, so no rewind is needed. A negative capacity throws
     * from allocateDirect.
     */
    public static FloatBuffer createFloatBuffer(int capacity)
    {
        ByteBuffer bb = ByteBuffer.allocateDirect(capacity * 4); // *4 for float
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer buffer1 = bb.asFloatBuffer(); // Creates a floatBuffer with the size of the bytebuffer
        return buffer1;
    }
    /**
     * Int counterpart of createFloatBuffer with the same zeroed, position-0 result.
     */
    public static IntBuffer createIntBuffer(int capacity)
    {
        ByteBuffer bb = ByteBuffer.allocateDirect(capacity * 4); // *4 for int
        bb.order(ByteOrder.nativeOrder());
        IntBuffer buffer1 = bb.asIntBuffer(); // Creates an intBuffer with the size of the bytebuffer
        return buffer1;
    }



    /**
     * Two bytes per short; null returns null silently, unlike the float and int converters.
     */
    public static ShortBuffer convertShortArrayToBuffer(short[] array) {
        if (array == null) return null;
        int NrOfBytes = array.length * 2;

        ByteBuffer bb = ByteBuffer.allocateDirect(NrOfBytes);
        bb.order(ByteOrder.nativeOrder());
        ShortBuffer bufferVertecesLines = bb.asShortBuffer(); // Creates a shortBuffer with the size of the bytebuffer
        bufferVertecesLines.put(array); // Agora colocamos todos os elementos do array no ShortBuffer que criamos.

        bb.position(0); // Defines the position of the bytebuffer to 0
        bufferVertecesLines.position(0);
        return bufferVertecesLines;
    }

    /**
     * Narrows each int to its low 16 bits: 70000 becomes 4464 and 40000 becomes -25536, so values
     * above 32767 read back negative.
     */
    public static short[] converIntArrayToShortArray(int[] array)
    {
        short[] shorts = new short[array.length];
        for (int i = 0; i < array.length; i++)
        {
            shorts[i] = (short)array[i];
        }
        return shorts;
    }

    /**
     * Casts each float to int, truncating toward zero: -2.7 becomes -2, NaN becomes 0 and values
     * beyond int range saturate at the int limits.
     */
    public static int[] floatArrayToIntArray(float[] array)
    {
        int[] shorts = new int[array.length];
        for (int i = 0; i < array.length; i++)
        {
            shorts[i] = (int)array[i];
        }
        return shorts;
    }

    /**
     * Reads all capacity() floats by absolute index, so data past the limit is included; the
     * buffer's position is set to 0 as a side effect.
     */
    public static float[] toArray(FloatBuffer buffer)
    {
        float[] array = new float[buffer.capacity()];
        buffer.position(0);
        for (int i = 0; i < buffer.capacity(); i++) {
            array[i] = buffer.get(i);
        }

        return array;
    }

    /**
     * Treats the buffer as interleaved (x, y) pairs starting at index 0 and mirrors the selected
     * components with 1 - v: with flipY, {0.2, 0.3} becomes {0.2, 0.7}.
     */
    public static float[] toArray(FloatBuffer buffer, boolean flipX, boolean flipY)
    {
        float[] array = new float[buffer.capacity()];
        buffer.position(0);
        int xy = 0;
        for (int i = 0; i < buffer.capacity(); i++) {
            array[i] = buffer.get(i);

            if (flipX && xy == 0) array[i] = 1f - array[i];
            if (flipY && xy == 1) array[i] = 1f - array[i];

            // xy alternates 0, 1, 0, 1 so even indices count as x and odd indices as y.
            xy++;
            if (xy >1) xy = 0;
        }

        return array;
    }

    /**
     * Integer counterpart of toArray(FloatBuffer), also resetting the position to 0.
     */
    public static int[] toArray(IntBuffer buffer)
    {
        int[] array = new int[buffer.capacity()];
        buffer.position(0);
        for (int i = 0; i < buffer.capacity(); i++) {
            array[i] = buffer.get(i);
        }

        return array;
    }

    /**
     * Unboxes each element; a null entry throws NullPointerException.
     */
    public static int[] toArrayInt(List<Integer> list)
    {
        int[] array = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = (int)list.get(i);
        }

        return array;
    }

    public static float[] toArrayFloat(List<Float> list)
    {
        float[] array = new float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = (float)list.get(i);
        }

        return array;
    }

    /**
     * Builds a direction from two angles in degrees, x turning it about the vertical axis and y
     * raising it: (0, 0) gives (0, 0, 1), (90, 0) gives about (1, 0, 0) and (0, 90) gives about
     * (0, 1, 0). The result has unit length because cos y scales the horizontal part.
     */
    public static Vector3 RotationToVector(float x, float y) {
        Vector3 dir = new Vector3(0.0f, 0.0f, 0.0f);
        float cosY = cos(y);
        dir.x = sin(x) * cosY;
        dir.y = sin(y);
        dir.z = cos(x) * cosY;
        return dir;
    }

    public static float DoubleToFloat(double d) {
        return (float) d;
    }

    /**
     * Returns a double, unlike most helpers here, so callers storing the result in a float need a
     * cast.
     */
    public static double toRadians(float a) {
        return Math.toRadians(a);
    }

    public static float toDegrees(float a) {
        return (float) Math.toDegrees(a);
    }

    /**
     * Approximates 1/sqrt(x) from the float's bit pattern and refines it once with the final
     * multiplication; the result is close to but not exactly the reciprocal of Math.sqrt. For x =
     * 4 it gives a value near 0.5.
     */
    public static float inverseSQRT(float x) {
        float xhalf = 0.5f * x;
        int i = Float.floatToIntBits(x);
        i = 0x5f3759df - (i >> 1);
        x = Float.intBitsToFloat(i);
        x *= (1.5f - xhalf * x * x);
        return x;
    }

    /**
     * Checks min first, so with min greater than max the result is min: clamp(5, 3, 1) gives 5.
     * Argument order is min, value, max, unlike clampMax.
     */
    public static int clamp(int min, int value, int max) {
        if (value < min)
            return min;
        if (value > max)
            return max;
        return value;
    }
    public static float clampMax(float value, float max)
    {
        if (value > max) return max;
        return value;
    }

    /**
     * Float version with the same min-first order; a NaN value passes through unchanged because
     * both comparisons are false.
     */
    public static float clamp(float min, float value, float max) {
        if (value < min)
            return min;
        if (value > max)
            return max;
        return value;
    }

    /**
     * Lower bound only; argument order is min then value.
     */
    public static float clampMin(float min, float value)
    {
        if (value < min) return min;
        return value;
    }
    public static int clampMin(int min, int value)
    {
        if (value < min) return min;
        return value;
    }

    /**
     * Compares magnitudes, so the sign of deadzone is ignored and the cut is strict:
     * deadzone(0.05, 0.1) gives 0, deadzone(-0.1, 0.1) keeps -0.1.
     */
    public static float deadzone(float value, float deadzone)
    {
        if (Mathf.abs(value) < Mathf.abs(deadzone)) return 0.0f;
        return  value;
    }

    /**
     * Same test as deadzone, returned as a flag instead of zeroing the value.
     */
    public static boolean isOnDeadzone(float value, float deadzone)
    {
        return Mathf.abs(value) < Mathf.abs(deadzone);
    }

    /**
     * Linear mix of value toward to: a weight of 0.25 gives value * 0.75 + to * 0.25, so blend(10,
     * 20, 0.25) is 12.5. Weights outside 0 to 1 are clamped first, so the result never
     * extrapolates.
     */
    public static float blend(float value, float to, float blend)
    {
        blend = clamp(0.0f,blend,1.0f);
        float valuePercent = 1.0f - blend;

        return (value * valuePercent) + (to * blend);
    }

    /**
     * Moves valueToLerp toward toGet by the absolute size of byIncrement and stops exactly at the
     * target instead of passing it: lerp(0, 10, 3) gives 3, lerp(9, 10, 3) gives 10, and lerp(10,
     * 0, -3) gives 7. Equal inputs come back unchanged.
     */
    public static float lerp(float valueToLerp, float toGet, float byIncrement)
    {
        if (valueToLerp > toGet)
        {
            // This block only detects an overshoot and returns the target; the actual step happens
            // below, so both parts must use the same absolute increment.
            float reduce = valueToLerp - (byIncrement > 0 ? byIncrement : -byIncrement);
            if (reduce < toGet)
            {
                return toGet;
            }
        }else if (valueToLerp < toGet)
        {
            float reduce = valueToLerp + (byIncrement > 0 ? byIncrement : -byIncrement);
            if (reduce > toGet)
            {
                return toGet;
            }
        }

        // After the step above the value cannot cross toGet, so at most one of these two tests is
        // true and the second does not undo the first.
        if (valueToLerp > toGet) valueToLerp -= (byIncrement > 0 ? byIncrement : -byIncrement);
        if (valueToLerp < toGet) valueToLerp += (byIncrement > 0 ? byIncrement : -byIncrement);

        return  valueToLerp;
    }

    /**
     * Maps value linearly from [oldMin, oldMax] to [newMin, newMax] without clamping: (5, 0, 10,
     * 0, 100) gives 50 and (15, 0, 10, 0, 100) gives 150. Equal oldMin and oldMax divide by zero,
     * giving infinity or NaN.
     */
    public static float rangeConverter(float value, float oldMin, float oldMax, float newMin, float newMax)
    {
        return (value - oldMin) / (oldMax - oldMin) * (newMax - newMin) + newMin;
    }

    /**
     * Returns the dot product of the two vectors: positive when they point less than 90 degrees
     * apart, zero when perpendicular, negative when opposed. For unit vectors it is the cosine of
     * the angle between them.
     */
    public static float isMoreNothThanSouthVectors(Vector3 pivot, Vector3 dir)
    {
        final float Alignment = pivot.x * dir.x + pivot.y * dir.y + pivot.z * dir.z;
        return  Alignment;
    }


    /**
     * Multiplies dp by the display density and rounds to the nearest pixel: 10 dp at density 2.625
     * gives 26.25, returned as 26. A null context or any failure while reading the metrics returns
     * 0.
     */
    public static int dpToPx(int dp, Context context)
    {
        if (context != null)
        {
            try
            {
                float density = context.getResources().getDisplayMetrics().density;
                return Math.round((float) dp * density);
            }catch(Exception e)
            {
                return 0;
            }
        }else{
            System.out.println("CalcUtils error: DPtoPX: Null Context");
            return 0;
        }
    }

    public static float abs(float n)
    {
        return Math.abs(n);
    }
    public static int abs(int n)
    {
        return Math.abs(n);
    }
    public static double abs(double n)
    {
        return Math.abs(n);
    }

    public static float exp(float n)
    {
        return (float) Math.exp(n);
    }

    public static float log(float n) {
        return (float) Math.log(n);
    }
    public static float log10(float n) {
        return (float) Math.log10(n);
    }

    /**
     * Inclusive on both ends: isOnRange(0, 0, 1) is true.
     */
    public static boolean isOnRange(float min, float value, float max)
    {
        return (value >= min && value <= max);
    }

    /**
     * Scales value by the ratio x over y: (16, 9, 90) gives 160. A zero y gives infinity or NaN.
     */
    public static float matchAspectRatio(float x, float y, float value)
    {
        return (x/y)*value;
    }
    /**
     * Divides in float so the ratio keeps its fraction, then truncates: (4, 3, 30) gives 40,
     * whereas integer division would give 30.
     */
    public static int matchAspectRatio(int x, int y, int value)
    {
        return (int)((x/(float)y)*value);
    }

    /**
     * Rounds the magnitude and restores the sign, so halves move away from zero on both sides:
     * -2.5 gives -3 where Math.round alone would give -2.
     */
    public static float round(float v)
    {
        return (v >= 0.0f ? 1.0f : -1.0f) * Math.round(Mathf.abs(v));
    }

    public static float ceil(float v)
    {
        return (float) Math.ceil(v);
    }

    /**
     * Returns the element nearest to value, keeping the earlier one on ties: {0, 5, 10} with 7
     * gives 5 (distances 7, 2, 3). An empty array throws at floats[0].
     */
    public static float getCloserValue(float[] floats, float value)
    {
        int idx = 0;
        float distance = abs(floats[0] - value);
        for(int c = 1; c < floats.length; c++)
        {
            float cdistance = abs(floats[c] - value);
            if(cdistance < distance){
                idx = c;
                distance = cdistance;
            }
        }

        return floats[idx];
    }

    /**
     * Returns the last element not above value in array order; for an ascending array that is the
     * largest such element: {0, 5, 10, 15} with 7 gives 5. If none qualifies floats[0] is
     * returned, and an empty array throws.
     */
    public static float getCloserMinValue(float[] floats, float value)
    {
        int idx = 0;
        float distance = abs(floats[0] - value);
        for(int c = 0; c < floats.length; c++)
        {
            if (value >= floats[c])
            {
                idx = c;
            }
        }

        return floats[idx];
    }

    /**
     * Returns the first element that is not below value: {0,5,10,15} with 7 gives 10. If none
     * qualifies, floats[0] is returned.
     */
    public static float getCloserMaxValue(float[] floats, float value)
    {
        int idx = 0;
        // floats[0] is read before the loop, so an empty array throws here.
        float distance = abs(floats[0] - value);
        for(int c = 0; c < floats.length; c++)
        {
            // For an unsorted array this is still the first qualifying element in array order, not
            // the nearest one above value.
            if (value <= floats[c])
            {
                idx = c;
                break;
            }

        }

        return floats[idx];
    }

    /**
     * Averages in float and rounds to a whole number with halves going up: (1, 2) gives 2 and (-1,
     * -2) gives -1.
     */
    public static float getMid(float a, float b) { return (float) Math.round(((a+b)/2));}

    /**
     * Tests whether log2(n), computed as a ratio of doubles, is whole: 8 gives 3.0 and true, 6
     * gives about 2.585 and false, 1 gives 0 and true. Zero and negative n make Math.log return
     * negative infinity or NaN, which cast to the same int for ceil and floor, so they return
     * true.
     */
    public static boolean isPowerOfTwo(int n)
    {
        return ((int) Math.ceil(Math.log(n) / Math.log(2)) == (int) Math.floor(Math.log(n) / Math.log(2)));
    }

    /**
     * Even test that also holds for negatives: -4 % 2 is 0 so true, -3 % 2 is -1 so false.
     */
    public static boolean isPar(int number)
    {
        return ((number % 2) == 0);
    }

    /* NODE INTERPRETER FUNCTIONS ------------------------------------------------------------*/
    public static CD[] dictionary;
    /**
     * Filled by getConstructors with the single Math() entry; the function table dictionary,
     * declared just above, holds the callable math functions. Both are null until
     * initInterpreteList runs.
     */
    public static List<CD> constructors;

    /**
     * Builds each script math function in a fixed order and publishes them by replacing
     * dictionary, then rebuilds constructors; calling it again discards the previous tables. Each
     * callback reads arguments by index from callerPL.getVariables() and checks slots for null
     * before reading their type.
     */
    public static void initInterpreteList()
    {
        List<CD> list = new ArrayList<CD>();

        // Each entry pairs the script-visible name with a callback, a count that matches how many
        // argument slots that callback reads, and Variable.Type.Float, which every function here
        // uses except random().
        list.add(new CD(new Caller("negative()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL callerPL)
            {
                if (callerPL.getVariables().get(0) == null)
                {
                    Core.console.LogError("NS Error: Negative() was called with the 1 variable null");
                    return null;
                }

                // Float and Int are negated arithmetically and Boolean is inverted; any other type
                // is logged and gives null.
                if (callerPL.getVariables().get(0).type == Variable.Type.Float)
                {
                    return new Variable("_NV", -callerPL.getVariables().get(0).float_value);
                }else if (callerPL.getVariables().get(0).type == Variable.Type.Int)
                {
                    return new Variable("_NV", -callerPL.getVariables().get(0).int_value);
                }
                else if (callerPL.getVariables().get(0).type == Variable.Type.Boolean)
                {
                    // A Boolean argument with a null value is first set to false on the argument
                    // itself, so the caller's variable is changed, and negative() then returns
                    // true.
                    if (callerPL.getVariables().get(0).booolean_value == null) callerPL.getVariables().get(0).booolean_value = false;
                    return new Variable("_NV", !callerPL.getVariables().get(0).booolean_value);
                }


                Core.console.LogError("NS Error: Negative() needs a Float/Int/Boolean variable");
                return null;
            }
        }, 1, Variable.Type.Float)));

        // Scales a number by the scaled frame delta so a per-second amount becomes a per-frame
        // amount: 5 with a delta of 0.02 gives 0.1. An Int argument also gives a float result.
        list.add(new CD(new Caller("bySecond()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL callerPL)
            {
                // Unlike the other functions, a missing or non-numeric argument logs nothing: the
                // delta itself is returned, as if the argument were 1.
                if (callerPL.getVariables().get(0) == null)
                {
                    return new Variable("_NV", Time.getScaledDeltaTime());
                }

                if (callerPL.getVariables().get(0).type == Variable.Type.Float)
                {
                    return new Variable("_NV", callerPL.getVariables().get(0).float_value * Time.getScaledDeltaTime());
                }else if (callerPL.getVariables().get(0).type == Variable.Type.Int)
                {
                    return new Variable("_NV", callerPL.getVariables().get(0).int_value * Time.getScaledDeltaTime());
                }


                return new Variable("_NV", Time.getScaledDeltaTime());
            }
        }, 1, Variable.Type.Float)));

        // Adds two numbers: any Float operand makes the result float (2 + 1.5 gives 3.5), while
        // two Ints add in int arithmetic (2 + 3 gives 5) and wrap on overflow. Any other type
        // pairing, including Boolean, is logged and gives null.
        list.add(new CD(new Caller("sum()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL callerPL)
            {
                if (callerPL.getVariables().get(0) == null)
                {
                    Core.console.LogError("NS Error: Sum() was called with the 1 variable null");
                    return null;
                }
                if (callerPL.getVariables().get(1) == null)
                {
                    Core.console.LogError("NS Error: Sum() was called with the 2 variable null");
                    return null;
                }

                //FLOAT
                if (callerPL.getVariables().get(0).type == Variable.Type.Float)
                {
                    if (callerPL.getVariables().get(1).type == Variable.Type.Float)
                    {
                        return new Variable("_NV",
                                callerPL.getVariables().get(0).float_value + callerPL.getVariables().get(1).float_value);
                    }
                    else if (callerPL.getVariables().get(1).type == Variable.Type.Int)
                    {
                        return new Variable("_NV",
                                callerPL.getVariables().get(0).float_value + (float) callerPL.getVariables().get(1).int_value);
                    }
                }
                //INT
                else if (callerPL.getVariables().get(0).type == Variable.Type.Int)
                {
                    if (callerPL.getVariables().get(1).type == Variable.Type.Float)
                    {
                        return new Variable("_NV",
                                (float) callerPL.getVariables().get(0).int_value + callerPL.getVariables().get(1).float_value);
                    }
                    else if (callerPL.getVariables().get(1).type == Variable.Type.Int)
                    {
                        return new Variable("_NV",
                                callerPL.getVariables().get(0).int_value + callerPL.getVariables().get(1).int_value);
                    }
                }


                Core.console.LogError("NS Error: Sum() needs a float/int variable");
                return null;
            }
        }, 2, Variable.Type.Float)));

        // Subtracts the second argument from the first with the same type rules as sum(): 5 - 1.5
        // gives 3.5 as float, 5 - 7 gives -2 as int.
        list.add(new CD(new Caller("sub()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL callerPL)
            {
                if (callerPL.getVariables().get(0) == null)
                {
                    Core.console.LogError("NS Error: Sub() was called with the 1 variable null");
                    return null;
                }
                if (callerPL.getVariables().get(1) == null)
                {
                    Core.console.LogError("NS Error: Sub() was called with the 2 variable null");
                    return null;
                }

                //FLOAT
                if (callerPL.getVariables().get(0).type == Variable.Type.Float)
                {
                    if (callerPL.getVariables().get(1).type == Variable.Type.Float)
                    {
                        return new Variable("_NV",
                                callerPL.getVariables().get(0).float_value - callerPL.getVariables().get(1).float_value);
                    }
                    else if (callerPL.getVariables().get(1).type == Variable.Type.Int)
                    {
                        return new Variable("_NV",
                                callerPL.getVariables().get(0).float_value - (float) callerPL.getVariables().get(1).int_value);
                    }
                }
                //INT
                else if (callerPL.getVariables().get(0).type == Variable.Type.Int)
                {
                    if (callerPL.getVariables().get(1).type == Variable.Type.Float)
                    {
                        return new Variable("_NV",
                                (float) callerPL.getVariables().get(0).int_value - callerPL.getVariables().get(1).float_value);
                    }
                    else if (callerPL.getVariables().get(1).type == Variable.Type.Int)
                    {
                        return new Variable("_NV",
                                callerPL.getVariables().get(0).int_value - callerPL.getVariables().get(1).int_value);
                    }
                }


                Core.console.LogError("NS Error: Sub() needs a float/int variable");
                return null;
            }
        }, 2, Variable.Type.Float)));

        // Multiplies with the same type rules: Int times Int stays int and can wrap, any Float
        // operand yields float.
        list.add(new CD(new Caller("mul()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL callerPL)
            {
                if (callerPL.getVariables().get(0) == null)
                {
                    Core.console.LogError("NS Error: Mul() was called with the 1 variable null");
                    return null;
                }
                if (callerPL.getVariables().get(1) == null)
                {
                    Core.console.LogError("NS Error: Mul() was called with the 2 variable null");
                    return null;
                }

                //FLOAT
                if (callerPL.getVariables().get(0).type == Variable.Type.Float)
                {
                    if (callerPL.getVariables().get(1).type == Variable.Type.Float)
                    {
                        return new Variable("_NV",
                                callerPL.getVariables().get(0).float_value * callerPL.getVariables().get(1).float_value);
                    }
                    else if (callerPL.getVariables().get(1).type == Variable.Type.Int)
                    {
                        return new Variable("_NV",
                                callerPL.getVariables().get(0).float_value * (float) callerPL.getVariables().get(1).int_value);
                    }
                }
                //INT
                else if (callerPL.getVariables().get(0).type == Variable.Type.Int)
                {
                    if (callerPL.getVariables().get(1).type == Variable.Type.Float)
                    {
                        return new Variable("_NV",
                                (float) callerPL.getVariables().get(0).int_value * callerPL.getVariables().get(1).float_value);
                    }
                    else if (callerPL.getVariables().get(1).type == Variable.Type.Int)
                    {
                        return new Variable("_NV",
                                callerPL.getVariables().get(0).int_value * callerPL.getVariables().get(1).int_value);
                    }
                }


                Core.console.LogError("NS Error: Mul() needs a float/int variable");
                return null;
            }
        }, 2, Variable.Type.Float)));

        // Divides the first argument by the second. Two Ints use integer division, so 7 / 2 gives
        // 3 and an Int zero divisor throws ArithmeticException; with any Float operand, 7 / 2.0
        // gives 3.5 and a zero divisor gives infinity or NaN.
        list.add(new CD(new Caller("div()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL callerPL)
            {
                if (callerPL.getVariables().get(0) == null)
                {
                    Core.console.LogError("NS Error: Div() was called with the 1 variable null");
                    return null;
                }
                if (callerPL.getVariables().get(1) == null)
                {
                    Core.console.LogError("NS Error: Div() was called with the 2 variable null");
                    return null;
                }

                //FLOAT
                if (callerPL.getVariables().get(0).type == Variable.Type.Float)
                {
                    if (callerPL.getVariables().get(1).type == Variable.Type.Float)
                    {
                        return new Variable("_NV",
                                callerPL.getVariables().get(0).float_value / callerPL.getVariables().get(1).float_value);
                    }
                    else if (callerPL.getVariables().get(1).type == Variable.Type.Int)
                    {
                        return new Variable("_NV",
                                callerPL.getVariables().get(0).float_value / (float) callerPL.getVariables().get(1).int_value);
                    }
                }
                //INT
                else if (callerPL.getVariables().get(0).type == Variable.Type.Int)
                {
                    if (callerPL.getVariables().get(1).type == Variable.Type.Float)
                    {
                        return new Variable("_NV",
                                (float) callerPL.getVariables().get(0).int_value / callerPL.getVariables().get(1).float_value);
                    }
                    else if (callerPL.getVariables().get(1).type == Variable.Type.Int)
                    {
                        return new Variable("_NV",
                                callerPL.getVariables().get(0).int_value / callerPL.getVariables().get(1).int_value);
                    }
                }


                Core.console.LogError("NS Error: Div() needs a float/int variable");
                return null;
            }
        }, 2, Variable.Type.Float)));

        // Takes degrees through Mathf.sin, so sin(90) gives 1; an Int argument is widened to float
        // first.
        list.add(new CD(new Caller("sin()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL callerPL)
            {
                if (callerPL.getVariables().get(0) == null)
                {
                    Core.console.LogError("NS Error: sin() was called with the 1 variable null");
                    return null;
                }

                if (callerPL.getVariables().get(0).type == Variable.Type.Float)
                {
                    return new Variable("_NV", Mathf.sin(callerPL.getVariables().get(0).float_value));
                }else if (callerPL.getVariables().get(0).type == Variable.Type.Int)
                {
                    return new Variable("_NV", Mathf.sin((float) callerPL.getVariables().get(0).int_value));
                }

                Core.console.LogError("NS Error: sin() needs a float/int variable");
                return null;
            }
        }, 1, Variable.Type.Float)));

        // Also in degrees through Mathf.cos, so cos(180) gives -1.
        list.add(new CD(new Caller("cos()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL callerPL)
            {
                if (callerPL.getVariables().get(0) == null)
                {
                    Core.console.LogError("NS Error: cos() was called with the 1 variable null");
                    return null;
                }

                if (callerPL.getVariables().get(0).type == Variable.Type.Float)
                {
                    return new Variable("_NV", Mathf.cos(callerPL.getVariables().get(0).float_value));
                }else if (callerPL.getVariables().get(0).type == Variable.Type.Int)
                {
                    return new Variable("_NV", Mathf.cos((float) callerPL.getVariables().get(0).int_value));
                }

                Core.console.LogError("NS Error: cos() needs a float/int variable");
                return null;
            }
        }, 1, Variable.Type.Float)));

        // The result is always float, even for Int input: sqrt(9) gives 3.0, and a negative
        // argument gives NaN.
        list.add(new CD(new Caller("sqrt()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL callerPL)
            {
                if (callerPL.getVariables().get(0) == null)
                {
                    Core.console.LogError("NS Error: Sqrt() was called with the 1 variable null");
                    return null;
                }
                //FLOAT
                if (callerPL.getVariables().get(0).type == Variable.Type.Float)
                {
                    return new Variable("_NV", (float) Math.sqrt(callerPL.getVariables().get(0).float_value));
                }else if (callerPL.getVariables().get(0).type == Variable.Type.Int) //INT
                {
                    return new Variable("_NV", (float) Math.sqrt(callerPL.getVariables().get(0).int_value));
                }


                Core.console.LogError("NS Error: Sqrt() needs a float/int variable");
                return null;
            }
        }, 1, Variable.Type.Float)));

        // Every type pairing returns a float from Math.pow: pow(2, 3) gives 8.0, pow(-8, 0.5)
        // gives NaN.
        list.add(new CD(new Caller("pow()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL callerPL)
            {
                if (callerPL.getVariables().get(0) == null)
                {
                    Core.console.LogError("NS Error: Pow() was called with the 1 variable null");
                    return null;
                }
                if (callerPL.getVariables().get(1) == null)
                {
                    Core.console.LogError("NS Error: Pow() was called with the 2 variable null");
                    return null;
                }

                //FLOAT
                if (callerPL.getVariables().get(0).type == Variable.Type.Float)
                {
                    if (callerPL.getVariables().get(1).type == Variable.Type.Float)
                    {
                        return new Variable("_NV",
                                (float) Math.pow(callerPL.getVariables().get(0).float_value, callerPL.getVariables().get(1).float_value));
                    }
                    else if (callerPL.getVariables().get(1).type == Variable.Type.Int)
                    {
                        return new Variable("_NV",
                                (float) Math.pow(callerPL.getVariables().get(0).float_value, callerPL.getVariables().get(1).int_value));
                    }
                }
                //INT
                else if (callerPL.getVariables().get(0).type == Variable.Type.Int)
                {
                    if (callerPL.getVariables().get(1).type == Variable.Type.Float)
                    {
                        return new Variable("_NV",
                                (float) Math.pow(callerPL.getVariables().get(0).int_value, callerPL.getVariables().get(1).float_value));
                    }
                    else if (callerPL.getVariables().get(1).type == Variable.Type.Int)
                    {
                        return new Variable("_NV",
                                (float) Math.pow(callerPL.getVariables().get(0).int_value, callerPL.getVariables().get(1).int_value));
                    }
                }

                Core.console.LogError("NS Error: Pow() needs a float/int variable");
                return null;
            }
        }, 2, Variable.Type.Float)));

        // Keeps the argument's type: Float stays float and Int stays int.
        list.add(new CD(new Caller("abs()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL callerPL)
            {
                if (callerPL.getVariables().get(0) == null)
                {
                    Core.console.LogError("NS Error: abs() needs a Float/Int variable");
                    return null;
                }

                if (callerPL.getVariables().get(0).type == Variable.Type.Float)
                {
                    return new Variable("_NV", Math.abs(callerPL.getVariables().get(0).float_value));

                }else if (callerPL.getVariables().get(0).type == Variable.Type.Int)
                {
                    return new Variable("_NV", Math.abs(callerPL.getVariables().get(0).int_value));
                }

                Core.console.LogError("NS Error: abs() needs a Float/Int variable");
                return null;
            }
        }, 1, Variable.Type.Float)));

        // Int input comes back as float: ceil(3) gives 3.0, ceil(2.1) gives 3.0.
        list.add(new CD(new Caller("ceil()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL callerPL)
            {
                if (callerPL.getVariables().get(0) == null)
                {
                    Core.console.LogError("NS Error: ceil() needs a Float/Int variable");
                    return null;
                }

                if (callerPL.getVariables().get(0).type == Variable.Type.Float)
                {
                    return new Variable("_NV", (float)Math.ceil(callerPL.getVariables().get(0).float_value));

                }else if (callerPL.getVariables().get(0).type == Variable.Type.Int)
                {
                    return new Variable("_NV", (float)Math.ceil(callerPL.getVariables().get(0).int_value));
                }

                Core.console.LogError("NS Error: ceil() needs a Float/Int variable");
                return null;
            }
        }, 1, Variable.Type.Float)));

        // floor(-2.1) gives -3.0; Int input also comes back as float.
        list.add(new CD(new Caller("floor()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL callerPL)
            {
                if (callerPL.getVariables().get(0) == null)
                {
                    Core.console.LogError("NS Error: floor() needs a Float/Int variable");
                    return null;
                }

                if (callerPL.getVariables().get(0).type == Variable.Type.Float)
                {
                    return new Variable("_NV", (float)Math.floor(callerPL.getVariables().get(0).float_value));

                }else if (callerPL.getVariables().get(0).type == Variable.Type.Int)
                {
                    return new Variable("_NV", (float)Math.floor(callerPL.getVariables().get(0).int_value));
                }

                Core.console.LogError("NS Error: floor() needs a Float/Int variable");
                return null;
            }
        }, 1, Variable.Type.Float)));

        // Uses Mathf.round, so halves go away from zero: round(-2.5) gives -3.
        list.add(new CD(new Caller("round()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL callerPL)
            {
                if (callerPL.getVariables().get(0) == null)
                {
                    Core.console.LogError("NS Error: round() needs a Float/Int variable");
                    return null;
                }

                if (callerPL.getVariables().get(0).type == Variable.Type.Float)
                {
                    return new Variable("_NV", Mathf.round(callerPL.getVariables().get(0).float_value));

                }else if (callerPL.getVariables().get(0).type == Variable.Type.Int)
                {
                    // The int is widened to float for Mathf.round, so the result is float.
                    return new Variable("_NV", Mathf.round(callerPL.getVariables().get(0).int_value));
                }

                Core.console.LogError("NS Error: round() needs a Float/Int variable");
                return null;
            }
        }, 1, Variable.Type.Float)));

        // Argument order is min, value, max. A null min or max removes that bound, so clamp(null,
        // 12, 10) gives 10 and clamp(0, -4, null) gives 0; a bound of any other non-numeric type
        // is logged and gives null. The result is always float.
        list.add(new CD(new Caller("clamp()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL callerPL)
            {
                if (callerPL.getVariables().get(1) == null)
                {
                    Core.console.LogError("NS Error: Clamp() was called with the 2 variable null");
                    return null;
                }

                // allowMin and allowMax record which bounds were supplied, so an absent bound is
                // never compared against its default of 0.
                float min = 0.0f;
                boolean allowMin = false;
                if (callerPL.getVariables().get(0) != null) {
                    if (callerPL.getVariables().get(0).type == Variable.Type.Float) {
                        min = callerPL.getVariables().get(0).float_value;
                        allowMin = true;
                    } else if (callerPL.getVariables().get(0).type == Variable.Type.Int) {
                        min = (float) callerPL.getVariables().get(0).int_value;
                        allowMin = true;
                    } else {
                        Core.console.LogError("NS Error: Clamp() needs a float/int 1 variable");
                        return null;
                    }
                }

                float max = 0.0f;
                boolean allowMax = false;

                if (callerPL.getVariables().get(2) != null)
                {
                    if (callerPL.getVariables().get(2).type == Variable.Type.Float)
                    {
                        max = callerPL.getVariables().get(2).float_value;
                        allowMax = true;
                    } else if (callerPL.getVariables().get(2).type == Variable.Type.Int)
                    {
                        max = (float) callerPL.getVariables().get(2).int_value;
                        allowMax = true;
                    } else
                    {
                        Core.console.LogError("NS Error: Clamp() needs a float/int 3 variable");
                        return null;
                    }
                }

                //FLOAT
                if (callerPL.getVariables().get(1) != null) {
                    if (callerPL.getVariables().get(1).type == Variable.Type.Float)
                    {
                        float value = callerPL.getVariables().get(1).float_value;
                        // Min is applied before max, so with min above max the max wins: clamp(5,
                        // 3, 1) gives 1, the opposite of Mathf.clamp.
                        if (allowMin && value < min) value = min;
                        if (allowMax && value > max) value = max;
                        return new Variable("", value);
                    } else if (callerPL.getVariables().get(1).type == Variable.Type.Int)
                    {
                        float value = (float) callerPL.getVariables().get(1).int_value;
                        if (allowMin && value < min) value = min;
                        if (allowMax && value > max) value = max;
                        return new Variable("", value);
                    }
                    Core.console.LogError("NS Error: Clamp() needs a float/int 2 variable");
                    return null;
                }

                return new Variable("", 0.0f);
            }
        }, 3, Variable.Type.Float)));

        // Steps the first argument toward the second by the absolute third argument without
        // overshooting, through Mathf.lerp: lerp(0, 10, 3) gives 3. All three arguments must be
        // present and numeric.
        list.add(new CD(new Caller("lerp()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL callerPL)
            {
                if (callerPL.getVariables().get(0) == null)
                {
                    Core.console.LogError("NS Error: Lerp() was called with the 1 variable null");
                    return null;
                }
                if (callerPL.getVariables().get(1) == null)
                {
                    Core.console.LogError("NS Error: Lerp() was called with the 2 variable null");
                    return null;
                }
                if (callerPL.getVariables().get(2) == null)
                {
                    Core.console.LogError("NS Error: Lerp() was called with the 3 variable null");
                    return null;
                }

                float valueToLerp = 0.0f;
                if (callerPL.getVariables().get(0).type == Variable.Type.Float) {
                    valueToLerp = callerPL.getVariables().get(0).float_value;
                } else if (callerPL.getVariables().get(0).type == Variable.Type.Int)
                {
                    valueToLerp = (float) callerPL.getVariables().get(0).int_value;
                } else
                {
                    Core.console.LogError("NS Error: Lerp() needs a float/int 1 variable");
                    return null;
                }

                float toGet = 0.0f;
                if (callerPL.getVariables().get(1).type == Variable.Type.Float) {
                    toGet = callerPL.getVariables().get(1).float_value;
                } else if (callerPL.getVariables().get(1).type == Variable.Type.Int)
                {
                    toGet = (float) callerPL.getVariables().get(1).int_value;
                } else
                {
                    Core.console.LogError("NS Error: Lerp() needs a float/int 2 variable");
                    return null;
                }

                float byIncrement = 0.0f;
                if (callerPL.getVariables().get(2).type == Variable.Type.Float) {
                    byIncrement = callerPL.getVariables().get(2).float_value;
                } else if (callerPL.getVariables().get(2).type == Variable.Type.Int) {
                    byIncrement = (float) callerPL.getVariables().get(2).int_value;
                } else {
                    Core.console.LogError("NS Error: Lerp() needs a float/int 3 variable");
                    return null;
                }

                return new Variable("", Mathf.lerp(valueToLerp, toGet, byIncrement));
            }
        }, 3, Variable.Type.Float)));

        // Same as lerp() but the step is multiplied by the scaled frame delta, so the third
        // argument is a rate per second: from 0 toward 10 at 5 with a delta of 0.02 gives 0.1.
        list.add(new CD(new Caller("lerpBySecond()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL callerPL)
            {

                if (callerPL.getVariables().get(0) == null)
                {
                    Core.console.LogError("NS Error: LerpBySecond() was called with the 1 variable null");
                    return null;
                }
                if (callerPL.getVariables().get(1) == null)
                {
                    Core.console.LogError("NS Error: LerpBySecond() was called with the 2 variable null");
                    return null;
                }
                if (callerPL.getVariables().get(2) == null)
                {
                    Core.console.LogError("NS Error: LerpBySecond() was called with the 3 variable null");
                    return null;
                }

                float valueToLerp = 0.0f;
                if (callerPL.getVariables().get(0).type == Variable.Type.Float) {
                    valueToLerp = callerPL.getVariables().get(0).float_value;
                } else if (callerPL.getVariables().get(0).type == Variable.Type.Int)
                {
                    valueToLerp = (float) callerPL.getVariables().get(0).int_value;
                } else
                {
                    Core.console.LogError("NS Error: LerpBySecond() needs a float/int 1 variable");
                    return null;
                }

                float toGet = 0.0f;
                if (callerPL.getVariables().get(1).type == Variable.Type.Float) {
                    toGet = callerPL.getVariables().get(1).float_value;
                } else if (callerPL.getVariables().get(1).type == Variable.Type.Int)
                {
                    toGet = (float) callerPL.getVariables().get(1).int_value;
                } else
                {
                    Core.console.LogError("NS Error: LerpBySecond() needs a float/int 2 variable");
                    return null;
                }

                float byIncrement = 0.0f;
                if (callerPL.getVariables().get(2).type == Variable.Type.Float) {
                    byIncrement = callerPL.getVariables().get(2).float_value;
                } else if (callerPL.getVariables().get(2).type == Variable.Type.Int) {
                    byIncrement = (float) callerPL.getVariables().get(2).int_value;
                } else {
                    Core.console.LogError("NS Error: LerpBySecond() needs a float/int 3 variable");
                    return null;
                }

                return new Variable("", Mathf.lerp(valueToLerp, toGet, byIncrement*Time.getScaledDeltaTime()));
            }
        }, 3, Variable.Type.Float)));

        // Takes no arguments and returns a Variable built from Variable.Type.Random; no number is
        // drawn here.
        list.add(new CD(new Caller("random()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL callerPL)
            {
                return new Variable("", Variable.Type.Random);
            }
        }, 0, Variable.Type.Random)));

        // Maps value from one range to another with Mathf.rangeConverter. The value slot must not
        // be null; a non-numeric value and any missing or non-numeric bound fall back to 0 for the
        // value and 0, 1, 0 and 1 for the bounds, so a call with only the value returns it
        // unchanged. rangeConverter(5, 0, 10, 0, 100) gives 50.
        list.add(new CD(new Caller("rangeConverter()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL callerPL)
            {
                if (callerPL.getVariables().get(0) == null)
                {
                    Core.console.LogError("NS Error: Clamp() was called with the 0 variable null");
                    return null;
                }

                float value = 0.0f;
                if (callerPL.getVariables().get(0) != null) {
                    if (callerPL.getVariables().get(0).type == Variable.Type.Float) {
                        value = callerPL.getVariables().get(0).float_value;
                    } else if (callerPL.getVariables().get(0).type == Variable.Type.Int) {
                        value = (float) callerPL.getVariables().get(0).int_value;
                    }
                }

                float oldMin = 0.0f;
                if (callerPL.getVariables().get(1) != null)
                {
                    if (callerPL.getVariables().get(1).type == Variable.Type.Float)
                    {
                        oldMin = callerPL.getVariables().get(1).float_value;
                    } else if (callerPL.getVariables().get(1).type == Variable.Type.Int)
                    {
                        oldMin = (float) callerPL.getVariables().get(1).int_value;
                    }
                }

                float oldMax = 1.0f;
                if (callerPL.getVariables().get(2) != null)
                {
                    if (callerPL.getVariables().get(2).type == Variable.Type.Float)
                    {
                        oldMax = callerPL.getVariables().get(2).float_value;

                    } else if (callerPL.getVariables().get(2).type == Variable.Type.Int)
                    {
                        oldMax = (float) callerPL.getVariables().get(2).int_value;
                    }
                }

                float newMin = 0.0f;
                if (callerPL.getVariables().get(3) != null)
                {
                    if (callerPL.getVariables().get(3).type == Variable.Type.Float)
                    {
                        newMin = callerPL.getVariables().get(3).float_value;

                    } else if (callerPL.getVariables().get(3).type == Variable.Type.Int)
                    {
                        newMin = (float) callerPL.getVariables().get(3).int_value;
                    }
                }

                float newMax = 1.0f;
                if (callerPL.getVariables().get(4) != null)
                {
                    if (callerPL.getVariables().get(4).type == Variable.Type.Float)
                    {
                        newMax = callerPL.getVariables().get(4).float_value;

                    } else if (callerPL.getVariables().get(4).type == Variable.Type.Int)
                    {
                        newMax = (float) callerPL.getVariables().get(4).int_value;
                    }
                }

                // No clamping: a value of 15 with the bounds above gives 150, and equal old bounds
                // divide by zero.
                return new Variable("", Mathf.rangeConverter(value, oldMin, oldMax, newMin, newMax));
            }
        }, 5, Variable.Type.Float)));

        //CREATE ARRAY
        dictionary = new CD[list.size()];
        // toArray fills the presized array in list order, so entries keep the order they were
        // added.
        dictionary = list.toArray(dictionary);

        // Constructors are rebuilt each time the function table is, so both tables are replaced
        // together.
        getConstructors();
    }

    /**
     * Replaces constructors with a new list holding only the Math() entry; it is also called at
     * the end of initInterpreteList.
     */
    public static void getConstructors()
    {
        constructors = new ArrayList<CD>();
        constructors.add(new CD(new Caller("Math()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL callerPL)
            {
                // Math() yields a Math-typed Variable only when its parent is a New variable;
                // otherwise it returns null without logging.
                if (callerPL.getParent() != null && callerPL.getParent().type == Variable.Type.New)
                {
                    return new Variable("", Variable.Type.Math);
                }

                return null;
            }
        }, 0, Variable.Type.Math)));
    }
}
