/*
 * Checks that scene changes requested mid-frame take effect only when the next frame is drawn:
 * queued instantiation, Destroy and a world switch. It also checks that a child's global transform
 * follows its parent's position, rotation and scale, including edits made in place on the parent's
 * vectors.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.World;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorritro.icescream7.Activities.CompiledPlayer.CompiledPlayer;
import com.lorritro.icescream7.Core.Components.ProjectController.ProjectController;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.lorritro.icescream7.PlayerStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {

    /**
     * Compares each component within 1e-4, which absorbs float error from the square root and the
     * rotation.
     */
    private static void assertVector(float x, float y, float z, Vector3 v) {
        assertEquals(x, v.x, 1e-4f);
        assertEquals(y, v.y, 1e-4f);
        assertEquals(z, v.z, 1e-4f);
    }

    @Test
    public void objectsComeGoAndMoveAtTheFrameBoundary() throws InterruptedException {
        CompiledPlayer player = PlayerStart.start();
        OGLRenderer renderer = PlayerStart.runFrames(player, 320, 240, 1);
        Scene world = Core.worldController.loadedScene;

        // sqrt(0.5) is both the cosine and the sine of 45 degrees, the half-angle of the 90-degree
        // turn used for the pivot.
        float half = (float) Math.sqrt(0.5);
        // The pivot sits at (1,2,3) with uniform scale 2.
        GameObject pivot = new GameObject(new Transform("Pivot", new Vector3(1, 2, 3), new Quaternion(half, 0f, half, 0f), new Vector3(2, 2, 2)));
        GameObject arm = new GameObject(new Transform("Arm", new Vector3(1, 0, 0)));
        world.toInstantiate.add(new InstantiateDic(pivot, null));
        // The second InstantiateDic argument makes the pivot the arm's parent.
        world.toInstantiate.add(new InstantiateDic(arm, pivot));
        GameObject cube = world.findGameObjectWithName("Cube");
        cube.Destroy();

        // Before any frame is drawn, the queued pivot is not findable yet and the destroyed cube
        // is still present.
        assertNull(world.findGameObjectWithName("Pivot"));
        assertSame(cube, world.findGameObjectWithName("Cube"));
        PlayerStart.drawFrames(renderer, 1);
        assertSame(arm, world.findGameObjectWithName("Arm"));
        assertSame(pivot, arm.parent);
        assertNull(world.findGameObjectWithName("Cube"));
        assertTrue(cube.isGarbage());

        // 90 degrees about +Y turns the arm's scaled +X onto -Z.
        assertVector(1, 2, 1, arm.transform.getGlobalPosition());
        // The parent's scale of 2 times the child's scale of 1 gives 2 on every axis.
        assertVector(2, 2, 2, arm.transform.getGlobalScale());
        // The expected (1,2,1) above came from the arm's local (1,0,0), scaled to (2,0,0), turned
        // to (0,0,-2) and added to (1,2,3). The getters return the live vectors, so editing them
        // in place moves the pivot.
        pivot.transform.getPosition().y += 1;
        pivot.transform.getScale().set(1, 1, 1);
        pivot.transform.setRotation(new Quaternion());
        // With the pivot now at (1,3,3) with unit scale and no rotation, the arm's global position
        // is (1,3,3) + (1,0,0) = (2,3,3).
        assertVector(2, 3, 3, arm.transform.getGlobalPosition());
        // A w of 1 means the arm's global rotation is now the identity.
        assertEquals(1f, arm.transform.getGlobalRotation().w, 1e-5f);

        // A world switch waits for the next frame.
        assertTrue(Core.worldController.loadWorld(ProjectController.START_WORLD, false, player));
        assertSame(world, Core.worldController.loadedScene);
        PlayerStart.drawFrames(renderer, 1);
        Scene next = Core.worldController.loadedScene;
        assertNotSame(world, next);
        // The freshly loaded start world has its Cube again and no Pivot, and the old world's
        // objects are marked as garbage.
        assertNotNull(next.findGameObjectWithName("Cube"));
        assertNull(next.findGameObjectWithName("Pivot"));
        assertTrue(pivot.isGarbage());
    }
}
