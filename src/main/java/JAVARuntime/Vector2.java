package JAVARuntime;

/**
 * Script-side view of an engine 2D vector.
 */
public class Vector2 {
    public com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2 vector2;

    public Vector2(com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2 vector2) {
        this.vector2 = vector2;
    }

    public Vector2(float x, float y) {
        this.vector2 = new com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2(x, y);
    }
}
