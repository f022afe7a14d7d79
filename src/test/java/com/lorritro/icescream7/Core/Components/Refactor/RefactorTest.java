/*
 * Tests that Refactor runs queued duplicate and delete requests one after another in the order
 * given, reporting each outcome to its own listener. Four requests are queued at once; a latch
 * waits for all four callbacks and the recorded order shows which of them succeeded.
 */
package com.lorritro.icescream7.Core.Components.Refactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RefactorTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Written from listener callbacks and read by the test once the latch has opened.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final CountDownLatch done = new CountDownLatch(4);

    private Listeners named(String name) {
        return new Listeners() {
            @Override public void onSucess() {
                results.add(name + " ok");
                done.countDown();
            }

            @Override public void onError() {
                results.add(name + " error");
                done.countDown();
            }
        };
    }

    @Test
    public void duplicatesAndDeletesInQueueOrder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File a = tmp.newFile("a.txt");
        Files.writeString(a.toPath(), "A");
        File b = new File(tmp.getRoot(), "b.txt");
        Refactor refactor = new Refactor();

        // Trace: the first copy creates b.txt, the second runs when b.txt already exists and
        // fails, the delete removes a.txt, and the last delete finds no a.txt and fails.
        refactor.duplicate(context, a.getPath(), b.getPath(), named("duplicate"));
        refactor.duplicate(context, a.getPath(), b.getPath(), named("again"));
        refactor.delete(context, a.getPath(), named("delete"));
        refactor.delete(context, a.getPath(), named("missing"));

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(List.of("duplicate ok", "again error", "delete ok", "missing error"), results);
        assertEquals("A", Files.readString(b.toPath()));
        assertFalse(a.exists());
        // Each finished request leaves the queue, so it is empty once all four have reported.
        assertTrue(refactor.executionList.isEmpty());
    }
}
