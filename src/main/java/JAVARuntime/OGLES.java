package JAVARuntime;

import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;

/**
 * OpenGL access for runtime shaders; OGLES2 and OGLES3 stand for the version in use.
 */
public abstract class OGLES {
    public GraphicsEngine graphicsEngine;

    public OGLES(GraphicsEngine graphicsEngine) {
        this.graphicsEngine = graphicsEngine;
    }

    /**
     * Unbinds whatever shader program the script left in use.
     */
    public void releaseShader() {
        // Program 0 unbinds, leaving no program in use until another is bound.
        com.lorritro.icescream7.Engines.Graphics.OGL.OGLES.glUseProgram(0);
    }
}
