/*
 * A mutable rotation value that stores w, x, y, z as floats and converts to and from jME
 * quaternions, vecmath Quat4f, float arrays and Euler angles in degrees. Several helpers are
 * cached per instance and reused: a Quat4f used by toQuat4f() and mul(), an EulerAngles object,
 * and a runtime wrapper. slerpTo() records a start and a target, and each later update() call
 * moves toward the target through merge(), advancing by delta time until progress reaches 1.
 * Vectors and child rotations are rotated through 4x4 OpenGL-style matrices that Bullet's
 * Transform reads back. The static initInterpreteList() must run before the script tables are
 * read; it fills dictionary with property accessors and callable methods, then fills constructors.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Quaternion;

import android.opengl.Matrix;
import android.os.Build;

import com.bulletphysics.linearmath.Transform;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.Time;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.MatrixUtils;
import com.google.gson.annotations.Expose;
import com.jme3.math.Vector3f;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.vecmath.Quat4f;

public class Quaternion implements Serializable {
    /**
     * Built by getConstructors(), which initInterpreteList() calls as its last step, so this stays
     * null until then. It holds the script constructors; the only one is the zero-argument
     * "Quaternion()".
     */
    public static List<CD> constructors;
    /**
     * Array form of the script accessor and method list that initInterpreteList() builds. Each
     * entry pairs a name such as "x" or "merge()" with a getter and setter or with a caller. It is
     * null until that method runs, and every run replaces it.
     */
    public static CD[] dictionary;
    /**
     * Last raw, un-normalized components written by selfCreateFromAxisAngle. That method uses them
     * as fallbacks for any component that comes out NaN. They start at 0, so a NaN on the very
     * first call falls back to zero.
     */
    float nonNaNX, nonNaNY, nonNaNZ, nonNaNW;

    /**
     * Identity rotation: w=1 and a zero vector part. The Euler cache is not generated here;
     * update(), generateEuler() or the script getters refresh it.
     */
    public Quaternion() {
        this.w = 1;
        this.x = 0;
        this.y = 0;
        this.z = 0;
    }

    /**
     * Double components are narrowed to float. normalize() and the isolate methods use this
     * overload because they compute in double. The argument order is w first, like the four-float
     * constructor.
     */
    public Quaternion(double w, double x, double y, double z) {
        this.w = (float) w;
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
    }

    /**
     * Three floats are Euler angles in degrees, not components. fromEuler converts them to radians
     * and builds the rotation with jME's fromAngles. Overload resolution is easy to confuse here:
     * three float arguments reach this constructor, while four reach the component constructor.
     */
    public Quaternion(float x, float y, float z) {
        fromEuler(x, y, z);
    }

    /**
     * Raw components with w first; nothing is normalized, so non-unit values are stored as given.
     */
    public Quaternion(
            float w,
            float x,
            float y,
            float z
    ) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Quaternion(com.jme3.math.Quaternion quaternion) {
        // Components are copied by name from the jME quaternion, so the differing argument orders
        // of the two libraries do not matter here.
        w = quaternion.getW();
        x = quaternion.getX();
        y = quaternion.getY();
        z = quaternion.getZ();
    }

    public Quaternion(Quat4f quaternion) {
        // vecmath Quat4f exposes named fields, so the copy is order-independent and is not
        // normalized.
        w = quaternion.w;
        x = quaternion.x;
        y = quaternion.y;
        z = quaternion.z;
    }

    public Quaternion(float[] quaternion) {
        // The array layout is x, y, z, w with w last, the opposite of the w-first component
        // constructors. An array shorter than four elements throws ArrayIndexOutOfBoundsException.
        x = quaternion[0];
        y = quaternion[1];
        z = quaternion[2];
        w = quaternion[3];
    }

    public Quaternion(Float[] quaternion) {
        // Same x, y, z, w layout as the float[] overload. A null element throws
        // NullPointerException when it is unboxed.
        x = quaternion[0];
        y = quaternion[1];
        z = quaternion[2];
        w = quaternion[3];
    }


    /**
     * Per-frame step. When a slerp target is pending, merge is applied at the current progress
     * before progress is advanced. The first call after slerpTo() therefore uses progress 0 and
     * shows no change. Example: speed 2 and delta 0.016 add 0.032 per call, so after 32 calls
     * progress is 1.024 and the value snaps to the target.
     */
    public void update() {
        // Euler angles are regenerated before the slerp step, so during an interpolation the Euler
        // cache reflects the components from before this call's change.
        eulerAngles.generateEuler(w, x, y, z);

        if (slerpTo != null) {
            // orig is the fixed start for the whole interpolation. Every call blends from orig
            // rather than from the current value, so progress is a true fraction of the way from
            // start to target. The null check covers a target set without a start snapshot.
            if (orig == null) orig = this.clone();
            set(merge(orig, slerpTo, slerpProgress));
            // Speed is progress per unit of delta time, so an interpolation finishes after roughly
            // 1/speed time units. With speed 0, progress never grows, and the interpolation ends
            // only when the equality check matches.
            slerpProgress += slerpSpeed * Time.getDeltaTime();
            // The interpolation also ends early when QuaternionUtils.equals reports that the
            // current value already matches the target.
            if (slerpProgress >= 1 || QuaternionUtils.equals(this, slerpTo)) {
                set(slerpTo);
                slerpTo = null;
                orig = null;
                slerpSpeed = 0;
                slerpProgress = 0;
            }
        }
    }

    /**
     * One-shot interpolation from the current value toward blend: progress 0 keeps this value and
     * 1 reaches blend. Because merge may negate its second argument in place, blend's components
     * can change sign; this does not change the rotation they represent.
     */
    public void blend(Quaternion blend, float progress) {
        set(merge(this, blend, progress));
    }

    public void slerpTo(Quaternion to, float speed) {
        // Keeps a reference to the target object, not a copy, so changes to it before the
        // interpolation finishes move the target. Calling again restarts from the current
        // orientation with progress 0.
        slerpTo = to;
        orig = this.clone();
        slerpSpeed = speed;
        slerpProgress = 0;
    }

    /**
     * Rotates entry by this quaternion and writes the result into out. If either vector is null,
     * out is left untouched. The handedness flag is passed straight to MatrixUtils.rotate.
     */
    public void rot(Vector3 entry, Vector3 out, boolean isLeftHadned) {
        if (out == null || entry == null) return;

        // rot receives the rotation matrix, mrot is the second matrix handed to
        // MatrixUtils.rotate, and rotM accumulates the result. All three are 4x4 column-major
        // arrays in android.opengl.Matrix layout.
        float[] rot = new float[16];
        float[] mrot = new float[16];
        float[] rotM = new float[16];

        // mrot is set to identity only below API level M; rot is always set to identity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Matrix.setIdentityM(mrot, 0);
        }
        Matrix.setIdentityM(rot, 0);

        MatrixUtils.rotate(rot, mrot, this, isLeftHadned);

        Matrix.setIdentityM(rotM, 0);

        // Multiplying the identity by rot just copies rot into rotM, which then takes the
        // translation.
        MatrixUtils.multiply(rotM, rotM, rot);
        // translateM multiplies a translation onto the right of rotM, so the translation column
        // becomes R times entry. That column is the rotated vector read back below.
        Matrix.translateM(rotM, 0, entry.x, entry.y, entry.z);

        // Bullet's Transform reads the column-major matrix, and its origin is the translation
        // column, which here is the rotated entry.
        Transform transform = new Transform();
        transform.setFromOpenGLMatrix(rotM);

        out.x = transform.origin.x;
        out.y = transform.origin.y;
        out.z = transform.origin.z;
    }

    public Vector3 rot(Vector3 entry, Boolean isLeftHadned) {
        // Convenience form that allocates the result. The Boolean is unboxed, so passing null
        // throws NullPointerException.
        Vector3 out = new Vector3();
        rot(entry, out, isLeftHadned);
        return out;
    }

    /**
     * Builds a matrix from this rotation, passes it with child to MatrixUtils.rotate, and writes
     * the rotation part of the resulting matrix into out. Only a null out returns early.
     */
    public void rotChild(Quaternion child, Quaternion out, boolean isLeftHadned) {
        if (out == null) return;

        float[] rot = new float[16];
        float[] mrot = new float[16];
        float[] mchild = new float[16];

        float[] rotM = new float[16];

        // The scratch matrices rot and mchild are set to identity only below API level M; mrot
        // always is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Matrix.setIdentityM(rot, 0);
            Matrix.setIdentityM(mchild, 0);
        }
        Matrix.setIdentityM(mrot, 0);

        MatrixUtils.rotate(mrot, rot, this, isLeftHadned);

        Matrix.setIdentityM(rotM, 0);

        MatrixUtils.multiply(rotM, rotM, mrot);
        MatrixUtils.rotate(rotM, mchild, child, isLeftHadned);

        Transform transform = new Transform();
        // Transform separates the basis from the matrix; getRotation turns that basis into a
        // Quat4f, which is copied into out.
        transform.setFromOpenGLMatrix(rotM);

        Quat4f q = new Quat4f();

        transform.getRotation(q);

        out.set(q);
    }

    public void mul(Quaternion rot) {
        // In-place product this = this × rot, computed on this instance's cached Quat4f by
        // vecmath's mul and then copied back. Order matters, because quaternion multiplication is
        // not commutative. Nothing renormalizes the result, so float drift builds up over many
        // calls; selfNormalize() counters it. rot's own cached Quat4f is refreshed as a side
        // effect.
        toQuat4f().mul(rot.toQuat4f());
        w = calculatedQuat4f.w;
        x = calculatedQuat4f.x;
        y = calculatedQuat4f.y;
        z = calculatedQuat4f.z;
    }

    public void mul(float w, float x, float y, float z) {
        // Same product with raw components. The vecmath constructor takes x, y, z, w, so the
        // w-first arguments are reordered here.
        toQuat4f().mul(new Quat4f(x, y, z, w));
        this.w = calculatedQuat4f.w;
        this.x = calculatedQuat4f.x;
        this.y = calculatedQuat4f.y;
        this.z = calculatedQuat4f.z;
    }

    public double getNorm() {
        // Euclidean length, which is 1 for a pure rotation. The squares and their sum are computed
        // in float and widened to double only for the square root.
        return Math.sqrt(w * w + x * x + y * y + z * z);
    }

    public Quaternion normalize() {
        // Returns a new unit-length copy and leaves this unchanged; for example, (2,0,0,0) becomes
        // (1,0,0,0). When the norm is below the threshold it logs and returns null, and that null
        // reaches callers such as createFromAxisAngle.
        double norm = getNorm();

        long EXPONENT_OFFSET = 1023L;
        // Shifting (1023 − 1022) = 1 into bit 52 sets the exponent field to 1 with a zero
        // mantissa, which is Double.MIN_NORMAL (2^-1022). Float squares underflow long before that
        // size; components of about 1e-23 square to zero in float. In practice, only a zero length
        // or such tiny components trip the check.
        if (norm < Double.longBitsToDouble((EXPONENT_OFFSET - 1022L) << 52)) {
            Core.console.LogError("Quaternion normal < SAFE_MIN");
            return null;
        }

        return new Quaternion(w / norm, x / norm, y / norm, z / norm);
    }

    public void selfNormalize() {
        // In-place version. When the norm is tiny it logs and leaves the components as they are. A
        // NaN norm fails the less-than test and is divided through, so NaN spreads to all four
        // components.
        double norm = getNorm();

        long EXPONENT_OFFSET = 1023L;
        if (norm < Double.longBitsToDouble((EXPONENT_OFFSET - 1022L) << 52)) {
            Core.console.LogError("Quaternion normal < SAFE_MIN");
            return;
        }

        w = (float) (w / norm);
        x = (float) (x / norm);
        y = (float) (y / norm);
        z = (float) (z / norm);
    }

    //euler-------------------------------------------------------
    @Expose
    public float w, x, y, z;

    /**
     * Returns the cached angles without refreshing them; call generateEuler() or update() first to
     * get current values. The null branch recreates the cache if the field was ever cleared.
     */
    public EulerAngles getEulerAngles() {
        if (eulerAngles == null) {
            eulerAngles = new EulerAngles();
        }
        return eulerAngles;
    }

    /**
     * Euler-angle form of this rotation. It is created eagerly and refreshed by update(),
     * generateEuler() and the script accessors.
     */
    private EulerAngles eulerAngles = new EulerAngles();

    public void selfLookTo(Vector3 from, Vector3 vec) {
        com.jme3.math.Quaternion q = new com.jme3.math.Quaternion();
        // Sets this instance to jME's lookAt rotation, facing along vec.remove(from) after
        // normalizing, with world up fixed at (0,1,0).
        q = q.lookAt(vec.remove(from).normalize().toVector3fJME(), new Vector3f(0, 1, 0));
        set(q);
    }

    public void generateEuler() {
        // Refreshes the cache through the overload that takes this quaternion; update() uses the
        // overload that takes components.
        getEulerAngles().generateEuler(this);
    }

    public void fromEuler(float eex, float eey, float eez) {
        // Degrees in: each angle goes through Mathf.toRadians before jME's fromAngles. Example:
        // fromEuler(0, 90, 0) gives w ≈ 0.7071 and y ≈ 0.7071. The Euler cache is not updated
        // here.
        com.jme3.math.Quaternion q = new com.jme3.math.Quaternion();
        q = q.fromAngles((float) Mathf.toRadians(eex), (float) Mathf.toRadians(eey), (float) Mathf.toRadians(eez));

        set(q);
    }

    public void fromEuler(Vector3 euler) {
        // A null vector is ignored and leaves the rotation unchanged.
        if (euler != null) {
            fromEuler(euler.x, euler.y, euler.z);
        }
    }

    //conversions-------------------------------------------------
    public void set(Quat4f quat4f) {
        // Copies the named Quat4f fields; a null argument throws NullPointerException, unlike
        // set(Quaternion).
        w = quat4f.w;
        x = quat4f.x;
        y = quat4f.y;
        z = quat4f.z;
    }

    public void setIdentity() {
        // Identical in effect to fromIdentity().
        w = 1;
        x = 0;
        y = 0;
        z = 0;
    }

    public void setInvertLeftHanded(Quat4f quat4f) {
        // Copies the conjugate: w is kept and the vector part is negated. For a unit quaternion
        // this is the same axis with the angle reversed.
        w = quat4f.w;
        x = -quat4f.x;
        y = -quat4f.y;
        z = -quat4f.z;
    }

    public void set(Quaternion quaternion) {
        // A null source is ignored, so this overload can be passed optional values.
        if (quaternion != null) {
            this.w = quaternion.w;
            this.x = quaternion.x;
            this.y = quaternion.y;
            this.z = quaternion.z;
        }
    }

    public void set(Float[] quaternion) {
        // Same x, y, z, w array layout as the array constructors, with w last.
        x = quaternion[0];
        y = quaternion[1];
        z = quaternion[2];
        w = quaternion[3];
    }

    public void set(float[] quaternion) {
        x = quaternion[0];
        y = quaternion[1];
        z = quaternion[2];
        w = quaternion[3];
    }

    public void set(com.jme3.math.Quaternion quaternion) {
        // Copies through jME's getters; the source object is not kept.
        w = (float) quaternion.getW();
        x = (float) quaternion.getX();
        y = (float) quaternion.getY();
        z = (float) quaternion.getZ();
    }

    public void set(
            float w,
            float x,
            float y,
            float z
    ) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void fromIdentity() {
        // Same effect as setIdentity().
        w = 1;
        x = 0;
        y = 0;
        z = 0;
    }

    /**
     * Scratch Quat4f reused by toQuat4f() and mul(). It is created lazily and released by
     * TurnGarbage().
     */
    private Quat4f calculatedQuat4f;

    public Quat4f toQuat4f() {
        // Returns the same object on every call and overwrites it each time. Callers who need to
        // keep the value must copy it, and mul() depends on computing directly into it.
        if (calculatedQuat4f == null)
            calculatedQuat4f = new Quat4f();
        calculatedQuat4f.w = w;
        calculatedQuat4f.x = x;
        calculatedQuat4f.y = y;
        calculatedQuat4f.z = z;
        return calculatedQuat4f;
    }

    public com.jme3.math.Quaternion toQuaternionJME3() {
        // jME's set takes x, y, z, w, so the fields are passed in that order. A new jME object is
        // made on each call.
        com.jme3.math.Quaternion q = new com.jme3.math.Quaternion();
        q.set((float) x, (float) y, (float) z, (float) w);
        return q;
    }

    //------------------------------------------------------------
    @Override
    public Quaternion clone() {
        // Copies only the four components. Slerp state, the cached Quat4f and the runtime wrapper
        // are not carried over, and the copy starts with a fresh Euler cache.
        return new Quaternion(w, x, y, z);
    }

    public boolean equally(Quaternion q) {
        // All equally overloads delegate to QuaternionUtils.equals. The four-float form takes w
        // first, like the constructors.
        return QuaternionUtils.equals(this, q);
    }

    public boolean equally(Quat4f q) {
        return QuaternionUtils.equals(this, q);
    }

    public boolean equally(
            float w,
            float x,
            float y,
            float z
    ) {
        return QuaternionUtils.equals(this, w, x, y, z);
    }

    public boolean equally(float a) {
        // Compares this quaternion against a single value, by whatever rule QuaternionUtils.equals
        // applies to that overload.
        return QuaternionUtils.equals(this, a);
    }

    //Especial--------------------------------------------------
    public Quaternion isolateX() {
        // θ = atan2(x, w), and the result (cosθ, sinθ, 0, 0) is always unit length: a rotation of
        // 2θ about X only, with y and z ignored. Example: (0.5, 0.5, 0.5, 0.5) gives θ = π/4, so
        // the result is (0.7071, 0.7071, 0, 0), which is 90° about X. An all-zero input gives θ =
        // 0, the identity.
        float theta = (float) Math.atan2(x, w);
        return new Quaternion(Math.cos(theta), Math.sin(theta), 0, 0);
    }

    public Quaternion isolateY() {
        // Same construction about Y, using θ = atan2(y, w) and placing sinθ in y.
        float theta = (float) Math.atan2(y, w);
        return new Quaternion(Math.cos(theta), 0, Math.sin(theta), 0);
    }

    public Quaternion isolateZ() {
        // Same construction about Z, using θ = atan2(z, w); the result is also printed to standard
        // output.
        float theta = (float) Math.atan2(z, w);
        Quaternion rot = new Quaternion(Math.cos(theta), 0, 0, Math.sin(theta));
        System.out.println(rot.toString());
        return rot;
    }

    public static Quaternion createFromAxisAngle(double _x, double _y, double _z, double a) {
        // The angle is in radians and is halved, because a quaternion stores sin and cos of half
        // the rotation. The axis should be unit length, since normalize rescales w as well.
        // Example: axis (0,2,0) with π/2 gives (0.7071, 0, 1.4142, 0) of norm 1.5811, so w becomes
        // 0.4472 and the rotation is 126.9° instead of 90°.
        double factor = Math.sin(a / 2.0);

        double x = _x * factor;
        double y = _y * factor;
        double z = _z * factor;
        double w = Math.cos(a / 2.0);

        // normalize can return null here. With a zero axis and a = π, every component is zero.
        return new Quaternion((float) w, (float) x, (float) y, (float) z).normalize();
    }

    public static Quaternion createFromAxisAngle(Vector3 vector, double a) {

        // Same as the double overload, reading the axis from a Vector3; a null vector throws
        // NullPointerException.
        double factor = Math.sin(a / 2.0);

        double x = vector.x * factor;
        double y = vector.y * factor;
        double z = vector.z * factor;
        double w = Math.cos(a / 2.0);

        return new Quaternion((float) w, (float) x, (float) y, (float) z).normalize();
    }

    /**
     * In-place axis-angle build. Example: axis (0,1,0) with a = π/2 gives factor 0.7071 and w
     * 0.7071, so the result is (0.7071, 0, 0.7071, 0), already unit length.
     */
    public void selfCreateFromAxisAngle(Vector3 vector, double a) {

        double factor = Math.sin(a / 2.0);

        double x = vector.x * factor;
        double y = vector.y * factor;
        double z = vector.z * factor;
        double w = Math.cos(a / 2.0);

        this.w = (float) w;
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
        selfNormalize();

        // A NaN component, from a NaN axis or angle, is replaced by the raw value stored on the
        // previous call, or 0 on the first call.
        if (Float.isNaN(this.w)) this.w = nonNaNW;
        if (Float.isNaN(this.x)) this.x = nonNaNX;
        if (Float.isNaN(this.y)) this.y = nonNaNY;
        if (Float.isNaN(this.z)) this.z = nonNaNZ;

        // These are this call's un-normalized locals, stored before the fallback. They hold
        // whatever this call computed, NaN included, for the next call to use.
        nonNaNW = (float) w;
        nonNaNX = (float) x;
        nonNaNY = (float) y;
        nonNaNZ = (float) z;

    }

    /**
     * orig is the start snapshot and slerpTo the target; both are non-null only while an
     * update()-driven interpolation is running.
     */
    private Quaternion orig, slerpTo;
    /**
     * slerpSpeed is progress per unit of delta time. slerpProgress grows from 0 toward 1 while an
     * interpolation runs and is reset to 0 when it ends.
     */
    private float slerpSpeed, slerpProgress;

    public static Quaternion zero() {
        // Returns a fresh identity quaternion (w=1), so callers can change it without affecting
        // any shared value. t_zero is set to the identity as well but is not the object returned.
        if (t_zero == null)
            t_zero = new Quaternion();
        t_zero.set(1, 0, 0, 0);
        return new Quaternion();
    }

    /**
     * Static instance written by zero(), created on its first call.
     */
    private static Quaternion t_zero;

    public static Quaternion identity() {
        // A new identity on every call.
        return new Quaternion();
    }

    /**
     * Spherical interpolation with a linear fallback. t = 0 returns q1's components and t = 1
     * returns q2's, or their negation after the sign flip. Values of t outside [0,1] are not
     * clamped.
     */
    public static Quaternion merge(Quaternion q1, Quaternion q2, float slerpProgress) {
        // A null input yields the identity rather than null.
        if (q1 == null || q2 == null) return new Quaternion();
        // Exactly equal inputs return a copy. This skips acos and the division by sin θ, which
        // would be zero.
        if (q1.x == q2.x && q1.y == q2.y && q1.z == q2.z && q1.w == q2.w)
            return q1.clone();

        // 4D dot product; for unit inputs it is the cosine of half the angle between the two
        // rotations.
        float result = (q1.x * q2.x) + (q1.y * q2.y) + (q1.z * q2.z) + (q1.w * q2.w);

        // q and −q are the same rotation, so flipping q2 when the dot product is negative makes
        // the path the shorter one. The negation is written into q2 itself, so the caller's object
        // changes sign.
        if (result < 0.0f) {
            // Negate the second quaternion and the result of the dot product
            q2.x = -q2.x;
            q2.y = -q2.y;
            q2.z = -q2.z;
            q2.w = -q2.w;
            result = -result;
        }

        // Set the first and second scale for the interpolation
        float scale0 = 1 - slerpProgress;
        float scale1 = slerpProgress;

        // Check if the angle between the 2 quaternions was big enough to
        // warrant such calculations
        if ((1 - result) > 0.1f) {// Get the angle between the 2 quaternions,
            // and then store the sin() of that angle
            float theta = Mathf.acosRad(result);
            float invSinTheta = 1f / Mathf.sinRad(theta);

            // Calculate the scale for q1 and q2, according to the angle and
            // it's sine value
            scale0 = Mathf.sinRad((1 - slerpProgress) * theta) * invSinTheta;
            scale1 = Mathf.sinRad((slerpProgress * theta)) * invSinTheta;
        }
        // Calculate the x, y, z and w values for the quaternion by using a
        // special form of linear interpolation for quaternions.
        return new Quaternion(
                (scale0 * q1.w) + (scale1 * q2.w),
                (scale0 * q1.x) + (scale1 * q2.x),
                (scale0 * q1.y) + (scale1 * q2.y),
                (scale0 * q1.z) + (scale1 * q2.z));
    }

    public static Quaternion lookTo(Vector3 vec) {
        // Returns a new quaternion facing along the normalized vec, with world up (0,1,0); no
        // instance is modified.
        com.jme3.math.Quaternion q = new com.jme3.math.Quaternion();
        q = q.lookAt(vec.normalize().toVector3fJME(), new Vector3f(0, 1, 0));
        return new Quaternion(q);
    }

    public static Quaternion lookTo(Vector3 from, Vector3 vec) {
        // Static counterpart of selfLookTo: the direction is vec.remove(from), normalized, and the
        // result is a new quaternion.
        com.jme3.math.Quaternion q = new com.jme3.math.Quaternion();
        q = q.lookAt(vec.remove(from).normalize().toVector3fJME(), new Vector3f(0, 1, 0));
        return new Quaternion(q);
    }

    //UTILS-----------------------------------------------
    @Override
    public String toString() {
        // Prints w first, matching the component constructors, not the array layout.
        return "( " +
                w +
                " , " +
                x +
                " , " +
                y +
                " , " +
                z +
                " )";
    }

    public String toString(int decimals) {
        // Locale.US forces a dot as the decimal separator. Example: the identity with decimals 2
        // prints "( 1.00 , 0.00 , 0.00 , 0.00 )".
        return "( " +
                String.format(Locale.US, "%." + decimals + "f", w) +
                " , " +
                String.format(Locale.US, "%." + decimals + "f", x) +
                " , " +
                String.format(Locale.US, "%." + decimals + "f", y) +
                " , " +
                String.format(Locale.US, "%." + decimals + "f", z) +
                " )";
    }

    /**
     * Wrapper built on the first toJAVARuntime() call and kept for later calls.
     */
    JAVARuntime.Quaternion run;

    public JAVARuntime.Quaternion toJAVARuntime() {
        // Every call after the first returns the same wrapper, which was built around this
        // instance.
        if (run == null) {
            run = new JAVARuntime.Quaternion(this);
            return run;
        }
        return run;
    }

    //Recollector------------------------------------------------
    public void TurnGarbage() {
        // Drops the cached Quat4f, which toQuat4f() recreates on demand, and asks the Euler cache
        // to release its own data.
        calculatedQuat4f = null;
        eulerAngles.TurnGarbage();
    }

    //NodeScript-------------------------------------------------
    public static void initInterpreteList() {
        // Entries are added in a fixed order, and that order becomes the order of the dictionary
        // array.
        List<CD> out = new ArrayList<>();

        // "eulerVector" reads the rotation as Euler degrees, regenerated from the components, and
        // writes it back through fromEuler.
        out.add(new CD("eulerVector", Variable.Type.Vector3, new CDInterface() {
            @Override
            public Variable get(ObjectScripts script, Variable entry) {
                if (entry.type == Variable.Type.Quaternion) {
                    entry.quaternion_value.getEulerAngles().generateEuler(
                            entry.quaternion_value.w,
                            entry.quaternion_value.x,
                            entry.quaternion_value.y,
                            entry.quaternion_value.z);

                    // Wraps the regenerated Euler vector held by the cache in a new script
                    // variable named "_nv".
                    return new Variable("_nv", entry.quaternion_value.getEulerAngles().vector);
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + entry.name);
                }
                return null;
            }

            // The setter checks in order: both variables non-null, then the entry holds a
            // quaternion, then the value is a Vector3. Each failure logs and leaves the rotation
            // unchanged.
            public void set(ObjectScripts script, Variable entry, Variable value) {
                if (entry != null && value != null) {
                    if (entry.type == Variable.Type.Quaternion && entry.quaternion_value != null) {
                        if (value.type == Variable.Type.Vector3) {
                            entry.quaternion_value.fromEuler(value.vector3_value);
                        } else {
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " +
                                    Variable.Type.Vector3 + " ) Provided type ( " + value.type + " )");
                        }
                    } else {
                        Core.console.LogError("Trying to eulerAngles on a variable that are not a Quaternion");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        // "x" is the Euler angle about X in degrees, not the raw component; "qx" exposes the
        // component.
        out.add(new CD("x", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts script, Variable entry) {
                if (entry == null) {
                    Core.console.LogError("Trying to get x on a variable that are not a Quaternion");
                    return null;
                }

                // The getter regenerates from the current components, so it never returns a stale
                // cached angle.
                if (entry.type == Variable.Type.Quaternion && entry.quaternion_value != null) {
                    entry.quaternion_value.getEulerAngles().generateEuler(
                            entry.quaternion_value.w,
                            entry.quaternion_value.x,
                            entry.quaternion_value.y,
                            entry.quaternion_value.z);

                    return new Variable("_nv", entry.quaternion_value.getEulerAngles().vector.x);
                } else {
                    Core.console.LogError("Trying to get x on a variable that are not a Quaternion");
                }
                return null;
            }


            public void set(ObjectScripts script, Variable entry, Variable value) {
                if (entry == null) {
                    Core.console.LogError("Trying to set x on a variable that are not a Quaternion");
                    return;
                }

                // The setter regenerates first so the other two angles come from the current
                // rotation; it then replaces one angle and rebuilds the rotation through
                // fromEuler.
                if (entry.type == Variable.Type.Quaternion && entry.quaternion_value != null) {
                    entry.quaternion_value.getEulerAngles().generateEuler(
                            entry.quaternion_value.w,
                            entry.quaternion_value.x,
                            entry.quaternion_value.y,
                            entry.quaternion_value.z);

                    // A null value is ignored with no log, leaving the rotation unchanged.
                    if (value != null) {
                        if (value.type == Variable.Type.Float) {
                            entry.quaternion_value.getEulerAngles().vector.x = value.float_value;
                            entry.quaternion_value.fromEuler(entry.quaternion_value.getEulerAngles().vector);
                        } else if (value.type == Variable.Type.Int) {
                            // An Int value is widened to float degrees.
                            entry.quaternion_value.getEulerAngles().vector.x = value.int_value;
                            entry.quaternion_value.fromEuler(entry.quaternion_value.getEulerAngles().vector);
                        } else {
                            Core.console.LogError("NS Error: quaternion.x needs a float/int variable");
                        }
                    }

                } else {
                    Core.console.LogError("Trying to set x on a variable that are not a Quaternion");
                }
            }
        }));

        // "y" follows the same regenerate, replace and rebuild pattern, for the angle about Y.
        out.add(new CD("y", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts script, Variable entry) {
                if (entry == null) {
                    Core.console.LogError("Trying to get y on a variable that are not a Quaternion");
                    return null;
                }

                if (entry.type == Variable.Type.Quaternion && entry.quaternion_value != null) {
                    entry.quaternion_value.getEulerAngles().generateEuler(
                            entry.quaternion_value.w,
                            entry.quaternion_value.x,
                            entry.quaternion_value.y,
                            entry.quaternion_value.z);

                    return new Variable("_nv", entry.quaternion_value.getEulerAngles().vector.y);
                } else {
                    Core.console.LogError("Trying to get y on a variable that are not a Quaternion");
                }
                return null;
            }


            public void set(ObjectScripts script, Variable entry, Variable value) {
                if (entry == null) {
                    Core.console.LogError("Trying to set y on a variable that are not a Quaternion");
                    return;
                }
                if (entry.type == Variable.Type.Quaternion && entry.quaternion_value != null) {
                    entry.quaternion_value.getEulerAngles().generateEuler(
                            entry.quaternion_value.w,
                            entry.quaternion_value.x,
                            entry.quaternion_value.y,
                            entry.quaternion_value.z);

                    if (value != null) {
                        if (value.type == Variable.Type.Float) {
                            entry.quaternion_value.getEulerAngles().vector.y = value.float_value;
                            entry.quaternion_value.fromEuler(entry.quaternion_value.getEulerAngles().vector);
                        } else if (value.type == Variable.Type.Int) {
                            entry.quaternion_value.getEulerAngles().vector.y = value.int_value;
                            entry.quaternion_value.fromEuler(entry.quaternion_value.getEulerAngles().vector);
                        } else {
                            Core.console.LogError("NS Error: quaternion.y needs a float/int variable");
                        }
                    }

                } else {
                    Core.console.LogError("Trying to set y on a variable that are not a Quaternion");
                }
            }
        }));

        // "z" follows the same pattern for the angle about Z.
        out.add(new CD("z", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts script, Variable entry) {
                if (entry == null) {
                    Core.console.LogError("Trying to get z on a variable that are not a Quaternion");
                    return null;
                }

                if (entry.type == Variable.Type.Quaternion && entry.quaternion_value != null) {
                    entry.quaternion_value.getEulerAngles().generateEuler(
                            entry.quaternion_value.w,
                            entry.quaternion_value.x,
                            entry.quaternion_value.y,
                            entry.quaternion_value.z);

                    return new Variable("_nv", entry.quaternion_value.getEulerAngles().vector.z);
                } else {
                    Core.console.LogError("Trying to get z on a variable that are not a Quaternion");
                }
                return null;
            }


            public void set(ObjectScripts script, Variable entry, Variable value) {
                if (entry == null) {
                    Core.console.LogError("Trying to set z on a variable that are not a Quaternion");
                    return;
                }
                if (entry.type == Variable.Type.Quaternion && entry.quaternion_value != null) {
                    entry.quaternion_value.getEulerAngles().generateEuler(
                            entry.quaternion_value.w,
                            entry.quaternion_value.x,
                            entry.quaternion_value.y,
                            entry.quaternion_value.z);

                    if (value != null) {
                        if (value.type == Variable.Type.Float) {
                            entry.quaternion_value.getEulerAngles().vector.z = value.float_value;
                            entry.quaternion_value.fromEuler(entry.quaternion_value.getEulerAngles().vector);
                        } else if (value.type == Variable.Type.Int) {
                            entry.quaternion_value.getEulerAngles().vector.z = value.int_value;
                            entry.quaternion_value.fromEuler(entry.quaternion_value.getEulerAngles().vector);
                        } else {
                            Core.console.LogError("NS Error: quaternion.z needs a float/int variable");
                        }
                    }

                } else {
                    Core.console.LogError("Trying to set z on a variable that are not a Quaternion");
                }
            }
        }));

            /*
                W
             */

        out.add(new CD("qw", Variable.Type.Float, new CDInterface() {
            // "qw" reads and writes the raw w component. Nothing renormalizes after a write, so
            // component edits can leave a non-unit quaternion.
            @Override
            public Variable get(ObjectScripts script, Variable entry) {
                if (entry.type == Variable.Type.Quaternion) {
                    return new Variable("_nv", entry.quaternion_value.w);
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + entry.name);
                }
                return null;
            }

            public void set(ObjectScripts script, Variable entry, Variable value) {
                if (entry != null && value != null) {
                    // Float and Int values are accepted, with Int widened to float; any other type
                    // logs and changes nothing.
                    if (value.type == Variable.Type.Float) {
                        entry.quaternion_value.w = value.float_value;
                    } else if (value.type == Variable.Type.Int) {
                        entry.quaternion_value.w = value.int_value;
                    } else {
                        Core.console.LogError("NS Error: quaternion.w needs a float/int variable");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

            /*
                X
             */

        out.add(new CD("qx", Variable.Type.Float, new CDInterface() {
            // "qx" exposes the raw x component, with the same Float or Int rules as "qw".
            @Override
            public Variable get(ObjectScripts script, Variable entry) {
                if (entry.type == Variable.Type.Quaternion) {
                    return new Variable("_nv", entry.quaternion_value.x);
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + entry.name);
                }
                return null;
            }

            public void set(ObjectScripts script, Variable entry, Variable value) {
                if (entry != null && value != null) {
                    if (value.type == Variable.Type.Float) {
                        entry.quaternion_value.x = value.float_value;
                    } else if (value.type == Variable.Type.Int) {
                        entry.quaternion_value.x = value.int_value;
                    } else {
                        Core.console.LogError("NS Error: quaternion.x needs a float/int variable");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

            /*
                Y
             */

        out.add(new CD("qy", Variable.Type.Float, new CDInterface() {
            // "qy" exposes the raw y component.
            @Override
            public Variable get(ObjectScripts script, Variable entry) {
                if (entry.type == Variable.Type.Quaternion) {
                    return new Variable("_nv", entry.quaternion_value.y);
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + entry.name);
                }
                return null;
            }

            public void set(ObjectScripts script, Variable entry, Variable value) {
                if (entry != null && value != null) {
                    if (value.type == Variable.Type.Float) {
                        entry.quaternion_value.y = value.float_value;
                    } else if (value.type == Variable.Type.Int) {
                        entry.quaternion_value.y = value.int_value;
                    } else {
                        Core.console.LogError("NS Error: quaternion.y needs a float/int variable");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

            /*
                Z
             */

        out.add(new CD("qz", Variable.Type.Float, new CDInterface() {
            // "qz" exposes the raw z component.
            @Override
            public Variable get(ObjectScripts script, Variable entry) {
                if (entry.type == Variable.Type.Quaternion) {
                    return new Variable("_nv", entry.quaternion_value.z);
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + entry.name);
                }
                return null;
            }

            public void set(ObjectScripts script, Variable entry, Variable value) {
                if (entry != null && value != null) {
                    if (value.type == Variable.Type.Float) {
                        entry.quaternion_value.z = value.float_value;
                    } else if (value.type == Variable.Type.Int) {
                        entry.quaternion_value.z = value.int_value;
                    } else {
                        Core.console.LogError("NS Error: quaternion.z needs a float/int variable");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        // blend(target, t) takes a Quaternion and a Float or Int. With a wrong-typed target it
        // logs and still returns true without interpolating. With a wrong-typed t, t stays 0.
        out.add(new CD(new Caller("blend()", new CallerInterface() {
            @Override
            public Variable call(CallerPL parameters) {
                if (parameters.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: blend() was called with the 1 variable null");
                    return null;
                }
                if (parameters.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: blend() was called with the 2 variable null");
                    return null;
                }
                if (parameters.getParent() != null) {
                    if (parameters.getParent().quaternion_value != null) {
                        if (parameters.getParent().type == Variable.Type.Quaternion) {
                            Quaternion toLerp = null;
                            float increment = 0;

                            if (parameters.getVariables().get(0).type == Variable.Type.Quaternion) {
                                toLerp = parameters.getVariables().get(0).quaternion_value;
                            } else {
                                Core.console.LogError("NS Error: blend() needs a Quaternion 1 variable");
                            }

                            if (parameters.getVariables().get(1).type == Variable.Type.Float) {
                                increment = parameters.getVariables().get(1).float_value;
                            } else if (parameters.getVariables().get(1).type == Variable.Type.Int) {
                                increment = parameters.getVariables().get(1).int_value;
                            } else {
                                Core.console.LogError("NS Error: blend() needs a Float/Int 2 variable");
                            }

                            if (toLerp != null) {
                                // The parent quaternion is passed as the start and again in both
                                // trailing slots of QuaternionUtils.interpolate.
                                QuaternionUtils.interpolate(
                                        parameters.getParent().quaternion_value, toLerp, increment,
                                        parameters.getParent().quaternion_value, parameters.getParent().quaternion_value);
                            }
                            return new Variable("", true);
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling blend() on a null Quaternion");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling blend() on a null Quaternion");
                }
                // Returns false when the parent is null or holds a null quaternion. A parent of
                // another type skips the log and also returns false.
                return new Variable("", false);
            }
        }, 2, Variable.Type.Boolean)));

        // lookTo(from, to) returns a new quaternion and leaves the parent unchanged. A null first
        // argument means the origin, and a wrong-typed first argument also falls back to the
        // origin with a log.
        out.add(new CD(new Caller("lookTo()", new CallerInterface() {
            @Override
            public Variable call(CallerPL parameters) {
                if (parameters.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: lookTo() was called with the 2 variable null");
                    return null;
                }
                if (parameters.getParent() != null) {
                    if (parameters.getParent().quaternion_value != null) {
                        if (parameters.getParent().type == Variable.Type.Quaternion) {
                            Vector3 from = null;
                            Vector3 to = null;
                            if (parameters.getVariables().get(0) != null) {
                                if (parameters.getVariables().get(0).type == Variable.Type.Vector3) {
                                    from = parameters.getVariables().get(0).vector3_value;
                                } else {
                                    from = new Vector3(0, 0, 0);
                                    Core.console.LogError("NS Error: lookTo() needs a Vector3 1 variable");
                                }
                            } else {
                                from = new Vector3(0, 0, 0);
                            }
                            // from can be null here only when a Vector3 variable carries a null
                            // vector3_value.
                            if (from == null) {
                                Core.console.LogError("NS Error: lookTo() Trying to calculate the 1 variable null");
                                return null;
                            }

                            if (parameters.getVariables().get(1).type == Variable.Type.Vector3) {
                                to = parameters.getVariables().get(1).vector3_value;
                            } else {
                                Core.console.LogError("NS Error: lookTo() needs a Vector3 2 variable");
                            }
                            // to is null when the second argument has the wrong type or holds a
                            // null vector.
                            if (to == null) {
                                Core.console.LogError("NS Error: lookTo() Trying to calculate the 2 variable null");
                                return null;
                            }

                            return new Variable("", Quaternion.lookTo(from, to));
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling lookTo() on a null Quaternion");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling lookTo() on a null Quaternion");
                }
                return null;
            }
        }, 2, Variable.Type.Quaternion)));

        // selfLookTo(from, to) follows the same argument rules as lookTo() but writes the rotation
        // into the parent and returns true.
        out.add(new CD(new Caller("selfLookTo()", new CallerInterface() {
            @Override
            public Variable call(CallerPL parameters) {
                if (parameters.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: lookTo() was called with the 2 variable null");
                    return null;
                }
                if (parameters.getParent() != null) {
                    if (parameters.getParent().quaternion_value != null) {
                        if (parameters.getParent().type == Variable.Type.Quaternion) {
                            Vector3 from = null;
                            Vector3 to = null;
                            if (parameters.getVariables().get(0) != null) {
                                if (parameters.getVariables().get(0).type == Variable.Type.Vector3) {
                                    from = parameters.getVariables().get(0).vector3_value;
                                } else {
                                    from = new Vector3(0, 0, 0);
                                    Core.console.LogError("NS Error: selfLookTo() needs a Vector3 1 variable");
                                }
                            } else {
                                from = new Vector3(0, 0, 0);
                            }
                            if (from == null) {
                                Core.console.LogError("NS Error: selfLookTo() Trying to calculate the 1 variable null");
                                return null;
                            }

                            if (parameters.getVariables().get(1).type == Variable.Type.Vector3) {
                                to = parameters.getVariables().get(1).vector3_value;
                            } else {
                                Core.console.LogError("NS Error: selfLookTo() needs a Vector3 2 variable");
                            }
                            if (to == null) {
                                Core.console.LogError("NS Error: selfLookTo() Trying to calculate the 2 variable null");
                                return null;
                            }

                            // set copies the components, so the parent keeps its own instance and
                            // no reference to the temporary.
                            parameters.getParent().quaternion_value.set(Quaternion.lookTo(from, to));

                            return new Variable("", true);
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling selfLookTo() on a null Quaternion");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling selfLookTo() on a null Quaternion");
                }
                return null;
            }
        }, 2, Variable.Type.Quaternion)));

        // merge(target, t) sets the parent to Quaternion.merge(parent, target, t). Since merge may
        // negate the target in place, the script's target variable can change sign without
        // changing the rotation it represents.
        out.add(new CD(new Caller("merge()", new CallerInterface() {
            @Override
            public Variable call(CallerPL parameters) {
                if (parameters.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: merge() was called with the 1 variable null");
                    return null;
                }
                if (parameters.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: merge() was called with the 2 variable null");
                    return null;
                }
                if (parameters.getParent() != null) {
                    if (parameters.getParent().quaternion_value != null) {
                        if (parameters.getParent().type == Variable.Type.Quaternion) {
                            Quaternion toLerp = null;
                            float increment = 0;

                            if (parameters.getVariables().get(0).type == Variable.Type.Quaternion) {
                                toLerp = parameters.getVariables().get(0).quaternion_value;
                            } else {
                                Core.console.LogError("NS Error: merge() needs a Quaternion 1 variable");
                            }

                            if (parameters.getVariables().get(1).type == Variable.Type.Float) {
                                increment = parameters.getVariables().get(1).float_value;
                            } else if (parameters.getVariables().get(1).type == Variable.Type.Int) {
                                increment = parameters.getVariables().get(1).int_value;
                            } else {
                                Core.console.LogError("NS Error: slerp() needs a int 2 variable");
                            }

                            if (toLerp != null) {
                                parameters.getParent().quaternion_value.set(
                                        Quaternion.merge(
                                                parameters.getParent().quaternion_value,
                                                toLerp, increment));
                            }
                            return new Variable("", true);
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling merge() on a null Quaternion");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling merge() on a null Quaternion");
                }
                return new Variable("", false);
            }
        }, 2, Variable.Type.Boolean)));

        // mergeBySecond(target, rate) uses t = rate × scaled delta time, so each call moves a
        // fraction of the remaining way. Example: rate 2 and delta 0.016 give t = 0.032; on the
        // slerp branch about 0.968^60 ≈ 14% of the angle remains after 60 calls, and the target is
        // approached but not reached.
        out.add(new CD(new Caller("mergeBySecond()", new CallerInterface() {
            @Override
            public Variable call(CallerPL parameters) {
                if (parameters.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: mergeBySecond() was called with the 1 variable null");
                    return null;
                }
                if (parameters.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: mergeBySecond() was called with the 2 variable null");
                    return null;
                }
                if (parameters.getParent() != null) {
                    if (parameters.getParent().quaternion_value != null) {
                        if (parameters.getParent().type == Variable.Type.Quaternion) {
                            Quaternion toLerp = null;
                            float increment = 0;

                            if (parameters.getVariables().get(0).type == Variable.Type.Quaternion) {
                                toLerp = parameters.getVariables().get(0).quaternion_value;
                            } else {
                                Core.console.LogError("NS Error: mergeBySecond() needs a Quaternion 1 variable");
                            }

                            if (parameters.getVariables().get(1).type == Variable.Type.Float) {
                                // Time.getScaledDeltaTime() is used here, while update() uses
                                // Time.getDeltaTime().
                                increment = parameters.getVariables().get(1).float_value * Time.getScaledDeltaTime();
                            } else if (parameters.getVariables().get(1).type == Variable.Type.Int) {
                                increment = parameters.getVariables().get(1).int_value * Time.getScaledDeltaTime();
                            } else {
                                Core.console.LogError("NS Error: mergeBySecond() needs a int 2 variable");
                            }

                            if (toLerp != null) {
                                parameters.getParent().quaternion_value.set(
                                        Quaternion.merge(
                                                parameters.getParent().quaternion_value,
                                                toLerp, increment));
                            }
                            return new Variable("", true);
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling mergeBySecond() on a null Quaternion");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling mergeBySecond() on a null Quaternion");
                }
                return new Variable("", false);
            }
        }, 2, Variable.Type.Boolean)));

        // zero() resets the parent to the identity; a null quaternion value is replaced by a new
        // instance. A parent of another type returns false without a log.
        out.add(new CD(new Caller("zero()", new CallerInterface() {
            @Override
            public Variable call(CallerPL parameters) {

                if (parameters.getParent() != null) {
                    if (parameters.getParent().type == Variable.Type.Quaternion) {
                        if (parameters.getParent().quaternion_value != null) {
                            parameters.getParent().quaternion_value.set(Quaternion.zero());
                        } else {
                            parameters.getParent().quaternion_value = Quaternion.zero().clone();
                        }
                        return new Variable("", true);
                    }
                } else {
                    Core.console.LogError("NS Error: Calling zero() on a null Quaternion");
                }
                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        // clone() returns a new variable holding a copy. The parent is not modified, and a parent
        // that is not a quaternion yields null.
        out.add(new CD(new Caller("clone()", new CallerInterface() {
            @Override
            public Variable call(CallerPL parameters) {

                if (parameters.getParent() != null) {
                    if ((parameters.getParent().type == Variable.Type.Quaternion)
                            && (parameters.getParent().quaternion_value != null)) {
                        return new Variable("", parameters.getParent().quaternion_value.clone());
                    }
                } else {
                    Core.console.LogError("NS Error: Calling clone() on a null Quaternion");
                }
                return null;
            }
        }, 0, Variable.Type.Boolean)));

        // rotateVector(v) rotates v with the left-handed flag set to true. A wrong-typed or null
        // vector is replaced by a new Vector3(), and rotating that gives the result variable.
        out.add(new CD(new Caller("rotateVector()", new CallerInterface() {
            @Override
            public Variable call(CallerPL parameters) {

                if (parameters.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: rotateVector() was called with the 1 variable null");
                    return null;
                }
                if (parameters.getParent() != null) {
                    if (parameters.getParent().quaternion_value != null) {
                        if (parameters.getParent().type == Variable.Type.Quaternion) {
                            Vector3 toLerp = null;

                            if (parameters.getVariables().get(0).type == Variable.Type.Vector3) {
                                toLerp = parameters.getVariables().get(0).vector3_value;
                            } else {
                                Core.console.LogError("NS Error: rotateVector() needs a Vector3 1 variable");
                            }

                            if (toLerp == null) {
                                toLerp = new Vector3();
                            }

                            Vector3 r = parameters.getParent().quaternion_value.rot(toLerp, true);

                            return new Variable("", r);
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling rotateVector() on a null Quaternion");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling rotateVector() on a null Quaternion");
                }
                return null;
            }
        }, 1, Variable.Type.Vector3)));


        // toArray fills the presized array, and the returned array is stored.
        dictionary = new CD[out.size()];
        dictionary = out.toArray(dictionary);
        // Constructors are rebuilt together with the dictionary, so both tables are ready after
        // this method returns.
        getConstructors();
    }

    public static void getConstructors() {
        // Each call replaces the list with a fresh one containing only the zero-argument
        // constructor.
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("Quaternion()", new CallerInterface() {
            @Override
            public Variable call(CallerPL parameters) {
                if (parameters.getParent() != null) {
                    // A new identity is produced only when the parent variable is of type New; any
                    // other parent returns null.
                    if (parameters.getParent().type == Variable.Type.New) { // pquede ser un parametro
                        return new Variable("", new Quaternion());
                    }
                }
                return null;
            }
        }, 0, Variable.Type.Quaternion)));
    }

}
