/*
 * Tests ZipUtils inside a Robolectric-started player. It packs a project subfolder into a zip
 * through the asynchronous createRootFromProjectZip, unpacks that zip with a per-file callback and
 * compares the files. It then checks that a zip entry climbing out of the target throws without
 * writing anything, and that bad input makes unpackZip and createZip return false.
 */
package com.lorritro.icescream7.Utils.ZipC;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lorritro.icescream7.Activities.CompiledPlayer.CompiledPlayer;
import com.lorritro.icescream7.Core.Components.ProjectController.Extends.Copy.Listener;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.PlayerStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {

    /**
     * Turns the listener into a future that holds "success" or "error"; onFileCopied is ignored.
     * Callers wait at most 10 seconds, so a run that never calls back fails by timeout.
     */
    private static CompletableFuture<String> zipProjectFolder(String folder, File out, CompiledPlayer player) {
        CompletableFuture<String> result = new CompletableFuture<>();
        new ZipUtils().createRootFromProjectZip(folder, out.getPath(), "game.zip", new Listener() {
            @Override public void onSucess() {
                result.complete("success");
            }

            @Override public void onFileCopied() {
            }

            @Override public void onError() {
                result.complete("error");
            }
        }, player);
        return result;
    }

    @Test
    public void zipsAProjectFolderAndUnpacksItFileByFile() throws Exception {
        CompiledPlayer player = PlayerStart.start();
        String project = Core.projectController.getLoadedProjectLocation(player);
        File scripts = new File(project, "Scripts/Sub");
        scripts.mkdirs();
        Files.writeString(new File(project, "Scripts/a.java").toPath(), "class A {}");
        Files.writeString(new File(scripts, "b.java").toPath(), "class B {}");
        File out = new File(project, "_OUT");

        assertEquals("success", zipProjectFolder("Scripts", out, player).get(10, TimeUnit.SECONDS));

        File unpacked = new File(project, "_UNPACKED");
        List<String> seen = new ArrayList<>();
        assertTrue(ZipUtils.unpackZipListener(out + "/game.zip", unpacked.getPath(), f -> seen.add(f.getName())));
        // Sorted so the check does not depend on the order in which entries are unpacked.
        seen.sort(null);
        assertEquals(List.of("a.java", "b.java"), seen);
        // The unpacked path keeps the "Scripts/Sub" prefix, so entries are stored with the zipped
        // folder's own name at their head.
        assertArrayEquals(Files.readAllBytes(new File(scripts, "b.java").toPath()),
                Files.readAllBytes(new File(unpacked, "Scripts/Sub/b.java").toPath()));

        // A folder that does not exist must be reported through onError, not left hanging.
        assertEquals("error", zipProjectFolder("Missing", out, player).get(10, TimeUnit.SECONDS));
    }

    @Test
    public void refusesEntriesOutsideTheTargetAndReportsBadInput() throws Exception {
        File dir = Files.createTempDirectory("zip").toFile();
        File evil = new File(dir, "evil.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(evil))) {
            // Resolved against dir/target, "../escaped.txt" lands at dir/escaped.txt, which the
            // next assertions check was never written.
            zip.putNextEntry(new ZipEntry("../escaped.txt"));
            zip.write(1);
        }
        File target = new File(dir, "target");
        assertThrows(java.io.IOException.class, () -> ZipUtils.unpackZipListener(evil.getPath(), target.getPath(), null));
        assertFalse(new File(dir, "escaped.txt").exists());

        File notZip = new File(dir, "plain.zip");
        Files.writeString(notZip.toPath(), "not a zip");
        // Plain text under a .zip name gives false, unlike the escaping entry, which throws.
        assertFalse(new ZipUtils().unpackZip(notZip.getPath(), target.getPath(), null));
        // A source folder that does not exist gives false.
        assertFalse(new ZipUtils().createZip(new File(dir, "none").getPath(), dir.getPath(), "x.zip"));
    }
}
