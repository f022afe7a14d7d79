/*
 * Robolectric tests of this package's script-facing ImageView inside a started player. The first
 * writes a real PNG into the loaded project and expects a project-relative PFile to show it at its
 * pixel size once the main looper has run. The second expects click and long-click listeners that
 * throw to be caught, with both clicks reporting false and each message reaching standard error.
 */
package PrivoDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.lorritro.icescream7.Activities.CompiledPlayer.CompiledPlayer;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.PlayerStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import JAVARuntime.PFile;

@RunWith(RobolectricTestRunner.class)
public class ImageViewTest {

    @Test
    public void showsAnImageGivenByAProjectPath() throws Exception {
        CompiledPlayer player = PlayerStart.start();
        File texture = new File(Core.projectController.getLoadedProjectLocation(player), "Textures/a.png");
        texture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(texture)) {
            // Width 3 and height 2 differ, so the size checks also catch swapped axes.
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(player);

        view.setImage(new PFile("Textures/a.png"));
        // Runs the tasks queued on the main looper, so work that setImage posts there finishes
        // before the drawable is read.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(3, shown.getWidth());
        assertEquals(2, shown.getHeight());
    }

    @Test
    public void aThrowingClickListenerGoesToJavaJar() {
        ImageView view = new ImageView(PlayerStart.start());
        view.setOnClickListener(v -> { throw new IllegalStateException("script click failed"); });
        // An AssertionError is an Error rather than an Exception, so the test expects the catch to
        // cover more than exceptions.
        view.setOnLongClickListener(v -> { throw new AssertionError("script long click failed"); });

        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard error is swapped for an autoflushing buffer so the printed traces can be
        // searched below.
        System.setErr(new PrintStream(printed, true));
        try {
            assertFalse(view.performClick());
            assertFalse(view.performLongClick());
        } finally {
            // Restoring in finally keeps a failed assertion from leaving later tests writing into
            // the buffer.
            System.setErr(err);
        }
        assertTrue(printed.toString().contains("script click failed"));
        assertTrue(printed.toString().contains("script long click failed"));
    }
}
