/*
 * Single callback that receives a PopupDialog once the tracked work finishes.
 */
package com.lorritro.icescream7.Core.Components.ProjectController.Utils;

import com.lorritro.icescream7.Activities.UtilsClasses.PopupDialog.PopupDialog;

public interface AsyncListener {
        void onFinish(PopupDialog dialog);
}
