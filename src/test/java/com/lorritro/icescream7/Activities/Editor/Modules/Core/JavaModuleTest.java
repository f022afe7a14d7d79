/*
 * Tests of JavaModule, the editor module that forwards to a script's JAVARuntime.Module. Lifecycle
 * calls and opened files reach the script's overrides. showPopup picks a SweetAlertDialog kind
 * from the module type and routes its buttons to the PopupListener. A script that throws, or a
 * missing script, is expected not to break the caller.
 */
package com.lorritro.icescream7.Activities.Editor.Modules.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorritro.icescream7.PlayerStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import JAVARuntime.PFile;
import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class JavaModuleTest {

    @Test
    public void runsAScriptModulesLifecycleAndShowsItsPopups() {
        PlayerStart.start();
        List<String> calls = new ArrayList<>();
        PFile file = new PFile("Scripts/a.java");
        JavaModule module = new JavaModule("Tool", new JAVARuntime.Module() {
            @Override public void onStartBuilded() {
                calls.add("built");
            }

            @Override public void onOpenFile(PFile opened) {
                calls.add("open " + opened.getFilePath());
            }
        });

        // The script does not override onStart, so only the two overridden calls are recorded.
        module.onStart();
        module.onStartBuilded();
        module.openFile(file);
        assertEquals(List.of("built", "open Scripts/a.java"), calls);

        // Type 7 is not one of the module types; the paired array expects it shown as an error,
        // and ALERT_TYPE as a warning.
        int[] types = {Module.ERROR_TYPE, Module.ALERT_TYPE, Module.SUCCESS_TYPE, 7};
        int[] shown = {SweetAlertDialog.ERROR_TYPE, SweetAlertDialog.WARNING_TYPE, SweetAlertDialog.SUCCESS_TYPE, SweetAlertDialog.ERROR_TYPE};
        for (int i = 0; i < types.length; i++) {
            module.showPopup(types[i], "T" + i, "M", "OK", new PopupListener() {
                @Override public void onConfirm() {
                    calls.add("confirm");
                }

                @Override public void onCancel() {
                    calls.add("cancel");
                }
            });
            // The latest dialog is the one this iteration's showPopup just opened.
            SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(shown[i], dialog.getAlertType());
            assertEquals("T" + i, dialog.getTitleText());
            dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
            // Advances the main looper by one second so any dismissal work delayed after the click
            // has run before isShowing is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(dialog.isShowing());
        }
        assertEquals(4, calls.stream().filter("confirm"::equals).count());
    }

    @Test
    public void aThrowingScriptModuleDoesNotStopTheEditorAndCancelReachesTheListener() {
        PlayerStart.start();
        JavaModule module = new JavaModule("Broken", new JAVARuntime.Module() {
            @Override public void onStartBuilded() {
                throw new IllegalStateException("script bug");
            }
        });
        // The exception from the script must not escape, or the test fails here.
        module.onStartBuilded();
        // A module built with a null script must accept openFile without throwing.
        new JavaModule("Empty", null).openFile(new PFile("x"));

        List<String> calls = new ArrayList<>();
        // The overload with a fifth text adds a cancel button labelled "No".
        module.showPopup(Module.ALERT_TYPE, "Delete?", "M", "Yes", "No", new PopupListener() {
            @Override public void onConfirm() {
                calls.add("confirm");
            }

            @Override public void onCancel() {
                calls.add("cancel");
            }
        });
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No", dialog.getCancelText());
        dialog.getButton(SweetAlertDialog.BUTTON_CANCEL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel reaches onCancel alone, with no confirm.
        assertEquals(List.of("cancel"), calls);
    }
}
