/*
 * Runs user Java scripts attached to a scene's Cube through JavaComponent and checks their life
 * cycle, fault handling and saved fields. playWithCubeComponents starts the player and adds
 * component JSON to the Cube in the project's start scene. It then writes the result to a second
 * scene file, loads that file, and resets the static counters that the JAVARuntime test scripts
 * bump. cubeScript finds an attached component by class name. ClassInspector.storeVariables and
 * restoreVariables turn a script's exposed fields into Variable lists and back, and the Gson from
 * Core.classExporter carries those lists as text.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.JavaComponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import JAVARuntime.TestData;
import JAVARuntime.TestFaulty;
import JAVARuntime.TestMover;
import JAVARuntime.Vector3;

import com.lorritro.icescream7.Activities.CompiledPlayer.CompiledPlayer;
import com.lorritro.icescream7.Core.Components.Console.Log;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.PlayerStart;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JavaComponentTest {

    /**
     * Both fields are set by playWithCubeComponents and used by the tests that call it; the last
     * test starts without them.
     */
    private CompiledPlayer player;
    private OGLRenderer renderer;

    /** Starts the game, then loads its start world with the given components added to the Cube. */
    private void playWithCubeComponents(String... components) throws Exception {
        player = PlayerStart.start();
        renderer = PlayerStart.runFrames(player, 320, 240, 2);
        // The loaded project's folder holds the editor scenes that are read and written below.
        File project = new File(Core.projectController.getLoadedProjectLocation(player));
        JSONObject world = new JSONObject(new String(Files.readAllBytes(new File(project, "_EDITOR/currentScene.scn").toPath())));
        JSONArray objects = world.getJSONArray("serializedObjects");
        for (int i = 0; i < objects.length(); i++) {
            JSONObject object = objects.getJSONObject(i);
            // The components go on every object whose transform is named Cube, which is how
            // cubeScript finds them later.
            if (object.getJSONObject("transform").getString("name").equals("Cube")) {
                JSONArray list = object.getJSONObject("serializedComponents").getJSONArray("components");
                for (String component : components) list.put(new JSONObject(component));
            }
        }
        // The edited world goes to its own file, so currentScene.scn stays as it was read.
        Files.write(new File(project, "_EDITOR/scripted.scn").toPath(), world.toString().getBytes());
        assertTrue(Core.worldController.loadWorld("_EDITOR", "scripted.scn", true, player));
        // The counters are reset after loading, yet starts still reaches 1 in the tests, so start
        // runs on a drawn frame and not during the load.
        TestMover.starts = TestMover.updates = TestMover.modelsSeen = TestFaulty.updates = 0;
        TestMover.elapsed = 0;
    }

    /**
     * Returns the first JavaComponent on a Cube in the loaded scene whose className matches, or
     * null when there is none.
     */
    private static JavaComponent cubeScript(String className) {
        for (GameObject o : Core.worldController.loadedScene.getChildren()) {
            if (o.transform.name.equals("Cube")) {
                for (Component c : o.getObjectComponents().getComponentsList()) {
                    if (c instanceof JavaComponent && ((JavaComponent) c).className.equals(className)) return (JavaComponent) c;
                }
            }
        }
        return null;
    }

    private static List<String> names(List<Variable> variables) {
        List<String> names = new ArrayList<>();
        for (Variable v : variables) names.add(v.name);
        return names;
    }

    @Test
    public void scriptsOfTheGameStartAndUpdateEachFrameAndAFaultGoesToTheConsole() throws Exception {
        playWithCubeComponents("{\"serializedName\":\"JavaComponent\",\"className\":\"TestMover\",\"enabled\":true}",
                "{\"serializedName\":\"JavaComponent\",\"className\":\"TestFaulty\",\"enabled\":true}");
        PlayerStart.drawFrames(renderer, 6);

        // toJAVARuntime gives the script instance that was created for the component's class.
        assertTrue(cubeScript("TestMover").toJAVARuntime() instanceof TestMover);
        assertEquals(1, TestMover.starts);
        // Six frames give at least five updates, and start runs only once.
        assertTrue(TestMover.updates >= 5);
        assertTrue(TestMover.elapsed > 0);
        assertEquals(2, TestMover.modelsSeen);
        // The faulty script threw on every frame, each fault went to the console and the frames went on.
        assertEquals(TestMover.updates, TestFaulty.updates);
        Log last = Core.console.logs.get(Core.console.logs.size() - 1);
        // The log title holds the thrown exception's class name, and the message holds its text.
        assertEquals("java.lang.IllegalStateException", last.tittle);
        assertTrue(last.message.contains("script fault"));
    }

    @Test
    public void savedValuesAreSetOnTheScriptAndItsExposedFieldsAreListed() throws Exception {
        // Each saved variable names a field. The Boolean entry has no value, the two List entries
        // stand for an array and a nested object, and skipped names a field that is not exposed.
        playWithCubeComponents("{\"serializedName\":\"JavaComponent\",\"className\":\"TestMover\",\"enabled\":true,\"global_variables\":["
                + "{\"name\":\"speed\",\"type\":\"Int\",\"int_value\":5},"
                + "{\"name\":\"label\",\"type\":\"String\",\"str_value\":\"hero\"},"
                + "{\"name\":\"active\",\"type\":\"Boolean\"},"
                + "{\"name\":\"offset\",\"type\":\"Vector3\",\"vector3_value\":{\"x\":1,\"y\":2,\"z\":3}},"
                + "{\"name\":\"weights\",\"type\":\"List\",\"list_value\":[{\"name\":\"0\",\"type\":\"Float\",\"float_value\":2.5},{\"name\":\"1\",\"type\":\"Float\",\"float_value\":0.5}]},"
                + "{\"name\":\"data\",\"type\":\"List\",\"list_value\":[{\"name\":\"level\",\"type\":\"Int\",\"int_value\":4}]},"
                + "{\"name\":\"skipped\",\"type\":\"Int\",\"int_value\":8}]}");
        PlayerStart.drawFrames(renderer, 2);

        TestMover mover = (TestMover) cubeScript("TestMover").toJAVARuntime();
        assertEquals(5, mover.speed);
        assertEquals("hero", mover.label);
        // With no saved value, the Boolean field ends up false.
        assertFalse(mover.active);
        assertEquals(2f, mover.offset.vector3.y, 0f);
        // A List of Float entries fills a float array by position, so entry 1 gives 0.5.
        assertEquals(0.5f, mover.weights[1], 0f);
        // A List of named entries fills a nested object field by field, so level becomes 4.
        assertEquals(4, mover.data.level);
        // skipped keeps its initial 3 even though 8 was saved, because it is not among the listed
        // fields.
        assertEquals(3, mover.skipped);
        assertEquals(1, TestMover.starts);

        // Listing takes the public and package fields, not the private or transient ones.
        List<Variable> listed = ClassInspector.storeVariables(TestMover.class, mover);
        List<String> names = names(listed);
        assertTrue(names.containsAll(List.of("speed", "label", "active", "offset", "weights", "data")));
        assertFalse(names.contains("hidden"));
        assertFalse(names.contains("skipped"));
        Variable data = listed.get(names.indexOf("data"));
        // A nested object is listed as a List variable that holds its own fields.
        assertEquals(4, data.list_value.get(0).int_value);
        assertEquals(Variable.Type.Vector3, listed.get(names.indexOf("offset")).type);
    }

    @Test
    public void aScriptNotFoundOrNotAComponentStaysUnattached() throws Exception {
        // Missing names no class and TestData is not a component, so neither one gets a runtime
        // instance.
        playWithCubeComponents("{\"serializedName\":\"JavaComponent\",\"className\":\"Missing\",\"enabled\":true}",
                "{\"serializedName\":\"JavaComponent\",\"className\":\"TestData\",\"enabled\":true}");
        PlayerStart.drawFrames(renderer, 2);

        assertNull(cubeScript("Missing").toJAVARuntime());
        assertNull(cubeScript("TestData").toJAVARuntime());
        // More than three frames were drawn, so neither failure stopped the engine.
        assertTrue(Core.engine.frameCount > 3);
    }

    @Test
    public void storedFieldsComeBackOnAFreshScriptThroughTheSavedText() {
        // Starting the player sets up Core, whose classExporter supplies the Gson used below.
        PlayerStart.start();
        TestMover source = new TestMover();
        // An array with a null element and a list that mixes a number, text, null, a vector and a
        // nested object cover each stored kind.
        source.points = new Vector3[]{new Vector3(1, 2, 3), null};
        TestData nested = new TestData();
        nested.level = 6;
        source.items = new ArrayList(Arrays.asList(4, "four", null, new Vector3(0, 4, 0), nested));
        source.weights = null;
        Gson gson = Core.classExporter.getBuilder();
        String saved = gson.toJson(ClassInspector.storeVariables(TestMover.class, source));

        TestMover copy = new TestMover();
        // The TypeToken gives Gson the List<Variable> element type, which a plain class literal
        // cannot carry.
        ClassInspector.restoreVariables(gson.fromJson(saved, new TypeToken<List<Variable>>(){}.getType()), TestMover.class, copy);
        assertEquals(3f, copy.points[0].vector3.z, 0f);
        assertNull(copy.points[1]);
        // The comparison passes only if the number comes back as an Integer 4, not as a Double.
        assertEquals(4, copy.items.get(0));
        assertEquals("four", copy.items.get(1));
        assertNull(copy.items.get(2));
        assertEquals(4f, ((Vector3) copy.items.get(3)).vector3.y, 0f);
        assertEquals(6, ((TestData) copy.items.get(4)).level);
        // A null array stores nothing, so the fresh script keeps its own.
        assertEquals(1f, copy.weights[0], 0f);
    }
}
