package com.lorritro.icescream7.Engines.Graphics.RenderPass;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenderPassTest {

    /** The camera's view test: a camera at the origin looking along +z, render distance 100, bias 0. */
    @Test
    public void viewTestKeepsWhatTheCameraSees() {
        RenderPass pass = new RenderPass();
        // A unit cube's corners reach (1,1,1): bounding size sqrt(3).
        Vertex cube = new Vertex(new float[]{-1, -1, -1, 1, 1, 1, 1, -1, 1}, new float[6], new float[9], new int[]{0, 1, 2});
        Vector3 eye = new Vector3(0, 0, 0), forward = new Vector3(0, 0, 1), left = new Vector3(1, 0, 0);

        assertTrue(pass.isOnRect(cube, 1, new Vector3(0, 0, 50), forward, eye, left, 0, 100));
        // Behind the camera it is culled, unless the camera stands inside its bounding radius.
        assertFalse(pass.isOnRect(cube, 1, new Vector3(0, 0, -50), forward, eye, left, 0, 100));
        // At z = -1.5 the distance 1.5 is below sqrt(3) ≈ 1.73, so the camera is inside the
        // radius.
        assertTrue(pass.isOnRect(cube, 1, new Vector3(0, 0, -1.5f), forward, eye, left, 0, 100));
        // Past the render distance widened by the radius it is culled.
        assertTrue(pass.isOnRect(cube, 1, new Vector3(0, 0, 101), forward, eye, left, 0, 100));
        assertFalse(pass.isOnRect(cube, 1, new Vector3(0, 0, 102), forward, eye, left, 0, 100));
    }
}
