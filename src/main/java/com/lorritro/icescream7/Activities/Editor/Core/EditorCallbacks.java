/*
 * Interface through which EditorCore asks the editor to add or remove a module's tab, or to focus
 * a module.
 */
package com.lorritro.icescream7.Activities.Editor.Core;

import com.lorritro.icescream7.Activities.Editor.Modules.Core.Module;

public interface EditorCallbacks {
    void addModuleTab(Module module);
    void removeModuleTab(Module module);
    void requestFocus(Module module);
}
