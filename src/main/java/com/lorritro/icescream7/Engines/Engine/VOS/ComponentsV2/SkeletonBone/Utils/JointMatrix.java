package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils;

/**
 * The skinning matrix of one SkinJoint; jointIndex is the u_joints slot it is uploaded to, and
 * stays -1 (not uploaded) until set.
 */
public class JointMatrix {
    public String boneID;
    public int jointIndex = -1;
    /**
     * Null until a skinning matrix is assigned.
     */
    public float[] matrix;

    public JointMatrix() {
    }
}
