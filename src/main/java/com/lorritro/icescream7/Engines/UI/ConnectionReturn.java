package com.lorritro.icescream7.Engines.UI;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The activity's answer to UIEngineConnection.connect: its connector and the layout that holds
 * its native UI.
 */
public class ConnectionReturn {
    /**
     * Both fields are public and may be null or replaced; nothing here checks them.
     */
    public ActivityConnector activityConnector;
    public ConstraintLayout uiLayout;

    public ConnectionReturn(ActivityConnector activityConnector, ConstraintLayout uiLayout) {
        this.activityConnector = activityConnector;
        this.uiLayout = uiLayout;
    }
}
