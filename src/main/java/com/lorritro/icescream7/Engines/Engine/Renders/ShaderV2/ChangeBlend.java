/*
 * Callback that applies a blend mode, given an Android Context.
 */
package com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2;

import android.content.Context;

public interface ChangeBlend {
    public void SetBlendMode(Context context);
}
