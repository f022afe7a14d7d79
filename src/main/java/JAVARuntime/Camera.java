package JAVARuntime;

/**
 * Script-side view of the engine Camera component.
 */
public class Camera extends Component {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera camera;

    public Camera(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera camera) {
        // component and camera start out as the same engine object.
        super(camera);
        this.camera = camera;
    }
}
