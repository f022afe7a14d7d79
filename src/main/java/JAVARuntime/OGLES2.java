package JAVARuntime;

import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;

/**
 * OpenGL ES 2.0 access for runtime shaders.
 */
public class OGLES2 extends OGLES {
    public OGLES2(GraphicsEngine graphicsEngine) {
        // Adds nothing to OGLES; the type itself marks the version.
        super(graphicsEngine);
    }
}
