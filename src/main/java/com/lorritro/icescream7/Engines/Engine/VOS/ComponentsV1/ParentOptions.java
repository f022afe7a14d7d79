/*
 * Legacy component with one saved flag that each update copies onto the owning GameObject's
 * transform as ignoreParentMatrix. The owner link is runtime-only, so it must be set after loading
 * before update has any effect.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import android.content.Context;

import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ParentOptions implements Serializable, ComponentInterface{
    @Expose
    public boolean ignoreParentTransform = true;

    public transient GameObject gameObject;


    @Override
    public void update(Engine engine, Context context) {
        // Does nothing while the owner or its transform is missing. Because the flag is copied on
        // every call, a change to ignoreParentTransform takes effect on the next update.
        if( gameObject != null && gameObject.transform != null)
            gameObject.transform.ignoreParentMatrix = ignoreParentTransform;
    }

    @Override
    public Object clone() {
        return null;
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {

    }

    @Override
    public void disableComponent(Engine engine, Context context) {

    }
}
