/*
 * Static helpers that compare ColorINT values and blend them linearly channel by channel, used by
 * the script blend functions.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Color;

public class ColorUtils
{
    /**
     * A null on either side gives false, even when both are null.
     */
    public static boolean equals(ColorINT a ,ColorINT b)
    {
        return a != null && b != null && a.intColor == b.intColor;
    }
    /**
     * Each channel is start + (end − start) × progression, truncated toward zero; progression is
     * not clamped, so values outside 0..1 extrapolate. One null side returns a clone of the other;
     * both null returns null.
     */
    public static ColorINT interpolate(ColorINT start, ColorINT end, float progression)
    {
        if(start != null && end != null) {
            int r = (int) ((float) (start.getRed()) + ((float) (end.getRed()) - (float) (start.getRed())) * progression);
            int g = (int) ((float) (start.getGreen()) + ((float) (end.getGreen()) - (float) (start.getGreen())) * progression);
            int b = (int) ((float) (start.getBlue()) + ((float) (end.getBlue()) - (float) (start.getBlue())) * progression);
            int a = (int) ((float) (start.getAlpha()) + ((float) (end.getAlpha()) - (float) (start.getAlpha())) * progression);
            return new ColorINT(a, r, g, b);
        }else if(start != null){
            return start.clone();
        }else{
            if(end != null){
                return end.clone();
            }
        }
        return null;
    }
    /**
     * Same formula, but the result is written back into start, and nothing happens if either side
     * is null.
     */
    public static void interpolateSelf(ColorINT start, ColorINT end, float progression)
    {
        if(start != null && end != null) {
            int r = (int) ((float) (start.getRed()) + ((float) (end.getRed()) - (float) (start.getRed())) * progression);
            int g = (int) ((float) (start.getGreen()) + ((float) (end.getGreen()) - (float) (start.getGreen())) * progression);
            int b = (int) ((float) (start.getBlue()) + ((float) (end.getBlue()) - (float) (start.getBlue())) * progression);
            int a = (int) ((float) (start.getAlpha()) + ((float) (end.getAlpha()) - (float) (start.getAlpha())) * progression);
            start.set(new ColorINT(a, r, g, b));
        }
    }
}
