/*
 * Staticbody for terrain chunks that keeps itself out of the object and collider profiler counts
 * and adds one to the terrain chunk counter on each frame it is registered.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics;

import android.content.Context;

import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

import java.io.Serializable;

public class TerrainStaticbody extends Staticbody implements Serializable {

    @Override
    public void update(GameObject obj, Engine engine, Context context) {
        super.update(obj, engine, context);
        allowProfilling = false;
        if(super.isOnPhysics())
            engine.tempPhysicsTerrainChunks++;
    }
}
