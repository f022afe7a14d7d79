/*
 * Tests recursive deletion through the project controller, whose listener reports each removed
 * entry and then one success or error. A future turns the callback into a waitable result; the
 * test deletes a small tree, counts the removals, then deletes the same path again once it is
 * gone.
 */
package com.lorritro.icescream7.Core.Components.ProjectController.Extends.Deletion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lorritro.icescream7.Core.Core;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DeletionTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private String delete(File file, AtomicInteger deleted) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        Core.projectController.deletion.deleteFile(file.getPath(), new Listener() {
            @Override public void onSucess() {
                result.complete("success");
            }

            @Override public void onFileDeleted() {
                deleted.incrementAndGet();
            }

            @Override public void onError() {
                result.complete("error");
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void deletesAFolderTreeTellingEachRemovalThenTheResult() throws Exception {
        // Builds _TEMP/Files/a.txt: deleting _TEMP removes a.txt, Files and _TEMP itself, which is
        // why three removals are expected.
        File folder = tmp.newFolder("_TEMP", "Files");
        new File(folder, "a.txt").createNewFile();
        AtomicInteger deleted = new AtomicInteger();

        assertEquals("success", delete(folder.getParentFile(), deleted));
        assertEquals(3, deleted.get());
        assertFalse(folder.getParentFile().exists());

        // The folder no longer exists, so this second call reports error.
        assertEquals("error", delete(folder.getParentFile(), deleted));
    }
}
