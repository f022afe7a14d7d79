package com.lorritro.icescream7.Engines.Engine.VOS.Laser.VOS;

import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * Origin and direction of a ray. Both vectors are kept by reference.
 */
public class RayDirection {
    public Vector3 orig;
    public Vector3 dir;

    public RayDirection(Vector3 orig, Vector3 dir) {
        // Null vectors are stored as given.
        this.orig = orig;
        this.dir = dir;
    }

    public static CD[] dictionary;
    public static List<CD> constructors;

    /**
     * Scripts reach the origin and direction through their Ray, so this type adds no entries of
     * its own.
     */
    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();
        // An empty array, not null.
        dictionary = list.toArray(new CD[list.size()]);
        getConstructors();
    }

    public static void getConstructors() {
        constructors = new ArrayList<>();
    }
}
