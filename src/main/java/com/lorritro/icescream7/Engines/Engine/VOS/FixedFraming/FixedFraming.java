package com.lorritro.icescream7.Engines.Engine.VOS.FixedFraming;

import com.lorritro.icescream7.Engines.Engine.VOS.Time;

/*
* Calls a listener at a fixed rate independent of the frame rate:
*
* When a frame takes longer than the fixed delay, the elapsed time is split
* into several calls; when frames are shorter, time is accumulated until
* the fixed delay is reached.
* */
public class FixedFraming {
    /**
     * Called from engineRepeat, so it must be set before the first frame.
     */
    private FixedFrameListener fixedFrameListener;
    private float methodDelay = 0f;

    //Whether a long frame is split into several fixed steps instead of a single call
    private boolean desyncLowFrameRate = true;
    //Whether short frames accumulate time until the fixed delay is reached before calling
    private boolean desyncHighFrameRate = true;

    private boolean allowTimeScale = true;

    /**
     * Time carried between short frames. After each call it is left below the fixed delay.
     */
    private float highTimePass;

    public FixedFraming(int fps, FixedFrameListener fixedFrameListener){
        // An fps of 0 gives an infinite delay rather than an exception, so the listener is then
        // never called.
        this.methodDelay = 1f / fps;
        this.fixedFrameListener = fixedFrameListener;
    }

    public void engineRepeat(){
        if(getDeltaTime() > getFixedDelay()){
            if(desyncLowFrameRate){
                // Example: delta 0.05 with delay 0.02 gives ceil(2.5) = 3 calls, each of 0.05 / 3
                // ≈ 0.0167 of delta.
                int times = (int) Math.ceil(getDeltaTime() / getFixedDelay());
                float target = (getDeltaTime() / (float)times);

                for(int x = 0; x < times; x++)
                    fixedFrameListener.repeat(target);
            }else
                fixedFrameListener.repeat(getDeltaTime());
        }else{
            if(desyncHighFrameRate){
                highTimePass += getDeltaTime();
                // This branch only runs when delta is at most one delay, so the total stays under
                // two delays and one call per frame is enough.
                if(highTimePass >= getFixedDelay()){
                    // The leftover is kept so the fixed rate does not drift, e.g. 0.025
                    // accumulated with 0.02 delay keeps 0.005.
                    float residual = highTimePass - getFixedDelay();
                    fixedFrameListener.repeat(getFixedDelay());
                    highTimePass = residual;
                }
            }else
                fixedFrameListener.repeat(getDeltaTime());
        }
    }

    public void setAllowTimeScale(boolean allow){
        this.allowTimeScale = allow;
    }

    public void setDesyncLowFrameRate(boolean desyncLowFrameRate){
        this.desyncLowFrameRate = desyncLowFrameRate;
    }

    public void setDesyncHighFrameRate(boolean desyncHighFrameRate){
        this.desyncHighFrameRate = desyncHighFrameRate;
    }

    public float getFixedFrames(){
        return 1f / methodDelay;
    }

    public void setFixedFrames(int fps){
        this.methodDelay = 1f / fps;
    }

    public FixedFrameListener getFixedFrameListener(){
        return fixedFrameListener;
    }

    public void setFixedFrameListener(FixedFrameListener fixedFrameListener){
        this.fixedFrameListener = fixedFrameListener;
    }

    private float getDeltaTime(){
        if(allowTimeScale)
            return JAVARuntime.Time.deltaTime();
        return Time.getDeltaTime();
    }

    /**
     * With time scale 0.5 and 60 fps the delay becomes 0.5 * 0.0167 ≈ 0.0083.
     */
    private float getFixedDelay(){
        if(this.allowTimeScale)
            return (Time.getTimeScale() * methodDelay);
        return methodDelay;
    }
}
