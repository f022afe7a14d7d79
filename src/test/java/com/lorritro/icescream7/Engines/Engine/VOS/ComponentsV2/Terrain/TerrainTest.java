/*
 * Loads a Terrain and an HPOP from files written into the loaded project, spawns them, and checks
 * the built mesh, a brush edit and the draw calls for the placements. The files are written before
 * the components that name them are created. drawUntil repeats frames until a condition holds,
 * because the mesh, the edit and the baked placements show up some frames after the call that
 * causes them.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Terrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lorritro.icescream7.Activities.CompiledPlayer.CompiledPlayer;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Engine.VOS.World.Scene;
import com.lorritro.icescream7.PlayerStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TerrainTest {

    /**
     * Writes the text to a file under the project folder and replaces any earlier content.
     */
    private static void write(File project, String file, String text) throws Exception {
        Files.write(new File(project, file).toPath(), text.getBytes());
    }

    /** A terrain from its height map, reshaped by a brush stroke; an HPOP drawing its placements. */
    @Test
    public void terrainAndHpopFromTheirFiles() throws Exception {
        CompiledPlayer player = PlayerStart.start();
        File project = new File(Core.projectController.getLoadedProjectLocation(player));
        write(project, "Ground.material", "{\"shaderName\":\"Standard/Diffuse\"}");
        // A 2x2 height map: the second column stands at half the terrain's height.
        write(project, "Ground.terrain", "{\"resolution\":2,\"terrainHeightMap\":{\"resolution\":2,\"matrix\":"
                + "[{\"heights\":[0,0],\"gridSideID\":0},{\"heights\":[0.5,0.5],\"gridSideID\":1}]}}");
        // A placement template with %d for x; two placements are made, at x -2 and x 2, both at z
        // 5 with no rotation and unit scale.
        String hpo = "{\"position\":{\"x\":%d,\"y\":0,\"z\":5},\"rotation\":{\"w\":1,\"x\":0,\"y\":0,\"z\":0},\"scale\":{\"x\":1,\"y\":1,\"z\":1},\"Static\":true}";
        write(project, "Rocks.hpop", "{\"hpos\":[" + String.format(hpo, -2) + "," + String.format(hpo, 2) + "]}");
        OGLRenderer renderer = PlayerStart.runFrames(player, 320, 240, 1);

        Terrain terrain = new Terrain("Ground.terrain", "Ground.material");
        // Collision is switched off, yet collision triangles are still built, as the reflection
        // read below shows.
        terrain.enableCollision = false;
        new GameObject(new Transform("Ground"), terrain).Spawn();
        HPOP hpop = new HPOP(new ModelRenderer("Models/cube.obj", false, "Ground.material"), "Rocks.hpop", false, 0, 0, 1);
        // In DYNAMIC mode the placements become pooled scene objects, which pooledObjectCount
        // counts.
        hpop.type = HPOP.ModeType.DYNAMIC;
        new GameObject(new Transform("Rocks"), hpop).Spawn();
        Scene world = Core.worldController.loadedScene;
        // Draws up to 120 frames, until both placements are visible.
        PlayerStart.drawUntil(renderer, 120, () -> world.visiblePooledObjectCount >= 2);

        assertEquals(2, world.pooledObjectCount);
        assertEquals(2, world.visiblePooledObjectCount);
        float[] vertices = terrain.getTerrainModel().vertex.getVERTICES_ARRAY();
        assertNotNull(vertices);
        // Vertex (x, y) sits at (x * 128, height * 256, y * 128).
        assertEquals(0, vertices[1], 0);
        // Index 2*3+1 is the y of the third vertex, whose height of 0.5 gives 0.5 * 256 = 128.
        assertEquals(128, vertices[2 * 3 + 1], 0);

        // A raising stroke of 8 over the first corner.
        terrain.applyRaiseLower(new Vector3(0, 0, 0), 8, 1, Core.engine, player, false);
        // vertices is the array the mesh holds, so the loop waits until the stroke's new heights
        // are written into it.
        PlayerStart.drawUntil(renderer, 60, () -> vertices[1] != 0);
        // The corner rises to 8, while the half-height vertex stays at 128.
        assertEquals(8, vertices[1], 0);
        assertEquals(128, vertices[2 * 3 + 1], 0);
        // Only the collision corners on the raised vertex follow it: the cell's second triangle starts at (1, 1).
        Field data = Terrain.class.getDeclaredField("terrainData");
        data.setAccessible(true);
        assertEquals(128, ((TerrainData) data.get(terrain)).collisionTriangles.get(1).triangle.v0.y, 0);

        // In AUTOMATIC mode the placements are baked into one renderer, drawn only while the object is on.
        hpop.type = HPOP.ModeType.AUTOMATIC;
        // Five draw calls include the one for the baked placements; disabling the object drops the
        // count to four, and enabling it brings back five.
        PlayerStart.drawUntil(renderer, 120, () -> world.drawCalls == 5);
        assertEquals(5, world.drawCalls);
        hpop.gameObject.enabled = false;
        PlayerStart.drawFrames(renderer, 1);
        assertEquals(4, world.drawCalls);
        hpop.gameObject.enabled = true;
        PlayerStart.drawFrames(renderer, 1);
        assertEquals(5, world.drawCalls);
    }
}
