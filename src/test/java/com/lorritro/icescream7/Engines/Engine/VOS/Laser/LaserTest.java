package com.lorritro.icescream7.Engines.Engine.VOS.Laser;

import static com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.RigidbodyTest.restsAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorritro.icescream7.Activities.CompiledPlayer.CompiledPlayer;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.Laser.VOS.LaserHit;
import com.lorritro.icescream7.Engines.Engine.VOS.Laser.VOS.Ray;
import com.lorritro.icescream7.Engines.Engine.VOS.Laser.VOS.RayDirection;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.PlayerStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A ray returns the first collider it hits, with point and distance, or nothing. */
@RunWith(RobolectricTestRunner.class)
public class LaserTest {

    @Test
    public void rayHitsFirstObjectOrNothing() throws InterruptedException {
        CompiledPlayer player = PlayerStart.start();
        OGLRenderer renderer = PlayerStart.runFrames(player, 640, 480, 1);
        GameObject cube = Core.worldController.loadedScene.findGameObjectWithName("Cube");
        // The cube must have settled first, or the hit height would depend on where it is in its
        // fall.
        PlayerStart.drawUntil(renderer, 600, () -> restsAt(cube, 0.5f));
        Laser laser = new Laser();
        float cubeX = cube.transform.getGlobalPosition().x;

        // Straight down over the resting cube: the cube's top (y 1.5) comes before the floor.
        LaserHit hit = laser.traceColliders(new Ray(new RayDirection(new Vector3(cubeX, 10, 0), new Vector3(0, -1, 0)), 0),
                Core.engine, player, false);
        assertEquals("Cube", hit.gameObject.transform.name);
        assertEquals(1.5f, hit.point.y, 0.05f);
        assertEquals(8.5f, hit.distance, 0.05f);

        // Beside the cube it reaches the floor (top y -0.5).
        hit = laser.traceColliders(new Ray(new RayDirection(new Vector3(5, 10, 5), new Vector3(0, -1, 0)), 0), Core.engine, player, false);
        assertEquals("Floor", hit.gameObject.transform.name);
        assertEquals(10.5f, hit.distance, 0.05f);

        // Up into empty sky, and down but too short to reach anything.
        assertNull(laser.traceColliders(new Ray(new RayDirection(new Vector3(0, 10, 0), new Vector3(0, 1, 0)), 0), Core.engine, player, false));
        assertNull(laser.traceColliders(new Ray(new RayDirection(new Vector3(0, 10, 0), new Vector3(0, -1, 0)), 5), Core.engine, player, false));
    }
}
