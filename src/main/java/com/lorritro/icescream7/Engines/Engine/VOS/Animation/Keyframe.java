package com.lorritro.icescream7.Engines.Engine.VOS.Animation;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton.BonePose;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The local transforms that the animated objects, found by their unique GUID, have at one frame.
 */
public class Keyframe implements Serializable {
    /**
     * The frame this keyframe sits at. Several keyframes may share one, and Animation sorts by it.
     */
    @Expose
    public int time;
    @Expose
    public List<BonePose> poses = new ArrayList<>();

    public Keyframe(int time) {
        this.time = time;
    }

    /**
     * The pose stored for the object, or null when this keyframe does not move it.
     */
    public BonePose getPose(String objectGUID) {
        if (poses == null || objectGUID == null) {
            return null;
        }
        // When one object has two poses here, only the first counts.
        for (BonePose pose : poses) {
            if (pose != null && objectGUID.equals(pose.objectGUID)) {
                return pose;
            }
        }
        return null;
    }
}
