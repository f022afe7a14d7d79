/*
 * Robolectric tests of the compiled-game player activity, which share the static state held on
 * Core. One starts the player and expects the compiled project, the engine, a renderer and a
 * scheduled start world. One swaps in an empty project controller and expects System.exit(0),
 * caught by a security manager. One sends touch, key, back and joystick events and expects them to
 * show in the engine's Input only after the next frame.
 */
package com.lorritro.icescream7.Activities.CompiledPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lorritro.icescream7.Core.Components.ProjectController.ProjectController;
import com.lorritro.icescream7.Core.Components.WorldController.WorldController;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLSurfaceView;
import com.lorritro.icescream7.Engines.Input.Input;
import com.lorritro.icescream7.PlayerStart;
import com.lorritro.icescream7.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class CompiledPlayerTest {

    @Test
    public void startsThroughSplashAndPermissionsWithTheGameLoaded() {
        // As in a fresh process, whatever the other tests of this class left loaded.
        Core.worldController = new WorldController();
        CompiledPlayer player = PlayerStart.start();

        assertFalse(player.isFinishing());
        // The player is expected to load the project named COMPILED_NAME.
        assertEquals(ProjectController.COMPILED_NAME, Core.projectController.getLoadedProjectName());
        assertNotNull(Core.engine);
        assertNotNull(((OGLSurfaceView) player.findViewById(R.id.myGLSurfaceView)).getRenderer());
        // The start world is read and scheduled; the first frame swaps it in.
        assertNotNull(Core.worldController.worldToLoad);
        assertNotNull(Core.worldController.worldToLoad.findGameObjectWithName("Cube"));
    }

    /**
     * Thrown from checkExit in place of exiting, it carries the exit status out to the test;
     * SecurityException is the type checkExit declares.
     */
    static class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    @Test
    public void withoutALoadedGameThePlayerExitsTheProcess() {
        ProjectController loaded = Core.projectController;
        // A new ProjectController has no loaded game; the loaded one is kept so finally can put it
        // back for the other tests.
        Core.projectController = new ProjectController();
        System.setSecurityManager(new SecurityManager() {
            // Left empty so every other permission check passes and only exiting turns into an
            // exception.
            @Override public void checkPermission(Permission perm) {
            }

            @Override public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            Robolectric.buildActivity(CompiledPlayer.class).setup();
            fail("the player went on without a game");
        } catch (Throwable t) {
            while (!(t instanceof ExitCalled) && t.getCause() != null) t = t.getCause();
            assertTrue(t.toString(), t instanceof ExitCalled);
            assertEquals(0, ((ExitCalled) t).status);
        } finally {
            System.setSecurityManager(null);
            Core.projectController = loaded;
        }
    }

    @Test
    public void touchKeysBackAndGamepadReachTheEngineInput() throws InterruptedException {
        CompiledPlayer player = PlayerStart.start();
        // One frame is drawn at 640×480 first, and the renderer is kept so more frames can be
        // drawn after the events.
        OGLRenderer renderer = PlayerStart.runFrames(player, 640, 480, 1);
        Input input = Core.engine.input;

        long now = SystemClock.uptimeMillis();
        // A single-finger press at x 100, y 200 on the GL surface.
        player.findViewById(R.id.myGLSurfaceView).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100f, 200f, 0));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        player.onBackPressed();

        // One joystick pointer moving with AXIS_X at 0.5 and AXIS_RZ at -0.25, sent through the
        // activity's generic-motion path, which is expected to report it handled.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].setAxisValue(MotionEvent.AXIS_X, 0.5f);
        coords[0].setAxisValue(MotionEvent.AXIS_RZ, -0.25f);
        assertTrue(player.dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1,
                properties, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_JOYSTICK, 0)));

        // Events land on the front side; the next frame makes them the frame's input.
        assertNull(input.getKey("android_back"));
        PlayerStart.drawFrames(renderer, 1);

        assertTrue(input.touchs.get(0).pressed);
        assertTrue(input.touchs.get(0).down);
        assertEquals(100f, input.touchs.get(0).getPosition().x, 0f);
        assertEquals(200f, input.touchs.get(0).getPosition().y, 0f);
        assertTrue(input.gamePad.getButton("A").pressed);
        assertTrue(input.getKey("android_back").down);
        // The raw values come back with their sign flipped: AXIS_X 0.5 reads -0.5 on the axis and
        // on the left stick's x, and AXIS_RZ -0.25 reads 0.25 as the right stick's y.
        assertEquals(-0.5f, input.gamePad.getAxis("AXIS_X"), 1e-6f);
        assertEquals(-0.5f, input.gamePad.getLeftJoystick().x, 1e-6f);
        assertEquals(0.25f, input.gamePad.getRightJoystick().y, 1e-6f);
        // The back press is expected to become the "android_back" key rather than finishing the
        // activity.
        assertFalse(player.isFinishing());
    }
}
