package com.lorritro.icescream7.Engines.Engine.VOS.Profiller;

import android.util.Log;

import com.lorritro.icescream7.Engines.Engine.VOS.Profiller.Extends.TimeCounter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Frame statistics kept by the engine: the frame rate and the time spent in each engine step of
 * the current frame, plus a stack of named spans that code can push and pop around its steps.
 */
public class Profiller {

    /**
     * Frames per second, from the last frame's delta time.
     */
    public static int frameRate = 0;

    /**
     * One shared instance that the engine and any thread read and write without locking.
     */
    public static FrameTimes frameTimes = new FrameTimes();

    /**
     * Milliseconds spent in each engine step during the current frame. The engine resets them at
     * the start of every frame.
     */
    public static class FrameTimes {
        public TimeCounter SHADOW_PASS = new TimeCounter();
        public TimeCounter LIGHT_PASS = new TimeCounter();
        public TimeCounter MODELS_PASS = new TimeCounter();
        public TimeCounter GRAPHICS_ENGINE_POOLOBJECTS = new TimeCounter();
        public TimeCounter PHYSICS_SIMULATION = new TimeCounter();

        public void reset() {
            SHADOW_PASS.reset();
            LIGHT_PASS.reset();
            MODELS_PASS.reset();
            GRAPHICS_ENGINE_POOLOBJECTS.reset();
            PHYSICS_SIMULATION.reset();
        }
    }

    private static class Profile {
        final String tag;
        final String name;
        final TimeCounter counter = new TimeCounter();

        Profile(String tag, String name) {
            this.tag = tag;
            this.name = name;
        }
    }

    /**
     * Used as a stack: push and pop both work at the head, so the last span pushed is the first
     * popped.
     */
    private static final LinkedList<Profile> open = new LinkedList<>();
    private static final List<Profile> finished = new ArrayList<>();

    /**
     * Starts a named span; popProfile ends it.
     */
    public static synchronized void pushProfile(String tag, String name) {
        Profile profile = new Profile(tag, name);
        // The counter starts after the push, so the list work is not counted in the span.
        open.push(profile);
        profile.counter.start();
    }

    /**
     * Ends the most recently pushed span. Does nothing when none is open.
     */
    public static synchronized void popProfile() {
        if (open.isEmpty()) return;
        Profile profile = open.pop();
        profile.counter.finish();
        finished.add(profile);
    }

    /**
     * Ends the open spans down to and including the one with this name.
     */
    public static synchronized void popProfile(String name) {
        // Spans opened after the named one are ended too. If no open span has the name, every open
        // span is ended. With duplicate names the most recent one stops the loop.
        while (!open.isEmpty()) {
            Profile profile = open.peek();
            popProfile();
            // The name is checked after popping, so the named span itself is ended as well.
            if (profile.name.equals(name)) return;
        }
    }

    /**
     * Logs every ended span of this tag under the tag, in the order they ended, then forgets them.
     */
    public static synchronized void dumpProfiles(String tag) {
        // Only this tag's spans are removed. Spans of tags never dumped stay in finished.
        Iterator<Profile> iterator = finished.iterator();
        while (iterator.hasNext()) {
            Profile profile = iterator.next();
            if (profile.tag.equals(tag)) {
                Log.d(tag, profile.name + ": " + profile.counter.getTime() + " ms");
                iterator.remove();
            }
        }
    }
}
