/*
 * Tests MagicScript from source text to running behaviour. Sources are either compiled and saved
 * as the editor does and attached to an object in a running player, whose drawn frames run the
 * script, or put through the tokenizer, expression reducer and interpreter directly and run once
 * without a player. Checks read the moved object's position, the script's variables and the
 * console lines captured in Robolectric's log, and also cover material sharing, save errors and
 * syntax errors.
 */
package com.lorritro.icescream7.Engines.Engine.MagicScript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorritro.icescream7.Activities.CompiledPlayer.CompiledPlayer;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller.ExpressionReducer;
import com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller.Interpreter;
import com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller.Tokenizer;
import com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller.Utils.Callbacks;
import com.lorritro.icescream7.Engines.Engine.NodeScript.NodeScript;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.AttachedScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.PlayerStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MagicScriptTest {

    /** Everything the console was given; it keeps only its last entries itself. */
    private static String console() {
        StringBuilder out = new StringBuilder();
        // Log entries whose tag starts with CONSOLE are joined one per line, so an assertion can
        // match several consecutive lines at once.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("CONSOLE")) out.append(item.msg).append('\n');
        }
        return out.toString();
    }

    /** Compiles source as the editor does, without saving, and readies its first class to run. */
    private static NodeScript load(String code) {
        MagicScript script = new MagicScript(code);
        // Runs before preCode is read by the compile steps below.
        script.doUses();
        // Tokens are reduced to expressions and then interpreted into the list of compiled
        // classes.
        List<NodeScript> classes = new Interpreter().interprete(new ExpressionReducer().reduce(new Tokenizer().compile(script.preCode)));
        // Post-compile step over the same classes, done before any of them runs.
        new MSCompiled(script.preCode, classes).PosCompile();
        NodeScript ns = classes.get(0);
        // Behaviours and the update function are prepared here, as the NodeScript tests also do
        // before calling Run.
        ns.reloadBehaviours(null, NodeScript.Type.MagicScript);
        ns.getUpdateFunc();
        return ns;
    }

    private static int[] compileResult(String code) {
        // No context is passed; only the syntax-error test uses this form, where nothing gets as
        // far as saving.
        return compileResult(new MagicScript(code), null);
    }

    /** How many times the compile reported an error, a success and a save error. */
    private static int[] compileResult(MagicScript script, Context context) {
        final int[] result = new int[3];
        script.compile(context, new Callbacks() {
            @Override public void onError() { result[0]++; }
            @Override public void onSucess() { result[1]++; }
            @Override public void saveError() { result[2]++; }
        });
        return result;
    }

    /**
     * Looks up the named object in the loaded scene and returns its ModelRenderer component.
     */
    private static ModelRenderer renderer(String object) {
        return (ModelRenderer) Core.worldController.loadedScene.findGameObjectWithName(object).getObjectComponents().findComponent(Component.Type.ModelRenderer);
    }

    /** Compiles source as the editor does into Scripts/name and attaches it to object. */
    private static void attach(CompiledPlayer player, GameObject object, String name, String source) {
        MagicScript script = new MagicScript(source);
        script.folder = "Scripts";
        script.file = name;
        // Compiled and saved with no callbacks; the attached entry below names the same folder and
        // file, which is how the player finds the script.
        script.compile(player, null);
        object.setObjectScripts(new ObjectScripts(new ArrayList<>(Collections.singletonList(
                new AttachedScripts("Scripts", name, true, new ArrayList<>())))));
    }

    /**
     * Attaches the script to the player's camera and draws frames; returns how far the camera
     * moved.
     */
    private static Vector3 runOnCamera(String name, String source, int frames) throws Exception {
        CompiledPlayer player = PlayerStart.start();
        // One frame loads the start world, which holds the Camera looked up next.
        OGLRenderer renderer = PlayerStart.runFrames(player, 320, 240, 1);
        GameObject camera = Core.worldController.loadedScene.findGameObjectWithName("Camera");
        // A copy is taken, so the difference returned after the frames is measured from the
        // position before the script ran.
        Vector3 from = camera.transform.getPosition().clone();
        attach(player, camera, name, source);
        PlayerStart.drawFrames(renderer, frames);
        return camera.transform.getPosition().remove(from);
    }

    /** A script compiled from source runs on an object each frame. */
    @Test
    public void aCompiledScriptRunsOnAnObjectEachFrame() throws Exception {
        // Trace: repeat runs once per drawn frame, so five frames × step 0.5 = 2.5 along x; on the
        // third run the loop adds 0 + 1 + 2 + 3 + 4 = 10, so the bound 4 is included, and the else
        // branch multiplies by 1, leaving step unchanged.
        float moved = runOnCamera("Mover.ms",
                "cls Mover {\n" +
                "  int count = 0;\n" +
                "  float step = 0.5;\n" +
                "  fun start() { console.log(\"started\"); }\n" +
                "  fun repeat() {\n" +
                "    count += 1;\n" +
                "    myObject.transform.position.x = myObject.transform.position.x + step;\n" +
                "    if (count == 3) {\n" +
                "      int i = 0;\n" +
                "      int sum = 0;\n" +
                "      for (i -> 4) { sum = sum + i; }\n" +
                "      console.log(sum);\n" +
                "    } else {\n" +
                "      step = step * 1;\n" +
                "    }\n" +
                "  }\n" +
                "}\n", 5).x;

        assertEquals(2.5f, moved, 1e-4);
        // Both logs come through console.log and are tagged in the output by the value's type.
        assertTrue(console(), console().contains("NS Log (String) started\n") && console().contains("NS Log (Int) 10\n"));
    }

    /** Expressions of several operators keep every operator, in precedence order. */
    @Test
    public void expressionsWithSeveralOperatorsFollowPrecedenceAndParentheses() throws Exception {
        // Worked values: (2+3)*4-1 = 19, (2+3)*4 = 20, 5+3*2 = 11, 5*2+3 = 13, 5+2*3 = 11 and 2 ×
        // (0+1+2+3+4+5) = 30; the y move is 6 frames × 0.25 × 2 = 3.
        float moved = runOnCamera("Precedence.ms",
                "cls Precedence {\n" +
                "  int a = 5; int b = 3; int x = 0; float step = 0.25; int i = 0; int sum = 0;\n" +
                "  fun start() {\n" +
                "    int p = (2 + 3) * 4 - 1;\n" +
                "    console.log(p);\n" +
                "    x = (2 + 3) * 4; console.log(x);\n" +
                "    x = a + b * 2; console.log(x);\n" +
                "    x = a * 2 + b; console.log(x);\n" +
                "    x = a + 2 * b; console.log(x);\n" +
                "    for (i -> 5) { sum = sum + i * 2; }\n" +
                "    console.log(sum);\n" +
                "  }\n" +
                "  fun repeat() { myObject.transform.position.y = myObject.transform.position.y + step * 2; }\n" +
                "}\n", 6).y;

        assertEquals(3f, moved, 1e-4);
        assertTrue(console(), console().contains("NS Log (Int) 19\nNS Log (Int) 20\nNS Log (Int) 11\n"
                + "NS Log (Int) 13\nNS Log (Int) 11\nNS Log (Int) 30\n"));
    }

    /** The same in a call's argument, an if's condition and a return. */
    @Test
    public void expressionsInArgumentsConditionsAndReturnsAreComputedFirst() throws Exception {
        // a + b * 2 is 5 + 6 = 11; a * 2 > b + 8 is 10 > 11, which is false, so smaller is logged;
        // twice(5 - 1) is 4 * 2 + 1 = 9.
        runOnCamera("Places.ms",
                "cls Places {\n" +
                "  int a = 5; int b = 3;\n" +
                "  fun twice(int v) { return v * 2 + 1; }\n" +
                "  fun start() {\n" +
                "    console.log(a + b * 2);\n" +
                "    if (a * 2 > b + 8) { console.log(\"bigger\"); } else { console.log(\"smaller\"); }\n" +
                "    int t = twice(a - 1);\n" +
                "    console.log(t);\n" +
                "  }\n" +
                "}\n", 1);

        assertTrue(console(), console().contains("NS Log (Int) 11\nNS Log (String) smaller\nNS Log (Int) 9\n"));
    }

    /** Compound assignments, increments, folded constants, unary minus, calls, else and an if inside an else. */
    @Test
    public void expressionsFunctionsAndConditionsComputeTheirValues() {
        // Traced: sum(2, 3) = 5; x is 1 + 6 = 7; y is 10 - 2 + 3 = 11, left to right; total 5 is
        // below 6, so s is small; d is 20 - (2 + 6) = 12; u takes the inner branch 2 since 5 > 4,
        // then the rest of the else adds 10.
        NodeScript ns = load(
                "cls Calc {\n" +
                "  int total = 0; int x = 1; int y = 0; int z = 0; int n = 0; float f = 0; String s = \"\";\n" +
                "  int d = 20; float g = 1.25; int u = 0; int v = 0; Vector3 w; Vector3 p; Vector3 q; Vector3 r; Vector3 t;\n" +
                "  fun sum(int a, int b) { int r = 0; r = a + b; return r; }\n" +
                "  fun start() {\n" +
                "    total = sum(2, 3); // a call into the script's own function\n" +
                "    x += 2 * 3;\n" +
                "    y = 10 - 2 + 3;\n" +
                "    z = -y;\n" +
                "    n++;\n" +
                "    f = 2.5 * 2;\n" +
                "    if (total >= 6) { s = \"big\"; } else { s = \"small\"; }\n" +
                "    d -= 2 + 3 * 2;\n" +
                "    g = -g;\n" +
                "    if (total > 9) { u = 1; } else { if (total > 4) { u = 2; } else { u = 3; } u = u + 10; }\n" +
                "    v = 1;\n" +
                "    w = new Vector3(1, 2, 4); p = 8 - w; q = 8 / w; r = 0.5 - w; t = 2.0 / w;\n" +
                "  }\n" +
                "}\n");
        // Enabled first, because a disabled script skips its start and update functions.
        ns.enabled = true;
        // With w = (1, 2, 4): 8 - w = (7, 6, 4), 8 / w = (8, 4, 2), 0.5 - w = (-0.5, -1.5, -3.5)
        // and 2 / w = (2, 1, 0.5).
        ns.Run(null, null, true);

        assertEquals(5, ns.getVariable("total").int_value);
        assertEquals(7, ns.getVariable("x").int_value);
        assertEquals(11, ns.getVariable("y").int_value);
        assertEquals(-11, ns.getVariable("z").int_value);
        assertEquals(1, ns.getVariable("n").int_value);
        assertEquals(5f, ns.getVariable("f").float_value, 0);
        assertEquals("small", ns.getVariable("s").str_value);
        // The whole right side goes into a compound assignment, and a negated float keeps its fraction.
        assertEquals(12, ns.getVariable("d").int_value);
        assertEquals(-1.25f, ns.getVariable("g").float_value, 0);
        // An if inside an else, then the rest of that else and of the function.
        assertEquals(12, ns.getVariable("u").int_value);
        assertEquals(1, ns.getVariable("v").int_value);
        // A number on the left of a vector is taken from or divided by each component.
        assertEquals("(7.0,6.0,4.0) (8.0,4.0,2.0) (-0.5,-1.5,-3.5) (2.0,1.0,0.5)", ns.getVariable("p").vector3_value + " "
                + ns.getVariable("q").vector3_value + " " + ns.getVariable("r").vector3_value + " " + ns.getVariable("t").vector3_value);
    }

    /** A script hands one renderer's material to another. */
    @Test
    public void aScriptSetsARenderersMaterial() throws Exception {
        CompiledPlayer player = PlayerStart.start();
        OGLRenderer renderer = PlayerStart.runFrames(player, 320, 240, 1);
        // A material file in the loaded project's root, named by the floor's renderer below.
        Files.write(new File(Core.projectController.getLoadedProjectLocation(player), "Red.material").toPath(),
                "{\"shaderName\":\"Standard/Diffuse\"}".getBytes());
        ModelRenderer floor = renderer("Floor"), cube = renderer("Cube");
        floor.materialFile = "Red.material";
        attach(player, cube.gameObject, "Paint.ms", "cls Paint {\n  fun start() {\n" +
                "    GameObject f = worldController.findObject(\"Floor\");\n" +
                "    ModelRenderer floor = f.findComponent(\"ModelRenderer\");\n" +
                "    ModelRenderer m = myObject.findComponent(\"ModelRenderer\");\n" +
                "    m.material = floor.material;\n  }\n}\n");
        // The script's start runs during these frames and copies the floor's material onto the
        // cube.
        PlayerStart.drawFrames(renderer, 3);

        // Setting the material through the script also set the cube's file name and shared the
        // very same material object.
        assertEquals("Red.material", cube.materialFile);
        assertSame(floor.material, cube.material);
    }

    /** A compiled script with no file name, or whose folder can't be written, reports a save error. */
    @Test
    public void aScriptThatCannotBeSavedReportsASaveError() throws Exception {
        CompiledPlayer player = PlayerStart.start();
        // A plain file named Taken stands where the script folder would have to be created.
        assertTrue(new File(Core.projectController.getLoadedProjectLocation(player), "Taken").createNewFile());
        MagicScript script = new MagicScript("cls A { fun start() { } }");
        script.folder = "Scripts";
        script.file = "";
        // Expected {0, 0, 1}: the compile reports neither an error nor a success, only one save
        // error.
        assertArrayEquals(new int[]{0, 0, 1}, compileResult(script, player));
        script.folder = "Taken";
        script.file = "A.ms";
        assertArrayEquals(new int[]{0, 0, 1}, compileResult(script, player));
    }

    /** A syntax error reaches the console and the compile fails. */
    @Test
    public void syntaxErrorsAreReportedToTheConsoleAndFailTheCompile() {
        // The '#' stands on the third source line, counting from 1.
        assertArrayEquals(new int[]{1, 0, 0}, compileResult("cls A {\n  fun start() {\n    x = 1 # 2;\n  }\n}\n"));
        assertTrue(console(), console().contains("MagicScript Error: unsupported character '#' at line 3"));

        assertArrayEquals(new int[]{1, 0, 0}, compileResult("cls A { cls B { } }"));
        assertTrue(console(), console().contains("MagicScript Error: could not create a class inside another"));

        assertArrayEquals(new int[]{1, 0, 0}, compileResult("cls A { fun start() { console.log(\"open); } }"));
        assertTrue(console(), console().contains("MagicScript Error: unterminated string at line 1"));
    }
}
