package JAVARuntime;

import java.util.List;

/**
 * What a world shader gets in one frame: the cameras and the lights of the world.
 */
public class WSRenderData {
    public List<Camera> camerasList;
    public List<Light> lightsList;
}
