/*
 * Names a target; only name carries @Expose, so Gson with expose filtering writes just the name
 * and leaves gameObject null on load.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Collider;

import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Target implements Serializable {
    @Expose
    public String name;

    public GameObject gameObject;

    public Target(String name){
        this.name = name;
    }

}
