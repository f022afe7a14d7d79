package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils;

import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A stored local position, rotation and scale of a bone. Any of them may be null until set.
 */
public class SBoneTransform implements Serializable {
    @Expose
    public Vector3 position;
    @Expose
    public Quaternion rotation;
    @Expose
    public Vector3 scale;

    /**
     * The given instances are stored. SkeletonBone.saveTransform passes clones, so later edits to
     * the object do not change the kept pose.
     */
    public SBoneTransform(Vector3 position, Quaternion rotation, Vector3 scale) {
        this.position = position;
        this.rotation = rotation;
        this.scale = scale;
    }
}
