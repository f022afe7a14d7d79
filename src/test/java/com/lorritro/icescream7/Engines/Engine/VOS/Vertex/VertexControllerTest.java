/*
 * Starts the player and replaces Core.eventListeners with one that records every path handed to
 * openInvalidFileLicense. It then exports the same triangle twice: once as "free.vertex" and once,
 * after giving it a new FileGUID, as "licensed.vertex". The first test loads both models through
 * ModelRenderer components placed in the scene and expects only the free mesh to arrive. The
 * second calls VertexController.importVertex directly and checks reuse, refusal, a missing file
 * and an empty path.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Vertex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorritro.icescream7.Activities.CompiledPlayer.CompiledPlayer;
import com.lorritro.icescream7.Core.Components.EventListeners.EventListeners;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.ObjController.InvalidFilePath;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.lorritro.icescream7.PlayerStart;
import com.lorritro.icescream7.Utils.FileGUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VertexControllerTest {

    /**
     * Refused paths are kept in arrival order. As an instance field, the list starts empty for
     * each test method.
     */
    private final List<String> refused = new ArrayList<>();

    private CompiledPlayer startWithModels() throws InterruptedException {
        CompiledPlayer player = PlayerStart.start();
        // The listeners the started player installed are kept here, so their links can be carried
        // over to the replacement.
        EventListeners player2core = Core.eventListeners;
        Core.eventListeners = new EventListeners() {
            @Override public void openInvalidFileLicense(Context context, String path) {
                refused.add(path);
            }
        };
        // The replacement gets the same core2Renderer and core2editor links the player set up;
        // only the license refusal is intercepted.
        Core.eventListeners.core2Renderer = player2core.core2Renderer;
        Core.eventListeners.core2editor = player2core.core2editor;
        // Nine position floats make three vertices in the z=0 plane (this is what the
        // VERTICES_COUNT of 3 checks), together with 6 and 9 zeroed floats and one triangle of
        // indices.
        Vertex triangle = new Vertex(new float[]{0, 0, 0, 1, 0, 0, 0, 1, 0}, new float[6], new float[9], new int[]{0, 1, 2});
        // This export happens before fg is replaced below.
        Core.classExporter.exportJson("Models", "free.vertex", Core.classExporter.getBuilder().toJson(triangle), player);
        // The second export differs only by this freshly created FileGUID, which both tests expect
        // to be refused.
        triangle.fg = new FileGUID();
        Core.classExporter.exportJson("Models", "licensed.vertex", Core.classExporter.getBuilder().toJson(triangle), player);
        return player;
    }

    @Test
    public void aModelWithAForeignLicenceIsRefusedAndAFreeOneLoads() throws InterruptedException {
        CompiledPlayer player = startWithModels();
        OGLRenderer renderer = PlayerStart.runFrames(player, 320, 240, 1);
        ModelRenderer free = new ModelRenderer("Models/free.vertex", false);
        ModelRenderer licensed = new ModelRenderer("Models/licensed.vertex", false);
        // Queued with no parent, so both objects enter the scene at the next frame boundary.
        Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(new GameObject(new Transform("Free"), free), null));
        Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(new GameObject(new Transform("Licensed"), licensed), null));

        // Meshes are prepared off the frame once the engine has run 30 frames.
        for (int i = 0; i < 120 && free.getVertex() == null; i++) {
            PlayerStart.drawFrames(renderer, 1);
        }

        // The free mesh loaded with its three vertices. The licensed one stayed null and was
        // reported exactly once.
        assertEquals(3, free.getVertex().VERTICES_COUNT);
        assertNull(licensed.getVertex());
        assertEquals(List.of("Models/licensed.vertex"), refused);
    }

    @Test
    public void onlyAllowedModelsAreKeptForReuse() throws InterruptedException {
        CompiledPlayer player = startWithModels();
        // This test draws no frames; every load goes through direct importVertex calls.
        VertexController controller = Core.engine.vertexController;

        Vertex free = controller.importVertex("Models/free.vertex", false, player, false);
        // A second import of the same path returns the same instance, and find returns it too, so
        // an allowed model is kept for reuse.
        assertSame(free, controller.importVertex("Models/free.vertex", false, player, false));
        assertSame(free, controller.find("Models/free.vertex"));

        assertNull(controller.importVertex("Models/licensed.vertex", false, player, false));
        // The licensed file is refused whether the last flag is false or true, and each attempt is
        // reported, which gives two refusals.
        assertNull(controller.importVertex("Models/licensed.vertex", false, player, true));
        assertNull(controller.find("Models/licensed.vertex"));
        assertEquals(2, refused.size());

        // A file that does not exist gives null without counting as a refusal.
        assertNull(controller.importVertex("Models/missing.vertex", false, player, false));
        try {
            // An empty path is expected to throw InvalidFilePath rather than return null, and it
            // adds no refusal.
            controller.importVertex("", false, player, false);
            throw new AssertionError("an empty path was accepted");
        } catch (InvalidFilePath expected) {
            assertTrue(refused.size() == 2);
        }
    }
}
