package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.SkeletonBone;

import android.content.Context;
import android.opengl.Matrix;

import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.SBoneTransform;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.MatrixUtils;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One joint of a Skeleton. Its matrix is its object's local transform on top of the parent
 * joint's matrix, so moving or rotating a bone object moves the vertices bound to it and to the
 * bones below it. The original (bind) matrix and the global position, rotation and scale derived
 * from it are what the skeleton binds vertices with.
 */
public class SkeletonBone extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "SkeletonBone";

    /**
     * How far from its parent joint a vertex may be and still follow this bone, as a part of the
     * bone's length (the reach is twice scaleMul times that length).
     */
    @Expose public float scaleMul = 0.5f;
    /**
     * Lowest cosine between the bone and the direction from the parent joint to a vertex for that
     * vertex to follow this bone.
     */
    @Expose public float bias = 0f;
    /**
     * With the default scaleMul of 0.5 the reach is 2 × 0.5 = 1 times the bone's length.
     */
    @Expose public int index;
    @Expose public SBoneTransform editingTransform;
    @Expose public float[] originalMatrix;
    @Expose public float[] inverseMatrix;

    public transient boolean editionMode;
    /**
     * Transient: after loading, these stay null until setOriginalMatrix runs again.
     */
    public transient Vector3 globalPosition;
    public transient Quaternion globalRotation;
    public transient Vector3 globalScale;
    public transient float tempVertexDistance;

    public SkeletonBone() {
        super(SERIALIZED_NAME);
    }

    public SkeletonBone(int index, float scaleMul, SBoneTransform editingTransform, float[] originalMatrix, float[] inverseMatrix) {
        super(SERIALIZED_NAME);
        this.index = index;
        this.scaleMul = scaleMul;
        this.editingTransform = editingTransform;
        this.originalMatrix = originalMatrix;
        this.inverseMatrix = inverseMatrix;
    }

    /**
     * The bone's current matrix: parentMatrix times the object's local translate, rotate, scale, or
     * the local matrix alone for the root (null parentMatrix). Null without an object.
     */
    public float[] getBoneMatrix(float[] parentMatrix, SkeletonBone parentBone) {
        if (gameObject == null || gameObject.transform == null) {
            return null;
        }
        // The same composeMatrix builds the bind matrix, so at the bind pose this equals
        // originalMatrix.
        return composeMatrix(parentMatrix, gameObject.transform);
    }

    /**
     * parentMatrix times the local matrix of transform, in a new array.
     */
    public static float[] composeMatrix(float[] parentMatrix, Transform transform) {
        float[] local = new float[16];
        // Steps go onto identity in the order translate, rotate, scale; bind and current matrices
        // both depend on this order.
        Matrix.setIdentityM(local, 0);
        MatrixUtils.translate(local, transform.getPosition());
        MatrixUtils.rotate(local, transform.getRotation());
        MatrixUtils.scale(local, transform.getScale());
        // The root's matrix is its local matrix alone.
        if (parentMatrix == null) {
            return local;
        }
        float[] result = new float[16];
        // The parent goes on the left, so the local transform applies first and the parent's after
        // it.
        MatrixUtils.multiply(result, parentMatrix, local);
        return result;
    }

    /**
     * Stores the bind pose of this bone from its parent's (all null for the root bone): the
     * original matrix, its inverse, and the global position, rotation and scale.
     */
    public void setOriginalMatrix(float[] parentMatrix, Vector3 parentPosition, Quaternion parentRotation, Vector3 parentScale) {
        if (gameObject == null || gameObject.transform == null) {
            return;
        }
        Transform transform = gameObject.transform;
        originalMatrix = composeMatrix(parentMatrix, transform);
        inverseMatrix = new float[16];
        MatrixUtils.invert(originalMatrix, inverseMatrix);

        // Elements 12, 13 and 14 hold the translation in the column-major layout that
        // android.opengl.Matrix uses.
        globalPosition = new Vector3(originalMatrix[12], originalMatrix[13], originalMatrix[14]);

        if (parentRotation == null) {
            // With no parent, the local rotation is the global one; it is cloned so later edits to
            // the object do not change it.
            globalRotation = transform.getRotation().clone();
        } else {
            // Cloned first so that mul works on a copy and the parent's rotation is left
            // untouched.
            globalRotation = parentRotation.clone();
            globalRotation.mul(transform.getRotation());
        }

        if (parentScale == null) {
            globalScale = transform.getScale().clone();
        } else {
            // The parent's global scale combined with the local scale.
            globalScale = parentScale.multiply(transform.getScale());
        }
    }

    /**
     * Keeps the object's current local transform as the edition pose.
     */
    public void saveTransform() {
        if (gameObject == null || gameObject.transform == null) {
            return;
        }
        Transform transform = gameObject.transform;
        // Clones are kept, so moving the object later does not change the saved pose.
        editingTransform = new SBoneTransform(transform.getPosition().clone(), transform.getRotation().clone(), transform.getScale().clone());
    }

    /**
     * Puts the object back to the pose kept by saveTransform; parts never kept are left as they are.
     */
    public void resetToEditionTransform() {
        if (editingTransform == null || gameObject == null || gameObject.transform == null) {
            return;
        }
        Transform transform = gameObject.transform;
        // Values are written into the transform's own instances rather than replacing them, so the
        // kept pose can be restored again.
        if (editingTransform.position != null) transform.getPosition().set(editingTransform.position);
        if (editingTransform.rotation != null) transform.getRotation().set(editingTransform.rotation);
        if (editingTransform.scale != null) transform.getScale().set(editingTransform.scale);
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public Type getType() {
        return Type.SkeletonBone;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // The matrices are copied, but both bones hold the same editingTransform until one of them
        // calls saveTransform, which replaces it.
        SkeletonBone bone = new SkeletonBone(index, scaleMul, editingTransform,
                originalMatrix == null ? null : originalMatrix.clone(),
                inverseMatrix == null ? null : inverseMatrix.clone());
        // Set apart because the constructor takes no bias.
        bone.bias = bias;
        return bone;
    }

    /**
     * Null until initInterpreteList runs.
     */
    public static List<CD> constructors;
    public static CD[] dictionary;

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();
        list.add(enabledCD(Variable.Type.SkeletonBone, SERIALIZED_NAME));

        // The dictionary is filled before getConstructors, which only builds the constructor list.
        dictionary = list.toArray(new CD[list.size()]);
        getConstructors();
    }

    public static void getConstructors() {
        constructors = new ArrayList<>();
        // A script-made bone has index 0, null matrices and null globals until its bind pose is
        // set.
        constructors.add(constructorCD("SkeletonBone()", Variable.Type.SkeletonBone, pl -> new Variable("", new SkeletonBone())));
    }
}
