/*
 * Mutable state for one touch point: current position, previous position, slide and a pressed
 * flag, written through float setters. oldPosition starts from Vector2(-1), not the default
 * vector.
 */
package com.lorritro.icescream7.Engines.Input.VOS;

import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;

public class FTouch
{

   private Vector2 oldPosition = new Vector2(-1);
   public Vector2 position = new Vector2();
   private Vector2 slide = new Vector2();
    public boolean pressed = false;

    public FTouch()
    {

    }

    public void setPosition(float x, float y)
    {
        // Each setter recreates its vector if it is null and then writes the components in place,
        // so references that were already handed out see the new values.
        if(this.position == null) this.position = new Vector2();
        this.position.x = x;
        this.position.y = y;
    }

    public void setSlide(float x, float y)
    {
        if(this.slide == null) this.slide = new Vector2();
        this.slide.x = x;
        this.slide.y = y;
    }

    public void setOldPosition(float x, float y)
    {
        if(this.oldPosition == null) this.oldPosition = new Vector2();
        this.oldPosition.x = x;
        this.oldPosition.y = y;
    }

    public Vector2 getOldPosition()
    {
        return this.oldPosition;
    }

    private Vector2 clonedSlide = new Vector2();
    /**
     * Returns one reused vector that is refilled from slide on each call, so a held result changes
     * on the next call.
     */
    public Vector2 getSlide()
    {
        this.clonedSlide.set(this.slide);
        return this.clonedSlide;
    }

}
