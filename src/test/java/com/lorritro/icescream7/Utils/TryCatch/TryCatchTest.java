/*
 * The test expects TryCatch to run the action inside its constructor. A thrown exception is then
 * either logged to Core.console (tag "error" or "message", by Type) or handed to the Interface's
 * error method.
 */
package com.lorritro.icescream7.Utils.TryCatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lorritro.icescream7.Core.Components.Console.Log;
import com.lorritro.icescream7.Core.Core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TryCatchTest {

    @Test
    public void sendsACaughtExceptionToTheConsole() {
        IllegalStateException thrown = new IllegalStateException("bad");
        StackTraceElement[] frames = thrown.getStackTrace();

        new TryCatch(() -> { throw thrown; }, TryCatch.Type.LogInConsoleError);
        Log last = Core.console.logs.get(Core.console.logs.size() - 1);
        assertEquals("error", last.tag);
        // The logged message is expected to be the last stack frame, the outermost caller, as
        // text.
        assertEquals(frames[frames.length - 1].toString(), last.message);

        new TryCatch(() -> { throw thrown; }, TryCatch.Type.LogInConsoleMessage);
        assertEquals("message", Core.console.logs.get(Core.console.logs.size() - 1).tag);

        // A one-element array lets the anonymous class store the exception it receives.
        Exception[] caught = new Exception[1];
        new TryCatch(new Interface() {
            @Override public void execute() {
                throw thrown;
            }

            @Override public void error(Exception e) {
                caught[0] = e;
            }
        });
        assertSame(thrown, caught[0]);
    }
}
