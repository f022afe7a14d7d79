package JAVARuntime;

/**
 * Script-side view of the engine UIRect component.
 */
public class UIRect extends Component {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIRect uiRect;

    public UIRect(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIRect uiRect) {
        super(uiRect);
        this.uiRect = uiRect;
    }
}
