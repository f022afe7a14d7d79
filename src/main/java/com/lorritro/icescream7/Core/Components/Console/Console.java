/*
 * Keeps a short in-memory history of log entries, echoes each one to Android logcat, and registers
 * a log() function for the node-script interpreter. Every logging overload funnels into addLog
 * after dropping the oldest entry once MAX_LOGS are held; addLog folds an entry identical to the
 * previous one into a repeat count. The static dictionary stays null until initInterpreteList
 * runs.
 */
package com.lorritro.icescream7.Core.Components.Console;

import android.content.Context;

import com.bulletphysics.util.ObjectArrayList;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Utils.StringFunctions.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Console {

    public int test = 0;

    /**
     * Entries in arrival order, oldest at index 0, which is the one each eviction removes.
     */
    public ObjectArrayList<Log> logs;
    /**
     * Most recently stored entry, compared with each new one to merge consecutive duplicates; null
     * until the first add.
     */
    private Log lastLog;

    /**
     * With 2, only the two latest distinct entries survive: logging a, b, c leaves b and c.
     */
    public static final int MAX_LOGS = 2;

    public Console(){
        logs = new ObjectArrayList<Log>(MAX_LOGS+1);
        lastLog = null;
    }

    public void update(Context context){       }

    public void log(Log log){
        if(log != null) {
            android.util.Log.d("CONSOLE Log", log.message);
            if (logs.size() >= MAX_LOGS) {
                logs.remove(0);
            }
            addLog(log);
        }
    }

    public void Log(Log log){
        if(log != null) {
            android.util.Log.d("CONSOLE Log", log.message);
            if (logs.size() >= MAX_LOGS) {
                logs.remove(0);
            }
            addLog(log);
        }
    }

    public void Log(String text){
        android.util.Log.d("CONSOLE Log", text);

        if (logs.size() >= MAX_LOGS) {
            logs.remove(0);
        }
        addLog(new Log("editor",text,""));
    }

    public void Log(float text){
        Log(text+"");
    }

    public void Log(boolean text){
        Log(text+"");
    }

    public void Log(int text){
        Log(text+"");
    }

    /**
     * Each element becomes its own entry prefixed with its index, e.g. [x, y] logs LIST 0:x then
     * LIST 1:y.
     */
    public void Log(List<String> array){
        int c = 0;
        for (String value : array) {
            Log("LIST "+c+":"+value );
            c++;
        }
    }

    /**
     * Same eviction and merging as Log(String) but tagged error, so identical errors in a row only
     * raise quantity.
     */
    public void LogError(String text){
        android.util.Log.d("CONSOLE Error", text);
        if (logs.size() >= MAX_LOGS) {
            logs.remove(0);
        }
        addLog(new Log("error",text,""));
    }

    public void LogError(float text){
        LogError(text+"");
    }

    public void LogError(int text){
        LogError(text+"");
    }

    public void LogMessage(String text){
        android.util.Log.d("CONSOLE Message", text);
        if (logs.size() >= MAX_LOGS) {
            logs.remove(0);
        }
        addLog(new Log("message",text,""));
    }

    public void LogMessage(float text){
        LogMessage(text+"");
    }

    public void LogMessage(int text){
        LogMessage(text+"");
    }

    /**
     * An entry matching lastLog on title, message, link and tag is not stored; lastLog.quantity
     * rises and takes the new color instead, so logging x twice leaves one entry with quantity 2.
     */
    private void addLog(Log log){
        boolean addLog = true;
        if(lastLog != null){
            if(StringUtils.equals(lastLog.tittle,log.tittle) && StringUtils.equals(lastLog.message,log.message) && StringUtils.equals(lastLog.link,log.link) && StringUtils.equals(lastLog.tag,log.tag)){
                addLog = false;
                lastLog.quantity++;
                lastLog.color = log.color;
            }
        }
        if(addLog) {
            lastLog = log;
            logs.add(log);
        }
    }

    public static CD[] dictionary;
    /**
     * Must run before dictionary is read. Registers one caller, log(), which reports a null first
     * argument as an error and returns null, and otherwise logs the argument's type and text
     * through Core.console and returns a Variable _NV holding true.
     */
    public static void initInterpreteList(){
        List<CD> callerDefinitions = new ArrayList<CD>();
        callerDefinitions.add(new CD(new Caller("log()", new CallerInterface() {
            @Override
            public Variable call(CallerPL var) {
                if(var.getVariables().get(0) == null){
                    Core.console.LogError("NS Error: Log() was called with the 1 variable null");
                    return null;
                }else{
                    Core.console.Log("NS Log ("+var.getVariables().get(0).type+") "+var.getVariables().get(0).toString());
                }
                return new Variable("_NV",true);
            } },1, Variable.Type.Boolean)));

        dictionary = new CD[callerDefinitions.size()];
        dictionary = callerDefinitions.toArray(dictionary);
    }

}
