package com.lorritro.icescream7.Engines.Engine.VOS.Vertex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VertexTest {

    /** A mesh built from arrays (as the OBJ importer and the terrain build it) gets its tangents in its first buffer preparation. */
    @Test
    public void firstBufferPreparationCarriesTangents() throws InterruptedException {
        // Triangle (0,0,0), (1,0,0), (0,1,0) with uv (0,0), (1,0), (0,1): u grows along x and v
        // along y. The normals are all +z.
        Vertex vertex = new Vertex(new float[]{0, 0, 0, 1, 0, 0, 0, 1, 0}, new float[]{0, 0, 1, 0, 0, 1},
                new float[]{0, 0, 1, 0, 0, 1, 0, 0, 1}, new int[]{0, 1, 2});
        ModelRenderer renderer = new ModelRenderer("", false);
        vertex.addLink(renderer);
        vertex.update();
        // Preparation finishes off this thread, so the flag is polled for up to 400 × 5 ms = 2 s
        // before the assertion gives up.
        for (int i = 0; i < 400 && !vertex.preparedNIOB.get(); i++) Thread.sleep(5);
        assertTrue(vertex.preparedNIOB.get());

        // u runs along x, so the tangent is +x; the bitangent is normal (+z) x tangent = +y.
        for (int v = 0; v < 3; v++) {
            assertEquals(1, vertex.TANGENTS.get(v * 3), 1e-6);
            assertEquals(0, vertex.TANGENTS.get(v * 3 + 1), 1e-6);
            assertEquals(1, vertex.BITANGENTS.get(v * 3 + 1), 1e-6);
        }
        vertex.removeLink(renderer);
    }
}
