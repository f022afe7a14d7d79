package JAVARuntime;

/**
 * Script-side view of the engine UIImage component.
 */
public class UIImage extends Component {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIImage uiImage;

    public UIImage(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIImage uiImage) {
        super(uiImage);
        this.uiImage = uiImage;
    }
}
