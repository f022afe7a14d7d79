/*
 * Tests the engine's frame loop through the player's renderer: each drawn frame raises the
 * engine's frame count by one, the first frame loads the start world, and later frames step its
 * physics.
 */
package com.lorritro.icescream7.Engines.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorritro.icescream7.Activities.CompiledPlayer.CompiledPlayer;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.PlayerStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    @Test
    public void eachDrawnFrameStepsTheEngineOnceAndRunsTheStartWorld() throws InterruptedException {
        CompiledPlayer player = PlayerStart.start();
        // No world is loaded until the first frame is drawn.
        assertNull(Core.worldController.loadedScene);

        OGLRenderer renderer = PlayerStart.runFrames(player, 320, 240, 1);
        assertEquals(1, Core.engine.frameCount);
        // The scheduled start world was consumed by that first frame.
        assertNull(Core.worldController.worldToLoad);
        GameObject cube = Core.worldController.loadedScene.findGameObjectWithName("Cube");
        float startY = cube.transform.getGlobalPosition().y;

        PlayerStart.drawFrames(renderer, 30);
        // One frame from runFrames plus thirty drawn here gives 31.
        assertEquals(31, Core.engine.frameCount);
        // The rigidbody cube falls while the frames run.
        assertTrue(cube.transform.getGlobalPosition().y < startY - 0.1f);
    }
}
