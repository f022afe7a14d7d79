/*
 * Thin helpers over android.opengl.Matrix that act on 16-float matrices at offset 0, plus Bullet's
 * Transform for reading a position or rotation back out. Each rotate converts a quaternion to a
 * matrix through Mathf and post-multiplies it, giving matrix = matrix * rotation. The left flag is
 * passed through to Mathf, and the overloads without it pass true.
 */
package com.lorritro.icescream7.Engines.Utils.Mathematicals;

import android.opengl.Matrix;
import android.os.Build;

import com.bulletphysics.linearmath.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;

import javax.vecmath.Quat4f;

@SuppressWarnings({"SuspiciousNameCombination", "WeakerAccess", "UnusedDeclaration", "JavaDoc"})
public class MatrixUtils {

    public static void translate(float[] matrix, Vector3 vec3){
        Matrix.translateM(matrix, 0, vec3.x, vec3.y, vec3.z);
    }

    // Moves the same distance on all three axes; translate(m, 2) equals translate(m, 2, 2, 2).
    public static void translate(float[] matrix, float vec1){
        Matrix.translateM(matrix, 0, vec1, vec1, vec1);
    }

    public static void translate(float[] matrix, float vec1, float vec2, float vec3){
        Matrix.translateM(matrix, 0, vec1, vec2, vec3);
    }

    // Allocates a fresh 16-float array on every call. The buffer overloads below avoid that
    // allocation.
    public static void rotate(float[] matrix, Quaternion q){
        float[] newRot = new float[16];
        Mathf.convertQuaternionToMatrix4f(q, newRot, true);
        multiply(matrix, matrix, newRot);
    }

    public static void rotate(float[] matrix, Quat4f q){
        float[] newRot = new float[16];
        Mathf.convertQuaternionToMatrix4f(q, newRot, true);
        multiply(matrix, matrix, newRot);
    }

    public static void rotate(float[] matrix, Quaternion q, boolean left){
        float[] newRot = new float[16];
        Mathf.convertQuaternionToMatrix4f(q, newRot, left);
        multiply(matrix, matrix, newRot);
    }

    public static void rotate(float[] matrix, Quat4f q, boolean left){
        float[] newRot = new float[16];
        Mathf.convertQuaternionToMatrix4f(q, newRot, left);
        multiply(matrix, matrix, newRot);
    }

    // The caller's buffer must hold at least 16 floats and is overwritten with the rotation
    // matrix.
    public static void rotate(float[] matrix, float[] buffer, Quaternion q){
        Mathf.convertQuaternionToMatrix4f(q, buffer, true);
        multiply(matrix, matrix, buffer);
    }

    public static void rotate(float[] matrix, float[] buffer, Quat4f q){
        Mathf.convertQuaternionToMatrix4f(q, buffer, true);
        multiply(matrix, matrix, buffer);
    }

    public static void rotate(float[] matrix, float[] buffer, Quaternion q, boolean left){
        Mathf.convertQuaternionToMatrix4f(q, buffer, left);
        multiply(matrix, matrix, buffer);
    }

    public static void rotate(float[] matrix, float[] buffer, Quat4f q, boolean left){
        Mathf.convertQuaternionToMatrix4f(q, buffer, left);
        multiply(matrix, matrix, buffer);
    }

    // A null vector leaves the matrix unchanged. The Vector3 translate overload has no such check
    // and would throw on null.
    public static void scale(float[] matrix, Vector3 vec3){
        if(vec3 != null)
            Matrix.scaleM(matrix, 0, vec3.x, vec3.y, vec3.z);
    }

    public static void scale(float[] matrix, float vec1){
        Matrix.scaleM(matrix, 0, vec1, vec1, vec1);
    }

    public static void scale(float[] matrix, float vec1, float vec2, float vec3){
        Matrix.scaleM(matrix, 0, vec1, vec2, vec3);
    }

    // Below API 23 lhs is cloned first, so when dest is the same array as lhs the product never
    // reads values it has already overwritten.
    public static void multiply(float[] dest, float[] lhs, float[] rhs){
        if(Build.VERSION.SDK_INT < 23){
            Matrix.multiplyMM(dest, 0, lhs.clone(), 0, rhs, 0);
        }else{
            Matrix.multiplyMM(dest, 0, lhs, 0, rhs, 0);
        }
    }

    // In-place form of multiply: lhs becomes lhs * rhs.
    public static void multiply(float[] lhs, float[] rhs){
        if(Build.VERSION.SDK_INT < 23){
            Matrix.multiplyMM(lhs, 0, lhs.clone(), 0, rhs, 0);
        }else{
            Matrix.multiplyMM(lhs, 0, lhs, 0, rhs, 0);
        }
    }

    // setFromOpenGLMatrix reads the column-major layout, so the origin comes from elements 12, 13
    // and 14.
    public static Vector3 getPosition(float[] matrix){
        Transform helper = new Transform();
        helper.setIdentity();
        helper.setFromOpenGLMatrix(matrix);
        return new Vector3(helper.origin);
    }

    // Extracts the rotation part of the matrix as a quaternion through Bullet's Transform.
    public static Quaternion gerRotation(float[] matrix){
        Transform helper = new Transform();
        helper.setIdentity();
        helper.setFromOpenGLMatrix(matrix);
        Quat4f rot = new Quat4f();
        helper.getRotation(rot);
        return new Quaternion(rot);
    }

    public static void invert(float[] matrix, float[] dest){
        //load identity matrix
        Matrix.setIdentityM(dest, 0);
        //invert matrix
        Matrix.invertM(dest, 0, matrix, 0);
    }

    // copyTo must be at least as long as copyFrom; otherwise arraycopy throws.
    public static void copy(float[] copyFrom, float[] copyTo){
        System.arraycopy(copyFrom, 0, copyTo, 0, copyFrom.length);
    }

    // Compares element by element over q1's length. A q2 that is shorter throws, extra elements in
    // a longer q2 are ignored, and NaN never compares equal, so a matrix containing NaN is not
    // equal even to itself.
    public static boolean equals(float[] q1, float[] q2){
        if(q1 == null || q2 == null){
            return false;
        }
        for(int i = 0; i < q1.length; i++) {
            float f1 = q1[i];
            float f2 = q2[i];
            if (f1 != f2) {
                return false;
            }
        }
        return true;
    }

}
