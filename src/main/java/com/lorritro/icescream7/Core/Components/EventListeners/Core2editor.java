/*
 * Lets core code reach the Activity that hosts the editor.
 */
package com.lorritro.icescream7.Core.Components.EventListeners;

import android.app.Activity;

public interface Core2editor {
    Activity getActivity();
}
