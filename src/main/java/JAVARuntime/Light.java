package JAVARuntime;

/**
 * Script-side view of the engine Light component.
 */
public class Light extends Component {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Light.Light light;

    public Light(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Light.Light light) {
        // component and light start out as the same engine object.
        super(light);
        this.light = light;
    }
}
