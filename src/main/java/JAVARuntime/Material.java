package JAVARuntime;

import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderEntry;
import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderEntryMaterial;

/**
 * Script-side view of an engine material.
 */
public class Material {
    public com.lorritro.icescream7.Engines.Engine.VOS.Material.Material material;

    public Material(com.lorritro.icescream7.Engines.Engine.VOS.Material.Material material) {
        this.material = material;
    }

    /**
     * True once every texture of the material is in OpenGL.
     */
    public boolean isLoaded() {
        for (ShaderEntryMaterial entry : material.getShadeEntries()) {
            // A texture entry without a texture counts as not loaded; other entry types are
            // skipped. An empty entry list gives true.
            if (entry.type == ShaderEntry.Type.Texture && (entry.getTexture() == null || !entry.getTexture().loadedInOpenGL)) {
                return false;
            }
        }
        return true;
    }
}
