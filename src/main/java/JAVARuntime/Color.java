package JAVARuntime;

import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;

/**
 * Script-side view of an engine color.
 */
public class Color {
    /**
     * Public, because the GUI draw passes this engine color on to the quad.
     */
    public ColorINT colorINT;

    public Color(ColorINT colorINT) {
        this.colorINT = colorINT;
    }
}
