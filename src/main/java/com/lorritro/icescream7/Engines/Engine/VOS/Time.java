/*
 * Measures the time between frames in seconds with System.nanoTime and applies a time scale, all
 * held in static state. addFrame should run once per frame, since each delta is the time since the
 * previous call. initInterpreteList builds the dictionary of three CD entries that expose these
 * values to scripts by name. The dictionary stays null until that method has been called.
 */
package com.lorritro.icescream7.Engines.Engine.VOS;

import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

import java.util.ArrayList;
import java.util.List;

public class Time {

    /**
     * Set when the class loads, so the first addFrame measures the time since load rather than a
     * real frame.
     */
    private static long startTime = System.nanoTime();
    private static float newDeltaTime = 0.0f;
    private static float lastFrameDeltaTime = 0.0f;
    private static float timeScale = 1f;

    public static void addFrame(){
        // The nanosecond difference becomes a float before it is divided: 16,666,667 ns becomes
        // about 0.0167 s.
        newDeltaTime = (float) (System.nanoTime() - startTime);
        // Reads the clock a second time, so the short gap between the two reads is counted in
        // neither frame.
        startTime = System.nanoTime();
        newDeltaTime /= 1000000000.0f;
        Time.setDeltaTime(newDeltaTime);
    }

    public static float getDeltaTime() {
        return lastFrameDeltaTime;
    }

    /**
     * A scale of 0.5 with a 0.02 s delta gives 0.01 s; a scale of 0 gives zero.
     */
    public static float getScaledDeltaTime(){
        return lastFrameDeltaTime * timeScale;
    }

    public static void setDeltaTime(float deltaTime) {
        Time.lastFrameDeltaTime = deltaTime;
    }

    public static float getTimeScale() {
        return timeScale;
    }

    public static void setTimeScale(float timeScale) {
        Time.timeScale = timeScale;
    }

    public static CD[] dictionary;

    public static void initInterpreteList() {
        List<CD> defList = new ArrayList<>();

        // Scripts read frameTime as the scaled delta; the empty set means writes to it are
        // ignored.
        defList.add(new CD("frameTime", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts object, Variable h) {
                return new Variable("_NV", Time.getScaledDeltaTime());
            }

            @Override
            public void set(ObjectScripts object, Variable h, Variable value) {

            }
        }));

        defList.add(new CD("timeSpeed", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts object, Variable h) {
                return new Variable("_NV", Time.getTimeScale());
            }

            @Override
            public void set(ObjectScripts object, Variable h, Variable value) {
                // Exceptions from reading float_value are printed and the scale is left unchanged.
                try{
                    Time.setTimeScale(value.float_value);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }));

        // The raw delta, which is not affected by timeSpeed.
        defList.add(new CD("unscaledFrameTime", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts object, Variable h) {
                return new Variable("_NV", Time.getDeltaTime());
            }

            @Override
            public void set(ObjectScripts object, Variable h, Variable value) {

            }
        }));

        // toArray fills this array, which is already the right size, and returns it.
        dictionary = new CD[defList.size()];
        dictionary = defList.toArray(dictionary);
    }


}
