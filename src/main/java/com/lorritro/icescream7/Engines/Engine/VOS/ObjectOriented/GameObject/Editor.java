package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Editor-side state saved with an object or a part of it: whether its panel is expanded, whether
 * the object is shown in the world editor, and the nesting depth of a script node.
 */
public class Editor implements Serializable {

    @Expose
    public boolean opened = true;
    @Expose
    public boolean visible = true;
    public int depth;

    public Editor() {
    }

    public Editor(boolean opened) {
        this.opened = opened;
    }

    public boolean isVisible() {
        return visible;
    }
}
