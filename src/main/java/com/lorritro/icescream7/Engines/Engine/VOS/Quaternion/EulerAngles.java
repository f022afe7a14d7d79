package com.lorritro.icescream7.Engines.Engine.VOS.Quaternion;

import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;

import java.io.Serializable;

/**
 * Euler angles in degrees of a rotation, the inverse of Quaternion.fromEuler: vector.x, y and z
 * are the angles about X, Y and Z that fromEuler(x, y, z) turns back into the same rotation.
 */
public class EulerAngles implements Serializable {

    public Vector3 vector = new Vector3();

    /**
     * Transient, so they are null after deserialization. generateEuler rebuilds them on demand.
     */
    private transient com.jme3.math.Quaternion jmeQuaternion;
    private transient float[] angles;

    public EulerAngles() {
    }

    public void generateEuler(Quaternion quaternion) {
        generateEuler(quaternion.w, quaternion.x, quaternion.y, quaternion.z);
    }

    /**
     * Refreshes vector from the components, given in w, x, y, z order.
     */
    public void generateEuler(float w, float x, float y, float z) {
        if (jmeQuaternion == null) jmeQuaternion = new com.jme3.math.Quaternion();
        if (angles == null) angles = new float[3];
        // vector is public and may have been set to null from outside.
        if (vector == null) vector = new Vector3();

        // jME takes x, y, z, w, not the w-first order of this method's parameters.
        jmeQuaternion.set(x, y, z, w);
        // toAngles fills the reused array with radians, converted to degrees below.
        jmeQuaternion.toAngles(angles);

        vector.x = Mathf.toDegrees(angles[0]);
        vector.y = Mathf.toDegrees(angles[1]);
        vector.z = Mathf.toDegrees(angles[2]);
    }

    public void TurnGarbage() {
        // Only the conversion caches are dropped; they are rebuilt on the next generateEuler.
        jmeQuaternion = null;
        angles = null;
    }
}
