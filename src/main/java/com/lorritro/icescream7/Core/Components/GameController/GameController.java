/*
 * Holds the game's run state in three boolean flags and derives stopped, running and paused views
 * from them. It also builds a static dictionary of script-callable entries, and the only entry
 * registered there ends the process.
 */
package com.lorritro.icescream7.Core.Components.GameController;

import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;

import java.util.ArrayList;
import java.util.List;

public class GameController {
    /**
     * Static table shared by all controllers; it stays null until initInterpreteList runs.
     */
    public static CD[] dictionary;
    public boolean shoudlBe;
    public boolean scheduleGameRunning;
    public EditorCallbacks callbacks;
    public boolean gameRunning = false;
    public boolean paused = false;

    /**
     * Stopped only when all three flags are clear, so a paused game or a scheduled start both
     * count as not stopped.
     */
    public boolean isStopped(){
        return (!gameRunning && !paused && !scheduleGameRunning);
    }

    public boolean isPaused(){
        return paused;
    }

    /**
     * Exact complement of isStopped, so a paused or merely scheduled game still reports running
     * here.
     */
    public boolean isRunning(){
        return !isStopped();
    }

    /**
     * True only when gameRunning is set and paused is clear; a scheduled but not yet started game
     * gives false.
     */
    public boolean isRunningExcludePaused(){
        return (gameRunning && !paused);
    }

    public void quit(){
        System.exit(0);
    }


    public static void initInterpreteList(){
        List<CD> cds = new ArrayList<>();

        // Registered under the name "quit()" with 0 and a Boolean result type; the Variable return
        // is never reached because System.exit ends the process first.
        cds.add(new CD(new Caller("quit()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                System.exit(0);
                return new Variable("_NV", true);
            }
        },0, Variable.Type.Boolean)));


        // The sized array lets toArray return a typed CD[]; each call rebuilds and replaces the
        // whole static dictionary.
        dictionary = new CD[cds.size()];
        dictionary = cds.toArray(dictionary );
    }
}
