package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.SkeletonBone;

import android.content.Context;

import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.MatrixUtils;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One joint of a SkinnedModelRenderer's hierarchy. index is the joint slot the mesh's vertices
 * refer to. The skinning matrix is the joint's current matrix times the inverse of its bind
 * matrix, so at the bind pose the mesh is drawn unchanged and moving the joint object drags its
 * vertices along.
 */
public class SkinJoint extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "SkinJoint";

    @Expose public String id;
    @Expose public int index;
    /**
     * Inverse of the joint's matrix in the bind pose. When the file has none, the pose of the first
     * frame is taken as the bind pose.
     */
    @Expose public float[] inverseBindMatrix;

    public SkinJoint() {
        super(SERIALIZED_NAME);
    }

    public SkinJoint(String id, int index) {
        super(SERIALIZED_NAME);
        this.id = id;
        this.index = index;
    }

    /**
     * parentMatrix times the object's local translate, rotate, scale; the local matrix alone for
     * the root joint. Null without an object.
     */
    public float[] getBoneMatrix(float[] parentMatrix, SkinJoint parentJoint) {
        // Null without an object, like SkeletonBone.getBoneMatrix.
        if (gameObject == null || gameObject.transform == null) {
            return null;
        }
        return SkeletonBone.composeMatrix(parentMatrix, gameObject.transform);
    }

    /**
     * The skinning matrix for the joint's current matrix: jointMatrix times the inverse bind
     * matrix, in a new array.
     */
    public float[] inverseMatrix(float[] jointMatrix) {
        // Lazily set: the first matrix given becomes the bind pose. On that call the result is
        // jointMatrix times its own inverse, which is identity, so the mesh is drawn unchanged.
        if (inverseBindMatrix == null) {
            inverseBindMatrix = new float[16];
            MatrixUtils.invert(jointMatrix, inverseBindMatrix);
        }
        float[] result = new float[16];
        // A new array on each call, so callers may keep it.
        MatrixUtils.multiply(result, jointMatrix, inverseBindMatrix);
        return result;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public Type getType() {
        return Type.SkinJoint;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        SkinJoint joint = new SkinJoint(id, index);
        // Copied so the clone can keep its own inverse. When it is null here, the clone takes its
        // own first matrix as the bind pose.
        joint.inverseBindMatrix = inverseBindMatrix == null ? null : inverseBindMatrix.clone();
        return joint;
    }
}
