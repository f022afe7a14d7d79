package com.lorritro.icescream7;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lorritro.icescream7.Activities.CompiledPlayer.CompiledPlayer;
import com.lorritro.icescream7.Activities.CompiledPlayer.CompilledIntroStatic;
import com.lorritro.icescream7.Activities.CompiledPlayer.CompilledPermisions;
import com.lorritro.icescream7.Core.Components.Console.Log;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLSurfaceView;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The player's start under Robolectric (README): the launcher activity, its splash, the
 * permissions screen and the player, then the GL thread's part, and what the engine then holds.
 * Not a test: surefire runs it only when named with -Dtest=PlayerStart.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerStart {

    /** Launches the app at its launcher and follows it to the running player. */
    public static CompiledPlayer start() {
        // setup() drives the activity through create, start and resume.
        CompilledIntroStatic intro = Robolectric.buildActivity(CompilledIntroStatic.class).setup().get();
        // Runs main-looper tasks due within 1.5 s, so the splash's delayed start of the next
        // screen has happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent toPermisions = shadowOf(intro).getNextStartedActivity();
        // Built from the intent the splash actually started, so its extras carry over.
        CompilledPermisions permisions = Robolectric.buildActivity(CompilledPermisions.class, toPermisions).setup().get();
        // No idling here: the player's intent must already be started during the permissions
        // screen's setup.
        Intent toPlayer = shadowOf(permisions).getNextStartedActivity();
        return Robolectric.buildActivity(CompiledPlayer.class, toPlayer).setup().get();
    }

    /**
     * Does what the GL thread does: creates the surface, sizes it and draws the given frames, at
     * most 60 a second as a display's vsync paces them.
     */
    public static OGLRenderer runFrames(CompiledPlayer player, int width, int height, int frames) throws InterruptedException {
        OGLRenderer renderer = ((OGLSurfaceView) player.findViewById(R.id.myGLSurfaceView)).getRenderer();
        // The GL10 and EGLConfig arguments are null, so the renderer must not use them.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
        drawFrames(renderer, frames);
        return renderer;
    }

    public static void drawFrames(OGLRenderer renderer, int frames) throws InterruptedException {
        for (int i = 0; i < frames; i++) {
            long frameStart = System.nanoTime();
            renderer.onDrawFrame(null);
            // Sleeps the rest of 16 ms: a 5 ms frame sleeps 11 ms, and a frame over 16 ms sleeps
            // 0.
            Thread.sleep(Math.max(0, 16 - (System.nanoTime() - frameStart) / 1000000));
        }
    }

    /**
     * Draws frames until done holds, at most maxFrames: physics steps by each frame's wall-clock
     * delta and skips a stalled frame, so a wait for a body counts states, not frames.
     */
    public static void drawUntil(OGLRenderer renderer, int maxFrames, BooleanSupplier done) throws InterruptedException {
        // done is checked before each frame, so a condition already true draws nothing.
        for (int i = 0; i < maxFrames && !done.getAsBoolean(); i++) drawFrames(renderer, 1);
    }

    @Test
    public void run() throws InterruptedException {
        CompiledPlayer player = start();
        // The frame count comes from -Dframes=N, 60 by default.
        runFrames(player, 1280, 720, Integer.getInteger("frames", 60));

        System.out.println("frames: " + Core.engine.frameCount);
        System.out.println("draw calls in the last frame: " + Core.worldController.loadedScene.drawCalls);
        System.out.println("world:");
        print(Core.worldController.loadedScene.getChildren(), "  ");
        System.out.println("console:");
        for (Log log : Core.console.logs) {
            System.out.println("  " + log.tag + " " + log.message);
        }
    }

    /**
     * Prints depth first, adding two spaces of indent per level.
     */
    private static void print(List<GameObject> objects, String indent) {
        for (GameObject o : objects) {
            System.out.println(indent + o.transform.name + " " + o.transform.getGlobalPosition().toString(3));
            print(o.getChildren(), indent + "  ");
        }
    }
}
