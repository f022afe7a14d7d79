/*
 * Tests FromAssets, which copies one file out of the app's packaged assets to a path on disk and
 * reports progress and completion to a listener. The listener writes into a shared int array that
 * each test reads right after copyFile returns.
 */
package com.lorritro.icescream7.Core.Components.ProjectController.Extends.FromAssets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FromAssetsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Slot 0 holds the last file number reported, slot 1 the total and slot 2 how many times
     * onFinish ran; JUnit makes a new test instance per test, so each test starts at zeros.
     */
    private final int[] progress = new int[3];

    private Listener listener() {
        return new Listener() {
            @Override public void onProgressChange(int currentFile, int totalFiles) {
                progress[0] = currentFile;
                progress[1] = totalFiles;
            }

            @Override public void onFinish() {
                progress[2]++;
            }
        };
    }

    @Test
    public void copiesAnEngineModelOutOfTheAssets() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The models folder does not exist yet, so the copy has to create it for the byte
        // comparison below to pass.
        File out = new File(tmp.getRoot(), "models/cube.obj");
        new FromAssets().copyFile("Engine/Primitives/Models/cube.obj", out.getPath(), listener(), context);

        byte[] expected;
        try (InputStream in = context.getAssets().open("Engine/Primitives/Models/cube.obj")) {
            expected = in.readAllBytes();
        }
        assertArrayEquals(expected, Files.readAllBytes(out.toPath()));
        assertEquals(1, progress[0]);
        // The reported total is the number of entries listed in the source asset's folder, not
        // just the one file copied.
        assertEquals(context.getAssets().list("Engine/Primitives/Models").length, progress[1]);
        assertEquals(1, progress[2]);
    }

    @Test
    public void aNameWithoutExtensionCopiesNothingButStillFinishes() {
        Context context = RuntimeEnvironment.getApplication();
        File out = new File(tmp.getRoot(), "Models");
        new FromAssets().copyFile("Engine/Primitives/Models", out.getPath(), listener(), context);

        assertFalse(out.exists());
        assertEquals(0, FromAssets.copiedCount);
        assertEquals(1, progress[2]);
    }
}
