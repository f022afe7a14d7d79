/*
 * Checks that a material file in the loaded project is read with its shader and PNG texture, and
 * that a texture or material that fails to load is logged on the console while the frame keeps
 * drawing. The PNG and the JSON material are written into the project folder before the first
 * frame, and the Cube's ModelRenderer is pointed at the material. The test then swaps in a missing
 * texture and a missing material, and after each swap it checks the draw call count and the last
 * console message.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorritro.icescream7.Activities.CompiledPlayer.CompiledPlayer;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.Texture.Texture;
import com.lorritro.icescream7.PlayerStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MaterialTest {

    /** A project material with its shader and PNG texture; a missing texture falls back. */
    @Test
    public void materialLoadsWithShaderAndTextures() throws Exception {
        CompiledPlayer player = PlayerStart.start();
        File project = new File(Core.projectController.getLoadedProjectLocation(player));
        // An 8 by 4 blank image, so the width and height asserted later can only have come from
        // this file.
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", new File(project, "Brick.png"));
        // The material names its shader and one Texture entry; findTexture("Texture") below looks
        // that entry up by the "tittle" value given here.
        Files.write(new File(project, "Brick.material").toPath(), ("{\"shaderName\":\"Standard/Specular\",\"shadeEntries\":"
                + "[{\"type\":\"Texture\",\"tittle\":\"Texture\",\"codeName\":\"a_albedoTexture\",\"textureFile\":\"Brick.png\"}]}").getBytes());
        OGLRenderer renderer = PlayerStart.runFrames(player, 320, 240, 1);
        ModelRenderer cube = (ModelRenderer) Core.worldController.loadedScene.findGameObjectWithName("Cube")
                .getObjectComponents().findComponent(Component.Type.ModelRenderer);
        cube.materialFile = "Brick.material";
        // Waits up to 120 frames for the renderer to report that it may draw, then draws one more
        // frame before the checks.
        PlayerStart.drawUntil(renderer, 120, () -> cube.allowRender);
        PlayerStart.drawFrames(renderer, 1);

        Material material = cube.material;
        // assertSame: the material's shader must be the very instance the manager holds under that
        // name.
        assertSame(Core.engine.graphicsEngine.shaderManager.getShaderV3("Standard/Specular"), material.getShader(Core.engine.graphicsEngine.shaderManager));
        Texture texture = material.findTexture("Texture");
        assertEquals("Brick.png", texture.file);
        assertTrue(texture.loadedInOpenGL);
        assertEquals(8, texture.width);
        assertEquals(4, texture.height);

        // Only the file of the existing entry changes; the entry is still found by its title
        // below.
        material.setTextureFile("Texture", "Missing.png");
        PlayerStart.drawFrames(renderer, 2);
        // Two frames give the new file time to be tried; it cannot load, so the texture is not in
        // OpenGL.
        assertFalse(material.findTexture("Texture").loadedInOpenGL);
        // The frame goes on: the Cube (only with Brick, drawn with the white texture), the Floor and the skybox.
        assertEquals(3, Core.worldController.loadedScene.drawCalls);
        // The newest console entry carries the texture failure, with the file name and the cause.
        assertEquals("Texture error: failed to load texture Missing.png cause: no bitmap loaded",
                Core.console.logs.get(Core.console.logs.size() - 1).message);

        // A missing material file leaves its renderer undrawn, and the frame goes on.
        ModelRenderer floor = (ModelRenderer) Core.worldController.loadedScene.findGameObjectWithName("Floor")
                .getObjectComponents().findComponent(Component.Type.ModelRenderer);
        // A material file that does not exist in the project.
        floor.materialFile = "None.material";
        PlayerStart.drawFrames(renderer, 2);
        assertNull(floor.material);
        // The count drops from 3 to 2 because the Floor, left without a material, is no longer
        // drawn.
        assertEquals(2, Core.worldController.loadedScene.drawCalls);
        assertEquals("Material error: failed to load material None.material",
                Core.console.logs.get(Core.console.logs.size() - 1).message);
    }
}
