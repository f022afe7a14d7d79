package com.lorritro.icescream7.Engines.Engine.VOS.World.Instantiates;

import android.content.Context;

import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;

/**
 * One queued entry of Scene.toInstantiate: an object to add under parent (null for the root),
 * optionally at index among the parent's children, or a file to create one from.
 */
public class InstantiateDic {

    public GameObject gameObject;
    public GameObject parent;
    /**
     * index is meaningful only when useIndex is true. The two-argument constructor leaves useIndex
     * false, so index 0 there is not a position.
     */
    public int index;
    public boolean useIndex;
    /**
     * Neither constructor sets this, so it stays null unless the caller assigns it.
     */
    public InstantiateObj instantiateObj;

    public InstantiateDic(GameObject gameObject, GameObject parent) {
        this.gameObject = gameObject;
        this.parent = parent;
    }

    public InstantiateDic(GameObject gameObject, GameObject parent, int index) {
        this.gameObject = gameObject;
        this.parent = parent;
        this.index = index;
        this.useIndex = true;
    }

    /**
     * The scene is going away before the entry was applied: the object that never joined it is
     * turned to garbage and the references are dropped.
     */
    public void TurnGarbage(Engine engine, Context context) {
        // Only an object that ObjectUtils.notGarbage accepts is turned to garbage; all three
        // references are cleared either way.
        if (ObjectUtils.notGarbage(gameObject)) gameObject.turnGarbage(engine, context);
        gameObject = null;
        parent = null;
        instantiateObj = null;
    }
}
