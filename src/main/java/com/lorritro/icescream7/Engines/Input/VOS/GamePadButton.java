/*
 * Per-button state flags plus a pressedTime, with every flag false at construction. toJAVARuntime
 * lazily creates one wrapper and caches it.
 */
package com.lorritro.icescream7.Engines.Input.VOS;

public class GamePadButton
{
    public String name;
    public boolean down;
    public float pressedTime;
    public boolean pressed;
    public boolean longDown;
    public boolean longPressed;
    public boolean up;
    public boolean downSetted;
    public boolean upSetted;
    public boolean longSetted;

    /**
     * name stays null and pressedTime stays 0 here.
     */
    public GamePadButton()
    {
        this.down = false;
        this.pressed = false;
        this.longDown = false;
        this.longPressed = false;
        this.up = false;
        this.downSetted = false;
        this.upSetted = false;
        this.longSetted = false;
    }

    JAVARuntime.GamePadButton run;

    public JAVARuntime.GamePadButton toJAVARuntime()
    {
        return this.run == null ? this.run = new JAVARuntime.GamePadButton(this) : this.run;
    }
}
