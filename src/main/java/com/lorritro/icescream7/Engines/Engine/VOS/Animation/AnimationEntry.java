package com.lorritro.icescream7.Engines.Engine.VOS.Animation;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One animation of an AnimationPlayer with how it is played: whether it starts by itself when the
 * game runs, and whether it starts over at its end or stops there.
 */
public class AnimationEntry implements Serializable {
    @Expose
    public String name;
    @Expose
    public Animation animation;
    @Expose
    public boolean loop = true;
    /**
     * Only the first entry in the list with this set is started; AnimationPlayer ignores the flag
     * on later entries.
     */
    @Expose
    public boolean playOnStart;

    public AnimationEntry(String name, Animation animation, boolean loop, boolean playOnStart) {
        this.name = name;
        this.animation = animation;
        this.loop = loop;
        this.playOnStart = playOnStart;
    }
}
