package JAVARuntime;

import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;

/**
 * Something drawn on the screen for one frame. Elements are drawn in ascending layer order, so
 * higher layers come out on top.
 */
public abstract class GUIElement {
    /**
     * Zero unless a subclass sets it; equal layers get no order from this class.
     */
    protected int layer;

    public int getLayer() {
        return layer;
    }

    public abstract void drawRender(GraphicsEngine graphicsEngine);
}
