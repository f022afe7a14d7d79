package JAVARuntime;

/**
 * Script-side view of the engine SkinnedModelRenderer component.
 */
public class SkinnedModelRenderer extends Component {
    public com.lorritro.icescream7.Engines.Engine.VOS.Vertex.SkinnedModelRenderer skinnedModelRenderer;

    public SkinnedModelRenderer(com.lorritro.icescream7.Engines.Engine.VOS.Vertex.SkinnedModelRenderer skinnedModelRenderer) {
        super(skinnedModelRenderer);
        this.skinnedModelRenderer = skinnedModelRenderer;
    }
}
