package com.lorritro.icescream7.Engines.Engine.VOS.Animation;

import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton.BonePose;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keyframes over frames for a hierarchy of objects. Between two keyframes an object's position and
 * scale are interpolated linearly and its rotation spherically; before its first keyframe and after
 * its last it holds that keyframe's pose.
 */
public class Animation implements Serializable {
    @Expose
    public String name;
    /**
     * AnimationPlayer advances this many frames per unit of Time.getDeltaTime.
     */
    @Expose
    public float frameRate = 30;
    @Expose
    public List<Keyframe> keyframes = new ArrayList<>();

    public Animation(String name) {
        this.name = name;
    }

    /**
     * Never returns null: a null list is replaced by an empty one, which is then kept.
     */
    public List<Keyframe> getKeyframes() {
        if (keyframes == null) {
            keyframes = new ArrayList<>();
        }
        return keyframes;
    }

    /**
     * The frame of the last keyframe, 0 with none.
     */
    public int getLength() {
        // Starting at 0 keeps the length from going negative when every keyframe sits at a
        // negative frame.
        int length = 0;
        for (Keyframe keyframe : getKeyframes()) {
            if (keyframe != null && keyframe.time > length) {
                length = keyframe.time;
            }
        }
        return length;
    }

    /**
     * Sets the local transform of root and of each object below it that the keyframes move, as it
     * is at the given frame.
     */
    public void apply(GameObject root, float frame) {
        if (root == null) {
            return;
        }
        // Works on a sorted copy, so the stored list keeps its order, and null keyframes are
        // dropped. The sort is stable, so keyframes at the same frame keep their list order.
        List<Keyframe> sorted = new ArrayList<>();
        for (Keyframe keyframe : getKeyframes()) {
            if (keyframe != null) sorted.add(keyframe);
        }
        Collections.sort(sorted, new Comparator<Keyframe>() {
            @Override
            public int compare(Keyframe a, Keyframe b) {
                return Integer.compare(a.time, b.time);
            }
        });

        // Each object appears once, in the order first seen. Only objects that some keyframe poses
        // are touched.
        Set<String> guids = new LinkedHashSet<>();
        for (Keyframe keyframe : sorted) {
            if (keyframe.poses == null) continue;
            for (BonePose pose : keyframe.poses) {
                if (pose != null && pose.objectGUID != null) guids.add(pose.objectGUID);
            }
        }

        for (String guid : guids) {
            GameObject object = find(root, guid);
            // Objects that cannot be found, or have no transform, are skipped and keep their pose.
            if (object == null || object.transform == null) {
                continue;
            }
            Keyframe previous = null, next = null;
            for (Keyframe keyframe : sorted) {
                // Only keyframes that pose this object count, so each object interpolates between
                // its own keyframes.
                if (keyframe.getPose(guid) == null) continue;
                // A keyframe exactly at the frame counts as previous, which gives progress 0
                // there. Of several keyframes at one frame, the last in list order becomes
                // previous.
                if (keyframe.time <= frame) {
                    previous = keyframe;
                } else {
                    next = keyframe;
                    break;
                }
            }
            // previous and next are never both null, because the GUID came from a pose in some
            // keyframe. Before the first keyframe, next's pose holds; after the last, previous's
            // pose holds.
            if (previous == null) {
                setPose(object.transform, next.getPose(guid), next.getPose(guid), 0);
            } else if (next == null) {
                setPose(object.transform, previous.getPose(guid), previous.getPose(guid), 0);
            } else {
                // next.time is always above previous.time here, so the divisor is positive. With
                // previous at 10, next at 20 and frame 15, progress is 0.5.
                float progress = (frame - previous.time) / (float) (next.time - previous.time);
                setPose(object.transform, previous.getPose(guid), next.getPose(guid), progress);
            }
        }
    }

    private static void setPose(Transform transform, BonePose from, BonePose to, float progress) {
        // A channel is written only when both poses have it; otherwise the transform keeps its
        // current value.
        if (from.position != null && to.position != null) {
            transform.getPosition().set(lerp(from.position, to.position, progress));
        }
        if (from.rotation != null && to.rotation != null) {
            // merge may flip the sign of its second argument, so it gets a copy.
            transform.getRotation().set(Quaternion.merge(from.rotation, to.rotation.clone(), progress));
        }
        if (from.scale != null && to.scale != null) {
            transform.getScale().set(lerp(from.scale, to.scale, progress));
        }
    }

    private static Vector3 lerp(Vector3 from, Vector3 to, float progress) {
        return new Vector3(
                from.x + (to.x - from.x) * progress,
                from.y + (to.y - from.y) * progress,
                from.z + (to.z - from.z) * progress);
    }

    /**
     * Depth-first search of root and its descendants for the object with that unique GUID.
     */
    public static GameObject find(GameObject root, String guid) {
        if (root == null) {
            return null;
        }
        // guid must not be null; apply passes only GUIDs it collected as non-null. The first match
        // in depth-first order wins.
        if (root.getGuid() != null && guid.equals(root.getGuid().getUniqueGUID())) {
            return root;
        }
        for (GameObject child : root.getChildren()) {
            GameObject found = find(child, guid);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Scripts hold no Animation variables, so both tables are empty.
     */
    public static List<CD> constructors = new ArrayList<>();
    public static CD[] dictionary = new CD[0];

    public static void initInterpreteList() {
        dictionary = new CD[0];
        getConstructors();
    }

    public static void getConstructors() {
        constructors = new ArrayList<>();
    }
}
