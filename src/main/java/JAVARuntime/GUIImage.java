package JAVARuntime;

import com.lorritro.icescream7.Engines.Engine.VOS.Screen;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Graphics.VOS.QuadImage;

/**
 * A colored, optionally textured, rectangle on the screen, in pixels from the top left corner.
 */
public class GUIImage extends GUIElement {
    public Color color;
    public Texture texture;
    public int x, y, width, height;
    public Quaternion rotation;

    public GUIImage(Color color, int x, int y, int width, int height) {
        this(color, null, x, y, width, height);
    }

    public GUIImage(Color color, Texture texture, int x, int y, int width, int height) {
        this.color = color;
        this.texture = texture;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public GUIImage setLayer(int layer) {
        this.layer = layer;
        return this;
    }

    public GUIImage setRotation(Quaternion rotation) {
        this.rotation = rotation;
        return this;
    }

    /**
     * Draws through the shared quad, whose size and offset are fractions of the screen; the
     * graphics engine has already bound its attributes.
     */
    @Override
    public void drawRender(GraphicsEngine graphicsEngine) {
        // float copies keep the divisions below fractional; with ints, 540 / 1080 would give 0
        // instead of 0.5. For example x 540 on a 1080 pixel wide screen gives an offset of 0.5.
        float screenWidth = Screen.width, screenHeight = Screen.height;
        // Texture ID 0 draws untextured; a null color or rotation is passed on as null.
        QuadImage.draw(texture != null ? texture.texture.ID : 0,
                color != null ? color.colorINT : null,
                graphicsEngine.shaderManager,
                width / screenWidth, height / screenHeight, x / screenWidth, y / screenHeight,
                rotation != null ? rotation.quaternion : null,
                false, false, false, 1);
    }
}
