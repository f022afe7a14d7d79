/*
 * Defines shared opaque colors as ColorINT values packed with Android's Color.argb, each with
 * alpha 255.
 */
package com.lorritro.icescream7.Engines.Engine.Utils.Primitives;

import android.graphics.Color;

import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;

public class PrimiviteColors {

    /**
     * These fields are static but not final, so assigning a new value changes the color for all
     * code that reads it.
     */
    public static ColorINT WHITE = new ColorINT(Color.argb(255,255, 255, 255));
    public static ColorINT BLACK = new ColorINT(Color.argb(255,0, 0, 0));
    public static ColorINT RED = new ColorINT(Color.argb(255,255, 0, 0));
    public static ColorINT GREEN = new ColorINT(Color.argb(255,0, 255, 0));
    public static ColorINT BLUE = new ColorINT(Color.argb(255,0, 0, 255));
    /**
     * Uses 241, 196, 15, a warmer yellow than pure 255, 255, 0.
     */
    public static ColorINT YELLOW  = new ColorINT(Color.argb(255,241, 196, 15));
    public static ColorINT PINK = new ColorINT(Color.argb(255,255, 0,255));
}
