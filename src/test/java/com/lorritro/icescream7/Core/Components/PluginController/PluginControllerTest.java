/*
 * Compiles a small MagicScript plugin inside the test by tokenizing, reducing and interpreting its
 * pre-code. The result is stored as JSON in the plugins directory before the player starts. The
 * test then expects one loaded plugin and the plugin's name in the console log.
 */
package com.lorritro.icescream7.Core.Components.PluginController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller.ExpressionReducer;
import com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller.Interpreter;
import com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller.Tokenizer;
import com.lorritro.icescream7.Engines.Engine.MagicScript.MSCompiled;
import com.lorritro.icescream7.Engines.Engine.MagicScript.MagicScript;
import com.lorritro.icescream7.PlayerStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PluginControllerTest {

    /**
     * A plugin installed in the plugins directory is loaded and started with the engine,
     * its Main given the plugin as mplugin.
     */
    @Test
    public void theEngineStartLoadsAndStartsEachPlugin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MagicScript source = new MagicScript("cls Main {\n  fun main(MPlugin mplugin) { console.log(mplugin.name); }\n}\n");
        source.doUses();
        // The tokenizer's output goes through the expression reducer and then the interpreter, and
        // MSCompiled stores the result together with the pre-code.
        MSCompiled compiled = new MSCompiled(source.preCode, new Interpreter().interprete(
                new ExpressionReducer().reduce(new Tokenizer().compile(source.preCode))));
        // The plugin's folder name, Hello, is the name the expected log line shows.
        File main = new File(Core.settingsController.editor.getPluginsDirectory(context), "Hello/main.mspc");
        main.getParentFile().mkdirs();
        Files.write(main.toPath(), Core.classExporter.getBuilder().toJson(compiled).getBytes(StandardCharsets.UTF_8));

        PlayerStart.start();

        // Exactly one plugin holds only if the plugins directory starts empty for this test.
        assertEquals(1, Core.pluginController.plugins.size());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CONSOLE Log")) {
            // ShadowLog keeps the Android log lines Robolectric captured; the |= makes any one
            // matching line enough.
            logged |= item.msg.equals("NS Log (String) Hello");
        }
        assertTrue(logged);
    }
}
