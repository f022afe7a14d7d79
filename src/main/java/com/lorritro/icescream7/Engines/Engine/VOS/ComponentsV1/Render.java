/*
 * Screen rectangle and visibility settings for a legacy render target: width, height and an x/y
 * offset, defaulting to a 1 by 1 rect at offset zero that is shown on screen.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

@Deprecated
public class Render implements Serializable {
    @Expose   public float rect_width = 1.f;
    @Expose public float rect_height = 1.f;
    @Expose public float rect_desloc_x = 0.f;
    @Expose public float rect_desloc_y = 0.f;
    @Expose public boolean showInScreen = true;

    /**
     * Gson uses this no-arg constructor, so keys missing from saved data keep these defaults
     * instead of falling to zero or false.
     */
    public Render(){
        rect_width = 1.f;
        rect_height = 1.f;
        rect_desloc_x = 0.f;
        rect_desloc_y = 0.f;
        showInScreen = true;
    }

    public Render(float rect_width, float rect_height, float rect_desloc_x, float rect_desloc_y, boolean show_in_screen){
        this.rect_width = rect_width;
        this.rect_height = rect_height;
        this.rect_desloc_x = rect_desloc_x;
        this.rect_desloc_y = rect_desloc_y;
        this.showInScreen = show_in_screen;
    }
}
