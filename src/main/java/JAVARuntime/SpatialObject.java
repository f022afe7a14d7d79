package JAVARuntime;

import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

/**
 * Script-side view of a world object.
 */
public class SpatialObject {
    public GameObject gameObject;

    public SpatialObject(GameObject gameObject) {
        this.gameObject = gameObject;
    }
}
