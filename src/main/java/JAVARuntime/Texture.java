package JAVARuntime;

/**
 * Script-side view of an engine texture.
 */
public class Texture {
    public com.lorritro.icescream7.Engines.Engine.VOS.Texture.Texture texture;

    public Texture(com.lorritro.icescream7.Engines.Engine.VOS.Texture.Texture texture) {
        this.texture = texture;
    }
}
