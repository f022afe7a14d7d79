/*
 * Holds public renderer and editor callback references that other code assigns and reads; both
 * stay null until set.
 */
package com.lorritro.icescream7.Core.Components.EventListeners;

import android.content.Context;

public class EventListeners {

    public Core2Renderer core2Renderer;

    public Core2editor core2editor;

    public void openInvalidFileLicense(Context context, String path){

    }

}
