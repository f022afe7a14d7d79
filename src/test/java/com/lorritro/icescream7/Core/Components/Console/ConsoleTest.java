/*
 * Tests the console's log list: identical messages merge into one entry with a count, each Log
 * method tags its kind, older entries drop out and long messages are cut.
 */
package com.lorritro.icescream7.Core.Components.Console;

import static org.junit.Assert.assertEquals;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.PlayerStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {

    private static List<String> entries() {
        List<String> entries = new ArrayList<>();
        for (Log log : Core.console.logs) {
            entries.add(log.tag + " " + log.message + " x" + log.quantity);
        }
        return entries;
    }

    @Test
    public void collectsMessagesWithTheirKindKeepingTheNewest() {
        PlayerStart.start();

        Core.console.Log("saved");
        Core.console.Log("saved");
        Core.console.LogError(404);
        // Log tags its entry "editor" and LogError tags its entry "error"; the repeated "saved"
        // raises the count to 2.
        assertEquals(List.of("editor saved x2", "error 404 x1"), entries());

        Core.console.LogMessage(1.5f);
        // A third distinct entry pushes out the oldest, "saved", leaving two entries.
        assertEquals(List.of("error 404 x1", "message 1.5 x1"), entries());

        Core.console.Log(new Log("JavaError", "x".repeat(600), ""));
        // A 600-character message is expected to be cut to 500 characters.
        assertEquals(500, Core.console.logs.get(1).message.length());
    }
}
