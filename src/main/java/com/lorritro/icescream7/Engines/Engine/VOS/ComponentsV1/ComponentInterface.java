/*
 * Lifecycle contract for legacy components: a per-frame update plus clone, teardown and disable
 * hooks, each given the engine and the Android context.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import android.content.Context;

import com.lorritro.icescream7.Engines.Engine.Engine;

@Deprecated
public interface ComponentInterface{
    void update(Engine engine, Context context);
    Object clone();
    void turnGarbage(Engine engine, Context context);
    void disableComponent(Engine engine, Context context);
}
