package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton;

import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The stored local transform of one bone object, found again by its unique GUID, with the poses
 * of its child bones.
 */
public class BonePose implements Serializable {
    @Expose
    public String objectGUID;
    @Expose
    public Vector3 position;
    @Expose
    public Quaternion rotation;
    @Expose
    public Vector3 scale;
    @Expose
    public List<BonePose> children = new ArrayList<>();

    /**
     * The given vector and quaternion instances are kept as they are, so later changes to them
     * show in this pose.
     */
    public BonePose(String objectGUID, Vector3 position, Quaternion rotation, Vector3 scale) {
        this.objectGUID = objectGUID;
        this.position = position;
        this.rotation = rotation;
        this.scale = scale;
    }
}
