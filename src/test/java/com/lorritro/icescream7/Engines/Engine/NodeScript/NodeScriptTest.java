/*
 * Tests NodeScript, whose functions are lists of joints, each wrapping a worker built from chains
 * of variable levels and, for arithmetic, an operator. The helpers build those chains by hand as
 * the editor would; one test saves such a script as JSON, attaches it to the camera and draws
 * frames, another runs a script directly to see which functions an enabled and a disabled script
 * run, and the last calls the dictionary's getVariable and setVariable on another script. Errors
 * are read from the console lines captured in Robolectric's log.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorritro.icescream7.Activities.CompiledPlayer.CompiledPlayer;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Enum.Operator;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Function;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Joint.Joint;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Joint.Worker.Worker;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostVariable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.GetFromFunction;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.CDDic;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.InterpreterList;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.AttachedScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.PlayerStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NodeScriptTest {

    private static CompostVariable chain(Variable... levels) {
        // Each given level is one step of the path, in order, for example ITsMagic, console,
        // log().
        CompostVariable c = new CompostVariable();
        Collections.addAll(c.variables, levels);
        return c;
    }

    private static Variable name(String name) {
        // A String-typed variable whose name is the level, such as count or transform.
        return new Variable(name, Variable.Type.String);
    }

    /** A call level as the editor makes it: one argument slot per argument, filled or left null. */
    private static Variable call(String name, CompostVariable... arguments) {
        Variable v = new Variable(name, Variable.Type.GetFromFunction);
        v.getFromFunction = new GetFromFunction(name);
        // A null passed here becomes a null argument slot, which the call reports as an error.
        Collections.addAll(v.getFromFunction.entries, arguments);
        return v;
    }

    /** Everything the console was given; it keeps only its last entries itself. */
    private static String console() {
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("CONSOLE")) out.append(item.msg).append('\n');
        }
        return out.toString();
    }

    /**
     * An object's node script runs each frame, keeps its variables, moves its object and
     * logs through the dictionary; calls with a wrong or a missing argument report their error and
     * the joints after them still run.
     */
    @Test
    public void anObjectsNodeScriptRunsEachFrame() throws Exception {
        CompiledPlayer player = PlayerStart.start();
        OGLRenderer renderer = PlayerStart.runFrames(player, 320, 240, 1);

        NodeScript ns = new NodeScript();
        ns.global_variables.add(new Variable("count", 0));
        Function update = new Function("Update");
        // count = count + 1 on every Update.
        update.joins.add(new Joint(new Worker(chain(name("count")), chain(name("count")), Operator.Add, chain(new Variable("_NV", 1)), null)));
        // The first argument is the int 5 where saveFloat needs a String, so this call reports an
        // error.
        update.joins.add(new Joint(new Worker(chain(name("ITsMagic"), name("saveGame"),
                call("saveFloat()", chain(new Variable("_NV", 5)), chain(new Variable("_NV", 1f)))), null)));
        // One null argument slot; log reports it as a null variable.
        update.joins.add(new Joint(new Worker(chain(name("ITsMagic"), name("console"), call("log()", (CompostVariable) null)), null)));
        // Camera x += 0.5 per Update; after four frames that is the +2 checked below.
        update.joins.add(new Joint(new Worker(chain(name("MyObject"), name("transform"), name("position"), name("x")),
                chain(name("MyObject"), name("transform"), name("position"), name("x")), Operator.Add, chain(new Variable("_NV", 0.5f)), null)));
        update.joins.add(new Joint(new Worker(chain(name("ITsMagic"), name("console"), call("log()", chain(name("count")))), null)));
        ns.functions.add(update);
        // Saved as JSON into Scripts/Counter.ns, the folder and name the attached entry below
        // refers to.
        Core.classExporter.exportJson("Scripts", "Counter.ns", Core.classExporter.getBuilder().toJson(ns), player);

        GameObject camera = Core.worldController.loadedScene.findGameObjectWithName("Camera");
        float x = camera.transform.getPosition().x;
        camera.setObjectScripts(new ObjectScripts(new ArrayList<>(Collections.singletonList(
                new AttachedScripts("Scripts", "Counter.ns", true, new ArrayList<>())))));
        // Four frames: count reaches 4, and each frame also logs both errors before carrying on to
        // the later joints.
        PlayerStart.drawFrames(renderer, 4);

        String console = console();
        assertEquals(x + 2f, camera.transform.getPosition().x, 1e-4);
        assertEquals(4, camera.getObjectScripts().scripts.get(0).getVariable("count").int_value);
        // count is logged after its increment, so the first frame logs 1 and the fourth logs 4.
        assertTrue(console, console.contains("NS Log (Int) 1\n") && console.contains("NS Log (Int) 4\n"));
        assertTrue(console, console.contains("NS Error: saveFloat() needs a String first variable"));
        assertTrue(console, console.contains("NS Error: Log() was called with the 1 variable null"));
    }

    /** A disabled script runs DisabledUpdate instead of Start and Update. */
    @Test
    public void aDisabledScriptRunsOnlyItsDisabledUpdate() {
        // Initialises the dictionary of callable members; no player is started in this test.
        CDDic.init();
        NodeScript ns = new NodeScript();
        ns.global_variables.add(new Variable("ran", ""));
        for (String function : new String[]{"Start", "Update", "DisabledUpdate"}) {
            Function f = new Function(function);
            // Each function appends its own name and a semicolon to ran, so the string records
            // which functions ran and in what order.
            f.joins.add(new Joint(new Worker(chain(name("ran")), chain(name("ran")), Operator.Add, chain(new Variable("_NV", function + ";")), null)));
            ns.functions.add(f);
        }
        // Behaviours and the update function are prepared before the first Run.
        ns.reloadBehaviours(null, NodeScript.Type.NodeScript);
        ns.getUpdateFunc();

        // enabled is still false here, so only DisabledUpdate runs.
        ns.Run(null, null, true);
        assertEquals("DisabledUpdate;", ns.getVariable("ran").str_value);
        ns.enabled = true;
        // The first enabled Run calls Start, then Update.
        ns.Run(null, null, true);
        assertEquals("DisabledUpdate;Start;Update;", ns.getVariable("ran").str_value);
    }

    /** getVariable() and setVariable() reach another script's globals; bad calls are reported. */
    @Test
    public void theScriptDictionaryReadsAndWritesAnotherScriptsVariables() {
        CDDic.init();
        NodeScript other = new NodeScript();
        other.global_variables.add(new Variable("speed", 2f));
        // Wraps the other script in a variable, the form the dictionary's callers take as their
        // target.
        Variable script = new Variable("other", other);
        // Callers are looked up by the interpreter-list prefix joined with the member name.
        Caller get = CDDic.getCaller(InterpreterList.NODESCRIPT + ".getVariable()");
        Caller set = CDDic.getCaller(InterpreterList.NODESCRIPT + ".setVariable()");

        // Writes the int 3 into speed, a float global; the read below gives back 3f.
        set.delegate.call(new CallerPL(null, Arrays.asList(new Variable("", "speed"), new Variable("", 3)), script, null, null));
        assertEquals(3f, get.delegate.call(new CallerPL(null, Arrays.asList(new Variable("", "speed")), script, null, null)).float_value, 0);

        // Three faulty reads follow: a number as the name, a null argument and a null target
        // script, each matched to its console line below.
        get.delegate.call(new CallerPL(null, Arrays.asList(new Variable("", 1)), script, null, null));
        get.delegate.call(new CallerPL(null, Arrays.asList((Variable) null), script, null, null));
        get.delegate.call(new CallerPL(null, Arrays.asList(new Variable("", "speed")), new Variable("none", (NodeScript) null), null, null));
        String console = console();
        assertTrue(console, console.contains("NS Error: getVariable() needs a String first variable"));
        assertTrue(console, console.contains("NS Error: getVariable() was called with the 0 variable null"));
        assertTrue(console, console.contains("NS Error: Calling getVariable() on a null Script"));
    }
}
