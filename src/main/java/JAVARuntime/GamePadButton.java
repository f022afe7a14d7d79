package JAVARuntime;

/**
 * Script-side view of a game pad button.
 */
public class GamePadButton {
    public com.lorritro.icescream7.Engines.Input.VOS.GamePadButton gamePadButton;

    public GamePadButton(com.lorritro.icescream7.Engines.Input.VOS.GamePadButton gamePadButton) {
        this.gamePadButton = gamePadButton;
    }
}
