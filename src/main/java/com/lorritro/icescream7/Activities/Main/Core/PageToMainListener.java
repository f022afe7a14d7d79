package com.lorritro.icescream7.Activities.Main.Core;

import android.app.Activity;
import android.content.Context;

import com.lorritro.icescream7.Engines.Engine.Renders.OGLSurfaceView;

/**
 * What the hosting activity tells the rest of the app: its context, its GL view, the page it is
 * on, and the size and state of the panels around the GL view.
 */
public interface PageToMainListener {
    Context getContext();

    Activity getActivity();

    OGLSurfaceView getSurfaceView();

    int measureTopPanels();

    int measureBottomPanels();

    int measureLeftPanels();

    int measureRightPanels();

    void onSwapProject();

    boolean isLeftOpen();

    boolean isRightOpen();

    boolean isBottomOpen();

    MainCore.CurrentPage getCurrentPage();
}
