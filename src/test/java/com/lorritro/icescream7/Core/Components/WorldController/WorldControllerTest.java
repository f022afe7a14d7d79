/*
 * Tests the world controller's load and save round trip. A world written in the older format is
 * exported into the project, scheduled with loadWorld and turned into the loaded scene when the
 * next frame is drawn; the test checks that the hierarchy, the light and the light settings
 * survive, then saves and rereads the file in the current format. A second test covers a missing
 * world file, null arguments to the static save and a scene that has no file of its own.
 */
package com.lorritro.icescream7.Core.Components.WorldController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorritro.icescream7.Activities.CompiledPlayer.CompiledPlayer;
import com.lorritro.icescream7.Core.Components.ProjectController.ProjectController;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Light.Light;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.World.Scene;
import com.lorritro.icescream7.Engines.Engine.VOS.World.Settings.LigthSettings;
import com.lorritro.icescream7.PlayerStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorldControllerTest {

    /** An old-format world: roots under "childrens", a V1 light record, light settings. */
    private static final String V1_WORLD = "{\"ligthSettings\":{\"fogStart\":7.0,\"skyboxType\":\"Panorama\"},"
            + "\"childrens\":[{\"transform\":{\"name\":\"Lamp\",\"position\":{\"x\":1,\"y\":2,\"z\":3},"
            + "\"rotation\":{\"w\":1,\"x\":0,\"y\":0,\"z\":0},\"scale\":{\"x\":2,\"y\":2,\"z\":2}},"
            + "\"components\":[{\"type\":\"Light\",\"light_value\":{\"type\":\"Spot\",\"intensity\":3.0}}],"
            + "\"serializedChildren\":[{\"transform\":{\"name\":\"Bulb\",\"position\":{\"x\":0,\"y\":-1,\"z\":0},"
            + "\"rotation\":{\"w\":1,\"x\":0,\"y\":0,\"z\":0},\"scale\":{\"x\":1,\"y\":1,\"z\":1}}}]}]}";

    @Test
    public void aWorldFileBecomesTheLoadedSceneAndIsSavedBack() throws InterruptedException {
        CompiledPlayer player = PlayerStart.start();
        OGLRenderer renderer = PlayerStart.runFrames(player, 320, 240, 1);
        Core.classExporter.exportJson("Worlds", "old.scn", V1_WORLD, player);

        assertTrue(Core.worldController.loadWorld("Worlds/old.scn", true, player));
        // loadWorld only schedules the world; the frame drawn here is what makes it the loaded
        // scene read below.
        PlayerStart.drawFrames(renderer, 1);

        Scene world = Core.worldController.loadedScene;
        assertEquals(1, world.getChildren().size());
        GameObject lamp = world.getChildren().get(0);
        GameObject bulb = lamp.getChildren().get(0);
        assertEquals("Bulb", bulb.transform.name);
        assertSame(lamp, bulb.parent);
        // Lamp sits at y 2 with scale 2 and Bulb at local y -1 with no rotation, so Bulb's global
        // y is 2 + 2 × -1 = 0, which checks that the child was placed under its parent's
        // transform.
        assertEquals(0f, bulb.transform.getGlobalPosition().y, 1e-5f);
        Light light = (Light) lamp.getObjectComponents().findComponent(Component.Type.Light);
        assertEquals(Light.Type.Spot, light.type);
        assertEquals(3f, light.intensity, 0f);
        // The V1 light_value record has been turned into a component, leaving no deprecated entry
        // behind.
        assertTrue(lamp.getDeprecatedComponents().isEmpty());
        assertEquals(7f, world.getLigthSettings().fogStart, 0f);
        assertEquals(LigthSettings.SkyboxType.Panorama, world.getLigthSettings().skyboxType);

        // Written back in the current format: the light as a V2 component, the child nested.
        Core.worldController.saveWorld(true, false, player);
        String saved = Core.classExporter.loadJson("Worlds", "old.scn", player);
        // The saved text is passed as the assertion message, so a failure shows what was written.
        assertFalse(saved, saved.contains("light_value"));
        Scene reread = Scene.deserialize(saved);
        GameObject lamp2 = reread.findGameObjectWithName("Lamp");
        assertEquals(Light.Type.Spot, ((Light) lamp2.getObjectComponents().findComponent(Component.Type.Light)).type);
        assertEquals("Bulb", lamp2.getChildren().get(0).transform.name);
        assertEquals(7f, reread.getLigthSettings().fogStart, 0f);

        // The static save writes a given scene under a folder and file name and reports success as
        // a boolean.
        assertTrue(WorldController.saveWorldStatic(world, "Worlds", "copy.scn", player));
    }

    @Test
    public void failedLoadsAndSavesAreReported() {
        CompiledPlayer player = PlayerStart.start();
        // A world is scheduled first, so the failed load below can be seen to clear it.
        assertTrue(Core.worldController.loadWorld(ProjectController.START_WORLD, true, player));

        // A missing file schedules nothing and drops the world scheduled before.
        assertFalse(Core.worldController.loadWorld("Worlds/missing.scn", true, player));
        assertNull(Core.worldController.worldToLoad);
        assertNull(Scene.deserialize(""));

        // Either a null scene or a null player makes the static save return false.
        assertFalse(WorldController.saveWorldStatic(null, "Worlds", "none.scn", player));
        assertFalse(WorldController.saveWorldStatic(new Scene(), "Worlds", "none.scn", null));
        // A world without a file of its own is not saved.
        String start = Core.classExporter.loadJson("_EDITOR", "currentScene.scn", player);
        Core.worldController.loadedScene = new Scene();
        Core.worldController.saveWorld(player);
        assertEquals(start, Core.classExporter.loadJson("_EDITOR", "currentScene.scn", player));
    }
}
