/*
 * Base type for terrain collision variants. Every method is an empty default and getType returns
 * null, so subclasses override only what they use. onPhysics records whether collision physics has
 * been attached.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Terrain;

import android.content.Context;

import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

import java.io.Serializable;

public class TerrainCollision implements Serializable {

    public boolean onPhysics = false;

    public void update(Engine engine, GameObject gameObject, Context context){

    }

    public void disabledUpdate(Engine engine, GameObject gameObject, Context context){

    }

    public void destroy(Engine engine, Context context)
    {

    }

    public void clear(){

    }

    public Terrain.CollisionType getType(){return null;}

    public void refreshCollisions(){

    }
}
