package com.lorritro.icescream7.Engines.Graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import JAVARuntime.GUIImage;

import com.lorritro.icescream7.Activities.CompiledPlayer.CompiledPlayer;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Brightness;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Light.Light;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.World.Scene;
import com.lorritro.icescream7.Engines.Graphics.VOS.QuadImage;
import com.lorritro.icescream7.PlayerStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GraphicsEngineTest {

    /**
     * Looks up by name in the loaded scene, so call it only after PlayerStart has loaded one.
     */
    private static Component component(String object, Component.Type type) {
        return Core.worldController.loadedScene.findGameObjectWithName(object).getObjectComponents().findComponent(type);
    }

    /** The example world drawn from its camera, with its lights, shadow, skybox, filter and GUI. */
    @Test
    public void frameDrawsTheWorldFromItsCamera() throws Exception {
        CompiledPlayer player = PlayerStart.start();
        OGLRenderer renderer = PlayerStart.runFrames(player, 320, 240, 1);
        Scene world = Core.worldController.loadedScene;
        ModelRenderer cube = (ModelRenderer) component("Cube", Component.Type.ModelRenderer);
        ModelRenderer floor = (ModelRenderer) component("Floor", Component.Type.ModelRenderer);
        Camera camera = (Camera) component("Camera", Component.Type.Camera);
        Light sun = (Light) component("Sun", Component.Type.Light);
        Brightness filter = new Brightness();
        // Filter and shadow are set before drawing so every frame under test includes them.
        camera.filters.add(filter);
        sun.allowShadow = true;
        // The mesh joins the renderers once its buffers are prepared, after the engine's first 30 frames.
        PlayerStart.drawUntil(renderer, 120, () -> cube.allowRender && floor.allowRender);
        // Added once the meshes render; the next frame draws it, which the QuadImage shader check
        // below relies on.
        Core.engine.graphicsEngine.addGUIElement(new GUIImage(new ColorINT().toJAVARuntime(), 0, 0, 10, 10));
        PlayerStart.drawFrames(renderer, 1);

        // Cube and Floor share the one White material instance held by the manager.
        assertSame(Core.engine.graphicsEngine.materialManager.findMaterial("Materials/White.material"), cube.material);
        assertSame(cube.material, floor.material);
        // Floor and Cube in the color pass and in the Sun's shadow map, and the skybox.
        assertEquals(5, world.drawCalls);
        assertNotNull(sun.shadowMaping);
        assertSame(camera, filter.camera);
        assertNotNull(camera.filtersFBO);
        assertNotNull(camera.fsq);
        assertTrue(QuadImage.shaderLoadedInOGL);

        sun.allowShadow = false;
        PlayerStart.drawFrames(renderer, 1);
        // Without the shadow map only Floor, Cube and the skybox remain: 5 - 2 = 3.
        assertEquals(3, world.drawCalls);

        // A second light adds Floor and Cube once more, in the camera's light pass.
        new GameObject(new Transform("Moon"), new Light(Light.Type.Sun, 1)).Spawn();
        // 3 + 2 = 5 with the Moon's light pass.
        PlayerStart.drawFrames(renderer, 2);
        assertEquals(5, world.drawCalls);
        // Disabling the Moon's object drops its pass again, back to 3.
        world.findGameObjectWithName("Moon").enabled = false;
        PlayerStart.drawFrames(renderer, 2);
        assertEquals(3, world.drawCalls);

        // Turned away, the camera drops the Cube; the Floor, whose bounds hold the camera, and the skybox stay.
        camera.gameObject.transform.getRotation().mul(Quaternion.createFromAxisAngle(0, 1, 0, (float) Math.PI));
        PlayerStart.drawFrames(renderer, 1);
        // Floor plus skybox.
        assertEquals(2, world.drawCalls);
    }
}
