/*
 * Tests copying a folder tree through the project controller's copy helper, which answers through
 * a listener with one call per copied file and then a single success or error. The helper below
 * turns that callback into a value the test can wait on, and the test checks the file count, one
 * copied file's content, and a destination that cannot be created.
 */
package com.lorritro.icescream7.Core.Components.ProjectController.Extends.Copy;

import static org.junit.Assert.assertEquals;

import com.lorritro.icescream7.Core.Core;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CopyTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private String copy(File from, File to, AtomicInteger files) throws Exception {
        // Completed by whichever of success or error fires first; get waits at most ten seconds
        // and throws a TimeoutException if neither arrives.
        CompletableFuture<String> result = new CompletableFuture<>();
        Core.projectController.copy.copyDirectory(from.getPath(), to.getPath(), new Listener() {
            @Override public void onSucess() {
                result.complete("success");
            }

            @Override public void onFileCopied() {
                files.incrementAndGet();
            }

            @Override public void onError() {
                result.complete("error");
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void copiesAFolderTreeTellingEachFileThenTheResult() throws Exception {
        // Builds Files/Models/cube.obj plus Files/a.txt, so copying Files gives two files across
        // two folder levels.
        File from = tmp.newFolder("Files", "Models");
        Files.writeString(new File(from, "cube.obj").toPath(), "v 0 0 0");
        Files.writeString(new File(from.getParentFile(), "a.txt").toPath(), "a");
        AtomicInteger files = new AtomicInteger();

        File to = new File(tmp.getRoot(), "Copy");
        assertEquals("success", copy(from.getParentFile(), to, files));
        assertEquals(2, files.get());
        assertEquals("v 0 0 0", Files.readString(new File(to, "Models/cube.obj").toPath()));

        // The destination's parent is an ordinary file, so no folder can be made there and the
        // copy must end in error; the shared counter keeps growing but is not checked again.
        File blocked = new File(tmp.newFile("file"), "sub");
        assertEquals("error", copy(from.getParentFile(), blocked, files));
    }
}
