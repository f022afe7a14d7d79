/*
 * Contract for legacy mesh-renderer modifiers: one per-frame update that receives the engine and
 * the Android context.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import android.content.Context;

import com.lorritro.icescream7.Engines.Engine.Engine;

@Deprecated
public interface MRModifierInterface {
    void update(Engine engine, Context context);
}
