/*
 * Imports an OBJ asset through ObjController and checks both the Vertex it returns and its entry
 * in the VertexController that the controller was built with. importObj reads the mesh from the
 * asset path and stores it under a key made from that path; a path with no asset gives null and
 * registers nothing.
 */
package com.lorritro.icescream7.Engines.Engine.ObjController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.VertexController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObjControllerTest {

    @Test
    public void assetMeshIsImportedRenderableAndRegistered() {
        Context context = RuntimeEnvironment.getApplication();
        VertexController vertexController = new VertexController();
        ObjController objController = new ObjController(vertexController);

        Vertex quad = objController.importObj("Engine/Primitives/Models/fsq.obj", true, context);
        // One index per corner: positions, uvs and normals line up, 4 corners in 2 triangles.
        assertEquals(4, quad.getVERTICES_COUNT());
        assertEquals(2, quad.getTRIANGLE_COUNT());
        assertArrayEquals(new float[]{0, 0, 1, 0, 1, 1, 0, 1}, quad.getTEX_COORD_ARRAY(), 0);
        // The lookup key is the asset path behind a fixed prefix, and it returns the very object
        // that importObj returned.
        assertSame(quad, vertexController.find("@@ASSET@@Engine/Primitives/Models/fsq.obj"));

        // A missing asset returns null instead of throwing, and nothing is left under its key.
        assertNull(objController.importObj("Engine/Primitives/Models/none.obj", true, context));
        assertNull(vertexController.find("@@ASSET@@Engine/Primitives/Models/none.obj"));
    }
}
