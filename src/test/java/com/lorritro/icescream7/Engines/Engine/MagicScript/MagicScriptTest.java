package com.lorritro.icescream7.Engines.Engine.MagicScript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorritro.icescream7.Activities.CompiledPlayer.CompiledPlayer;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller.ExpressionReducer;
import com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller.Interpreter;
import com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller.Tokenizer;
import com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller.Utils.Callbacks;
import com.lorritro.icescream7.Engines.Engine.NodeScript.NodeScript;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.AttachedScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.PlayerStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MagicScriptTest {

    /** Everything the console was given; it keeps only its last entries itself. */
    private static String console() {
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("CONSOLE")) out.append(item.msg).append('\n');
        }
        return out.toString();
    }

    /** Compiles source as the editor does, without saving, and readies its first class to run. */
    private static NodeScript load(String code) {
        MagicScript script = new MagicScript(code);
        script.doUses();
        List<NodeScript> classes = new Interpreter().interprete(new ExpressionReducer().reduce(new Tokenizer().compile(script.preCode)));
        // PosCompile runs before the class is readied, which is what the editor's compile step
        // does too.
        new MSCompiled(script.preCode, classes).PosCompile();
        NodeScript ns = classes.get(0);
        ns.reloadBehaviours(null, NodeScript.Type.MagicScript);
        ns.getUpdateFunc();
        return ns;
    }

    private static int[] compileResult(String code) {
        // Index 0 counts error callbacks and index 1 counts successes. An array is used so the
        // anonymous class can change the counts.
        final int[] result = new int[2];
        new MagicScript(code).compile(null, new Callbacks() {
            @Override public void onError() { result[0]++; }
            @Override public void onSucess() { result[1]++; }
            @Override public void saveError() { }
        });
        return result;
    }

    /**
     * Compiles source as the editor does into Scripts/name, attaches it to the player's camera and
     * draws frames; returns how far the camera moved.
     */
    private static Vector3 runOnCamera(String name, String source, int frames) throws Exception {
        CompiledPlayer player = PlayerStart.start();
        // The start position is read only after this first frame, so only frames drawn after the
        // script is attached count.
        OGLRenderer renderer = PlayerStart.runFrames(player, 320, 240, 1);

        MagicScript script = new MagicScript(source);
        script.folder = "Scripts";
        script.file = name;
        script.compile(player, null);

        GameObject camera = Core.worldController.loadedScene.findGameObjectWithName("Camera");
        // Cloned because getPosition returns the live vector. Without the clone, from would move
        // with the camera and the difference would always be zero.
        Vector3 from = camera.transform.getPosition().clone();
        camera.setObjectScripts(new ObjectScripts(new ArrayList<>(Collections.singletonList(
                new AttachedScripts("Scripts", name, true, new ArrayList<>())))));
        PlayerStart.drawFrames(renderer, frames);
        return camera.transform.getPosition().remove(from);
    }

    /** A script compiled from source runs on an object each frame. */
    @Test
    public void aCompiledScriptRunsOnAnObjectEachFrame() throws Exception {
        // Five frames of 0.5 each give 2.5. The log of 10 is 0+1+2+3+4, which shows that "i -> 4"
        // counts from 0 up to and including 4.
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
        assertTrue(console(), console().contains("NS Log (String) started\n") && console().contains("NS Log (Int) 10\n"));
    }

    /** Expressions of several operators keep every operator, in precedence order. */
    @Test
    public void expressionsWithSeveralOperatorsFollowPrecedenceAndParentheses() throws Exception {
        // Six frames of 0.25 * 2 each give 3, which checks that * binds tighter than +.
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
        // The values are (2+3)*4-1 = 19, then 20, 5+3*2 = 11, 5*2+3 = 13, 5+2*3 = 11, and the
        // doubled sum of 0 through 5, 30.
        assertTrue(console(), console().contains("NS Log (Int) 19\nNS Log (Int) 20\nNS Log (Int) 11\n"
                + "NS Log (Int) 13\nNS Log (Int) 11\nNS Log (Int) 30\n"));
    }

    /** The same in a call's argument, an if's condition and a return. */
    @Test
    public void expressionsInArgumentsConditionsAndReturnsAreComputedFirst() throws Exception {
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

        // 5+3*2 = 11. The condition 10 > 11 is false, so "smaller" is logged. twice(5-1) = 4*2+1 =
        // 9.
        assertTrue(console(), console().contains("NS Log (Int) 11\nNS Log (String) smaller\nNS Log (Int) 9\n"));
    }

    /** Compound assignments, increments, folded constants, unary minus, calls, else and an if inside an else. */
    @Test
    public void expressionsFunctionsAndConditionsComputeTheirValues() {
        NodeScript ns = load(
                "cls Calc {\n" +
                "  int total = 0; int x = 1; int y = 0; int z = 0; int n = 0; float f = 0; String s = \"\";\n" +
                "  int d = 20; float g = 1.25; int u = 0; int v = 0;\n" +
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
                "  }\n" +
                "}\n");
        ns.enabled = true;
        ns.Run(null, null, true);

        // total is 5, so the first if takes its else branch ("small"), and the nested if inside
        // the else sets u to 2 before u = u + 10 makes 12.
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
    }

    /** A syntax error reaches the console and the compile fails. */
    @Test
    public void syntaxErrorsAreReportedToTheConsoleAndFailTheCompile() {
        // {1, 0} means exactly one error callback and no success callback.
        assertArrayEquals(new int[]{1, 0}, compileResult("cls A {\n  fun start() {\n    x = 1 # 2;\n  }\n}\n"));
        assertTrue(console(), console().contains("MagicScript Error: unsupported character '#' at line 3"));

        // A class declared inside another class is rejected at compile time.
        assertArrayEquals(new int[]{1, 0}, compileResult("cls A { cls B { } }"));
        assertTrue(console(), console().contains("MagicScript Error: could not create a class inside another"));

        assertArrayEquals(new int[]{1, 0}, compileResult("cls A { fun start() { console.log(\"open); } }"));
        assertTrue(console(), console().contains("MagicScript Error: unterminated string at line 1"));
    }
}
