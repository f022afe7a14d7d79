/*
 * Compiles a MagicScript whose start loads an int through saveGame, adds one and saves it again.
 * It then attaches the script to the scene's Camera object twice and checks that each attachment
 * sees the previous count plus one. Finally it checks that the stored value, read back through
 * SaveGame.getPreferences, ends at 2.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.SaveGame;

import static org.junit.Assert.assertEquals;

import com.lorritro.icescream7.Activities.CompiledPlayer.CompiledPlayer;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.MagicScript.MagicScript;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.AttachedScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.PlayerStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SaveGameTest {

    /**
     * Each run of the script reads the count the previous run saved, adds one and saves
     * it again; a fresh load of the script is a later run of the game.
     */
    @Test
    public void aValueSavedByAScriptReadsBackInALaterRun() throws Exception {
        CompiledPlayer player = PlayerStart.start();
        // One frame is drawn here, so the scene is loaded and the returned renderer can be reused
        // for the later drawFrames calls.
        OGLRenderer renderer = PlayerStart.runFrames(player, 320, 240, 1);
        MagicScript script = new MagicScript(
                "cls Runs {\n" +
                "  int runs = 0;\n" +
                "  fun start() {\n" +
                "    runs = saveGame.loadInt(\"runs\");\n" +
                "    runs = runs + 1;\n" +
                "    saveGame.saveInt(\"runs\", runs);\n" +
                "  }\n" +
                "}\n");
        // The folder and file must match the AttachedScripts reference below ("Scripts",
        // "Runs.ms") for the attachment to find this compiled script.
        script.folder = "Scripts";
        script.file = "Runs.ms";
        script.compile(player, null);

        GameObject camera = Core.worldController.loadedScene.findGameObjectWithName("Camera");
        // Run 1 expects loadInt to give 0, so runs becomes 1 and 1 is saved. Run 2 reads that 1
        // and saves 2.
        for (int run = 1; run <= 2; run++) {
            // A new ObjectScripts replaces the previous one, so each pass attaches the script
            // afresh instead of reusing the running instance.
            camera.setObjectScripts(new ObjectScripts(new ArrayList<>(Collections.singletonList(
                    new AttachedScripts("Scripts", "Runs.ms", true, new ArrayList<>())))));
            PlayerStart.drawFrames(renderer, 2);
            // The field value is read from the first, and only, attached script.
            assertEquals(run, camera.getObjectScripts().scripts.get(0).getVariable("runs").int_value);
        }
        // The default of 0 would only be returned if nothing had been saved under "runs".
        assertEquals(2, SaveGame.getPreferences(player).getInt("runs", 0));
    }
}
