/*
 * Vibrates the device through the Vibrator service. The multi-pulse overloads fire the first pulse
 * at once and queue later pulses with Handler.postDelayed from the UI thread. A null activity or
 * context does nothing.
 */
package com.lorritro.icescream7.Engines.Input.VOS;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class Vibrate
{

    public void execute(int mili1, int interval, int mili2, Activity activity)
    {
        if(activity != null)
        {
            execute(mili1, activity);
            activity.runOnUiThread(() -> new Handler().postDelayed(() -> execute(mili2, activity), interval));
        }
    }

    /**
     * interval2 counts from the moment the second pulse fires. For example, intervals of 200 and
     * 300 start the pulses at 0, 200 and 500 ms.
     */
    public void execute(int mili1, int interval, int mili2, int interval2, int mili3, Activity activity)
    {
        if(activity != null)
        {
            execute(mili1, activity);
            activity.runOnUiThread(() -> new Handler().postDelayed(() -> {
                execute(mili2, activity);
                // Do another one
                new Handler().postDelayed(() -> execute(mili3, activity), interval2);
            }, interval));
        }
    }

    /**
     * API 26 and later uses a one-shot effect at default amplitude; older versions use the
     * millisecond overload.
     */
    public void execute(int miliseconds, Context context)
    {
        if(context != null)
        {
            // Get instance of Vibrator from current Context
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

            // Vibrate for the given number of milliseconds
            if (Build.VERSION.SDK_INT >= 26)
                v.vibrate(VibrationEffect.createOneShot(miliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
            else
                v.vibrate(miliseconds);
        }
    }

}
