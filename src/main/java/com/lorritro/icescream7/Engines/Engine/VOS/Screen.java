/*
 * Keeps screen size and orientation in static fields and derives DPI figures from an Android
 * Context's display metrics.
 */
package com.lorritro.icescream7.Engines.Engine.VOS;

import android.content.Context;
import android.util.DisplayMetrics;

import com.lorritro.icescream7.Engines.Engine.Engine;

public class Screen {

    public static int width;
    public static int height;

    public static Orientation orientation;


    public enum Orientation
    {
        Landscape, Portrait
    };

    /**
     * Converts density back to dots per inch, truncating: a density of 2.75 gives 440. Returns 0
     * when the context or its metrics are null.
     */
    public static int DPI(Context context){
        if(context != null)
        {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            if(metrics != null){
                return  (int)(metrics.density * 160f);
            }else {
                return 0;
            }

        }else {
            return 0;
        }
    }

    /**
     * Empty body, so width and height change only when assigned directly.
     */
    public static void update(Engine engine, Context context){

    }

    public static int getScaledWidth(){
        return width;
    }

    public static int getScaledHeigth(){
        return height;
    }

    /**
     * Divides the truncated DPI by 160 again: density 1.333 gives 213, then 1.33125.
     */
    public static float DPIIncrement(Context context){
        return (float) DPI(context)/ 160f;
    }
}
