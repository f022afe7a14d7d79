package JAVARuntime;

/**
 * Script-side view of the engine ModelRenderer component.
 */
public class ModelRenderer extends Component {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer modelRenderer;

    public ModelRenderer(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer modelRenderer) {
        super(modelRenderer);
        this.modelRenderer = modelRenderer;
    }

    public boolean isModelLoaded() {
        // Reads the engine's flag on each call; nothing is cached here.
        return modelRenderer.getModelsLoaded().get();
    }

    /**
     * Null when the renderer has no material.
     */
    public Material getMaterial() {
        // The check keeps toJAVARuntime from being called on a null material.
        return modelRenderer.material != null ? modelRenderer.material.toJAVARuntime() : null;
    }
}
