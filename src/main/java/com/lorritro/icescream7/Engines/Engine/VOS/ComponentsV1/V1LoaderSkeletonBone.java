/*
 * Legacy skeleton bone data; upgrade passes the bone index, scale, editing transform and both
 * matrices to a new SkeletonBone.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.SkeletonBone.SkeletonBone;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.SBoneTransform;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@Deprecated
public class V1LoaderSkeletonBone implements Serializable {

    @Expose public float scale = 0.5f;
    @Expose public int index;
    @Expose public SBoneTransform editingTransform;
    @Expose public float [] originalMatrix;
    @Expose public float [] inverseMatrix;

    /**
     * Arrays and transform are handed over as loaded and are null when their keys were absent from
     * saved data.
     */
    public SkeletonBone upgrade(){
        return new SkeletonBone(index, scale, editingTransform, originalMatrix, inverseMatrix);
    }
}
