/*
 * Tests of JCompiller against the JAVARuntime test scripts. The first gives the scene's camera a
 * Java filter and its cube a material naming a Java shader, then loads it and draws 45 frames. It
 * reads each script's static counters to see what was found, started and run. The second checks
 * the search results and error texts, the class-to-file mapping and the filter list.
 */
package com.lorritro.icescream7.Core.Components.JCompiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import JAVARuntime.CameraFilter;
import JAVARuntime.Component;
import JAVARuntime.MaterialShader;
import JAVARuntime.TestData;
import JAVARuntime.TestFilter;
import JAVARuntime.TestMaterialShader;
import JAVARuntime.TestMover;
import JAVARuntime.TestWorldShader;

import com.lorritro.icescream7.Activities.CompiledPlayer.CompiledPlayer;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Graphics.RuntimeShading.WorldShader;
import com.lorritro.icescream7.PlayerStart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JCompillerTest {

    @Test
    public void filtersAndShadersOfTheGameAreFoundAndRunByTheGraphicsEngine() throws Exception {
        CompiledPlayer player = PlayerStart.start();
        OGLRenderer renderer = PlayerStart.runFrames(player, 320, 240, 2);
        // The start world with a Java filter on the camera and a material of a Java shader on the cube.
        File project = new File(Core.projectController.getLoadedProjectLocation(player));
        // Written in the project folder so that the cube's materialFile value "glow.material"
        // names this file.
        Files.write(new File(project, "glow.material").toPath(), "{\"shaderName\":\"test/glow\"}".getBytes());
        // The current scene is read and saved under the new name shaded.scn, leaving the original
        // file as it was.
        JSONObject world = new JSONObject(new String(Files.readAllBytes(new File(project, "_EDITOR/currentScene.scn").toPath())));
        JSONArray objects = world.getJSONArray("serializedObjects");
        for (int i = 0; i < objects.length(); i++) {
            JSONObject object = objects.getJSONObject(i);
            // Only each object's first component is changed: the camera's, which carries the
            // filters array, and the cube's, which is later read back as its ModelRenderer.
            JSONObject first = object.getJSONObject("serializedComponents").getJSONArray("components").getJSONObject(0);
            String name = object.getJSONObject("transform").getString("name");
            if (name.equals("Camera")) first.getJSONArray("filters").put(new JSONObject("{\"serialisedType\":\"JavaFilter\",\"className\":\"TestFilter\",\"enabled\":true}"));
            if (name.equals("Cube")) first.put("materialFile", "glow.material");
        }
        Files.write(new File(project, "_EDITOR/shaded.scn").toPath(), world.toString().getBytes());
        assertTrue(Core.worldController.loadWorld("_EDITOR", "shaded.scn", true, player));
        // The counters are static, so they are zeroed after the load and before the 45 frames they
        // are checked against.
        TestFilter.starts = TestFilter.preDraws = TestFilter.posDraws = 0;
        TestWorldShader.starts = TestWorldShader.preRenders = TestWorldShader.posRenders = 0;
        TestMaterialShader.starts = TestMaterialShader.renders = 0;
        PlayerStart.drawFrames(renderer, 45);

        // The engine's first world shader is expected to be the test's own, named by its class.
        WorldShader worldShader = Core.engine.graphicsEngine.worldShaderList.get(0);
        assertEquals("TestWorldShader", worldShader.shaderName);
        // A new world gets a fresh instance of the world shader, which starts once.
        assertEquals(1, TestWorldShader.starts);
        assertEquals(45, TestWorldShader.preRenders);
        assertEquals(45, TestWorldShader.posRenders);
        // The filter's own code is held back for the engine's first ten frames.
        assertEquals(1, TestFilter.starts);
        // 45 frames less the ten held back is 35; the check asks only for more than 30.
        assertTrue(TestFilter.preDraws > 30);
        assertEquals(TestFilter.preDraws, TestFilter.posDraws);
        // The material names the shader in other case; the shader draws once the cube's mesh is ready.
        assertEquals(1, TestMaterialShader.starts);
        assertTrue(TestMaterialShader.renders > 0);
        ModelRenderer cube = null;
        // The cube is found by name among the loaded scene's top-level children, and its first
        // component is the ModelRenderer.
        for (GameObject o : Core.worldController.loadedScene.getChildren()) {
            if (o.transform.name.equals("Cube")) cube = (ModelRenderer) o.getObjectComponents().getComponentsList().get(0);
        }
        // The shader is expected to have drawn with the cube's own material object, not a copy.
        assertSame(cube.material, TestMaterialShader.lastMaterial.material);
    }

    @Test
    public void searchesTellWhatIsMissingOrOfAnotherKind() {
        PlayerStart.start();
        // A one-element array lets the anonymous listeners store their result, since captured
        // locals must be effectively final.
        String[] result = new String[1];
        SearchListener components = new SearchListener() {
            @Override public void resultComponent(Component component, Class classAddress) { result[0] = component.getClass().getSimpleName(); }
            @Override public void onError(String error) { result[0] = error; }
        };
        Core.jCompiller.trySearchClassHasComponent("TestMover", components);
        assertEquals("TestMover", result[0]);
        Core.jCompiller.trySearchClassHasComponent("Missing", components);
        assertEquals("Script not found", result[0]);
        Core.jCompiller.trySearchClassHasComponent("TestData", components);
        // TestData exists but is not a Component, and the error reports that rather than a missing
        // class.
        assertEquals("Java class doesn't extends Component", result[0]);

        CameraFilterSearchListener filters = new CameraFilterSearchListener() {
            @Override public void resultComponent(CameraFilter filter, Class classAddress) { result[0] = filter.getClass().getSimpleName(); }
            @Override public void onError(String error) { result[0] = error; }
        };
        Core.jCompiller.trySearchClassHasCameraFilter("TestMover", filters);
        // TestMover is a Component but not a camera filter; the filter search gives this same
        // error text.
        assertEquals("Java class doesn't extends Component", result[0]);

        ShaderSearchListener shaders = new ShaderSearchListener() {
            @Override public void resultComponent(MaterialShader shader, Class classAddress, String javaFileLocation) { result[0] = javaFileLocation; }
            @Override public void onError(String error) { result[0] = error; }
        };
        // The shader name is matched here in upper case, and the result carries the script's file
        // under Scripts.
        Core.jCompiller.trySearchClassHasMaterialShader("TEST/GLOW", shaders);
        assertEquals("Scripts/TestMaterialShader.java", result[0]);
        Core.jCompiller.trySearchClassHasMaterialShader("TestMaterialShader", shaders);
        assertEquals("Shader not found", result[0]);

        // Names may carry the script package.
        assertSame(TestData.class, Core.jCompiller.trySearchClass("JAVARuntime.TestData"));
        assertEquals("Scripts/TestMover.java", Core.jCompiller.determineClassLocation(TestMover.class));
        List<ListedFilter> listed = Core.jCompiller.getFilters();
        // Only TestFilter among the test scripts is a filter, and its url is its class name.
        assertEquals(1, listed.size());
        assertEquals("TestFilter", listed.get(0).url);
    }
}
