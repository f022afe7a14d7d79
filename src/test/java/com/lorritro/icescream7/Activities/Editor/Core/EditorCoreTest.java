/*
 * Tests of EditorCore's custom modules through a stub EditorCallbacks that records each add and
 * remove call and selects or clears the module's tab, so presence and selection can be asserted.
 * Adding or removing a module twice is expected to call back once, and loading or unloading a
 * project to drop every module.
 */
package com.lorritro.icescream7.Activities.Editor.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.material.tabs.TabLayout;
import com.lorritro.icescream7.Activities.Editor.Modules.Core.Module;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorCoreTest {

    /** An editor host that keeps the tabs it is told to add, as the editor's tab bar does. */
    private final TabLayout tabLayout = new TabLayout(RuntimeEnvironment.getApplication());
    private final List<String> calls = new ArrayList<>();

    private void registerEditor() {
        // EditorCore's state is static, so unloading first clears modules left by an earlier test.
        EditorCore.unloadProject();
        EditorCore.editorCallbacks = new EditorCallbacks() {
            @Override public void addModuleTab(Module module) {
                calls.add("add " + module.getTittle());
                // Selecting the module's own tab lets the test assert isSelected afterwards.
                tabLayout.selectTab(module.getTab(tabLayout));
            }

            @Override public void removeModuleTab(Module module) {
                calls.add("remove " + module.getTittle());
                // With its tab cleared, the module is expected to report isPresent as false.
                module.tab = null;
            }

            @Override public void requestFocus(Module module) {
            }
        };
    }

    @Test
    public void aCustomModuleIsAddedOnceWithItsTabAndRemovedWithIt() {
        registerEditor();
        Module module = new Module("Paint");

        EditorCore.addCustomModule(module);
        // The repeated add is expected to be ignored, leaving one list entry and one "add" call.
        EditorCore.addCustomModule(module);
        assertEquals(List.of(module), EditorCore.getCustomModules());
        assertEquals(List.of("add Paint"), calls);
        assertTrue(module.isPresent());
        assertTrue(module.isSelected());

        EditorCore.removeCustomModule(module);
        // Removing a module that is no longer there likewise makes no second callback.
        EditorCore.removeCustomModule(module);
        assertTrue(EditorCore.getCustomModules().isEmpty());
        assertEquals(List.of("add Paint", "remove Paint"), calls);
        assertFalse(module.isPresent());
    }

    @Test
    public void loadingOrUnloadingAProjectDropsItsModules() {
        registerEditor();
        EditorCore.addCustomModule(new Module("A"));
        EditorCore.loadProject();
        assertTrue(EditorCore.getAllModules().isEmpty());

        EditorCore.addCustomModule(new Module("B"));
        EditorCore.unloadProject();
        assertTrue(EditorCore.getCustomModules().isEmpty());
    }
}
