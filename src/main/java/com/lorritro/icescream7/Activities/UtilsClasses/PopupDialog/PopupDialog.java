package com.lorritro.icescream7.Activities.UtilsClasses.PopupDialog;

import android.app.Dialog;

/**
 * A dialog shown while work runs, handed to the work's listener when it finishes so the listener
 * decides when to close it.
 */
public class PopupDialog {

    private final Dialog dialog;

    public PopupDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Closes the dialog if it is still showing.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
