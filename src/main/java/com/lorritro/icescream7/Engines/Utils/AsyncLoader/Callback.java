/*
 * Receives a loaded result together with the Android Context when runSchedules delivers it.
 */
package com.lorritro.icescream7.Engines.Utils.AsyncLoader;

import android.content.Context;

public interface Callback {
    void onEngineContextBack(Object object, Context context);
}
