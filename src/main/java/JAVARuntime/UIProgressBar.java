package JAVARuntime;

/**
 * Script-side view of the engine UIProgressBar component.
 */
public class UIProgressBar extends Component {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIProgressBar uiProgressBar;

    public UIProgressBar(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIProgressBar uiProgressBar) {
        super(uiProgressBar);
        this.uiProgressBar = uiProgressBar;
    }
}
