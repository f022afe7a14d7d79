/*
 * Receives confirm and cancel presses from Module's popup dialogs.
 */
package com.lorritro.icescream7.Activities.Editor.Modules.Core;

public interface PopupListener {
    void onConfirm();
    void onCancel();
}
