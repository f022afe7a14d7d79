/*
 * Derives a per-axis factor from two finger slides. An axis gets a value only when both slides
 * move the same way on it; otherwise the factor is 0 on that axis.
 */
package com.lorritro.icescream7.Engines.Input.VOS;

import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;

public class TwoFingerSwipe
{
    private Vector2 slide;
    private Vector2 factor;

    /**
     * Example: slide1=(3,-2) and slide2=(5,1) give x=max(3,5)=5, while y=0 because the signs
     * differ.
     */
    public TwoFingerSwipe(Vector2 slide1, Vector2 slide2)
    {
        // decide factor
        if(factor == null) factor = new Vector2();

        // X Axis
        if(slide1.x == 0.0f)
        {
            factor.x = 0.0f;
        }
        else if(slide1.x > 0.0f) // POSITIVE
        {
            if(slide2.x == 0.0f)
            {
                factor.x = 0.0f;
            }
            else if(slide2.x > 0.0f)
            {
                // When both slides are positive, the larger one wins.
                factor.x = getMaxFrom(slide1.x, slide2.x);
            }
            else factor.x = 0.0f;
        }
        else // Negative
        {
            // When both slides are negative, the smaller (more negative) value wins; if slide2 is
            // zero or positive, the result is 0.
            if(slide2.x < 0.0f)
            {
                factor.x = getMinFrom(slide1.x, slide2.x);
            }
            else factor.x = 0.0f;
        }

        // Y Axis
        if(slide1.y == 0.0f)
        {
            factor.y = 0.0f;
        }
        else if(slide1.y > 0.0f) // POSITIVE
        {
            if(slide2.y == 0.0f)
            {
                factor.y = 0.0f;
            }
            else if(slide2.y > 0.0f)
            {
                factor.y = getMaxFrom(slide1.y, slide2.y);
            }
            else factor.y = 0.0f;
        }
        else // Negative
        {
            if(slide2.y < 0.0f)
            {
                factor.y = getMinFrom(slide1.y, slide2.y);
            }
            else factor.y = 0.0f;
        }
    }

    /**
     * The constructor never sets slide, so this returns a lazily made default vector.
     */
    public Vector2 getSlide()
    {
        if(slide == null) slide = new Vector2();
        return slide;
    }

    public Vector2 getFactor()
    {
        if(factor == null) factor = new Vector2();
        return factor;
    }

    private float getMaxFrom(float one, float second)
    {
        if(one > second) return one;
        else return second;
    }
    private float getMinFrom(float one, float second)
    {
        if(one < second) return one;
        else return second;
    }

    /**
     * True when the dot product is positive. For example, (1,0) and (1,1) give 1, so it returns
     * true.
     */
    private boolean isPositiveDirection(Vector2 slide1, Vector2 slide2)
    {
        return (slide1.x * slide2.x + slide1.y * slide2.y) > 0.0f;
    }
}
