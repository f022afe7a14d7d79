package com.lorritro.icescream7.Engines.Engine.VOS.Profiller.Extends;

/**
 * Measures time in milliseconds. start and finish time one span; appendTime adds spans measured
 * elsewhere, so one counter can total a step that runs several times in a frame.
 */
public class TimeCounter {
    private long startTime;
    private float time;

    public void start() {
        startTime = System.nanoTime();
    }

    /**
     * Adds the span since start to the total.
     */
    public void finish() {
        // Nanoseconds over 1,000,000 give milliseconds, e.g. 2,500,000 ns adds 2.5. A second
        // finish without start adds the span from the same start again.
        time += (System.nanoTime() - startTime) / 1000000f;
    }

    public void appendTime(float milliseconds) {
        time += milliseconds;
    }

    /**
     * The total in milliseconds.
     */
    public float getTime() {
        return time;
    }

    public void reset() {
        // Only the total is cleared, so a span already started can still finish.
        time = 0;
    }
}
