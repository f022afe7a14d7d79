/*
 * Lets core code obtain an Android Context from the renderer side.
 */
package com.lorritro.icescream7.Core.Components.EventListeners;

import android.content.Context;

public interface Core2Renderer {
    Context getContext();
}
