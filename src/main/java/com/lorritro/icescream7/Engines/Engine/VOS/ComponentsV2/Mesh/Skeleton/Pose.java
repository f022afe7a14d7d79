/*
 * Names a stored pose and holds its root BonePose, which stays null until assigned; the class is
 * visible only within this package.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

class Pose implements Serializable {
    @Expose
    public BonePose rootBone = null;
    @Expose
    public String name;

    public Pose(String name) {
        this.name = name;
    }

}
