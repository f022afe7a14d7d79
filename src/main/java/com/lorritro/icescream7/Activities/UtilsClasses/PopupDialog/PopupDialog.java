package com.lorritro.icescream7.Activities.UtilsClasses.PopupDialog;

/**
 * A dialog shown while work runs, handed to the work's listener when it finishes so the listener
 * decides when to close it.
 */
public class PopupDialog {
}
