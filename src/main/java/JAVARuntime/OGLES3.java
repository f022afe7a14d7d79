package JAVARuntime;

import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;

/**
 * OpenGL ES 3.0 access for runtime shaders.
 */
public class OGLES3 extends OGLES {
    public OGLES3(GraphicsEngine graphicsEngine) {
        // Adds nothing to OGLES; the type itself marks the version.
        super(graphicsEngine);
    }
}
