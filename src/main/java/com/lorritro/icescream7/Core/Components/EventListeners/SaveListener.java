/*
 * Reports whether a save succeeded or failed, passing an Activity to each callback.
 */
package com.lorritro.icescream7.Core.Components.EventListeners;

import android.app.Activity;

public interface SaveListener {
    void onSucess(Activity activity);
    void onError(Activity activity);
}
