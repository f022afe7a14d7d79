/*
 * Single-method callback interface; implementers define what exitZeroEditor does.
 */
package com.lorritro.icescream7.Core.Components.ProjectController.Utils;

public interface VersionController2Editor {
    void exitZeroEditor();
}
