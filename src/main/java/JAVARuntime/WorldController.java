package JAVARuntime;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the loaded world for scripts.
 */
public class WorldController {
    /**
     * Collects, from every object of the loaded world and their children, the script-side view of
     * each component whose script-side class is named className, for example "ModelRenderer".
     */
    public static ArrayList listAllComponents(String className) {
        ArrayList list = new ArrayList();
        if (Core.worldController.loadedScene != null) {
            listAllComponents(className, Core.worldController.loadedScene.getChildren(), list);
        }
        return list;
    }

    private static void listAllComponents(String className, List<GameObject> objects, ArrayList list) {
        if (objects == null) return;
        for (GameObject gameObject : objects) {
            if (gameObject == null) continue;
            for (Component component : gameObject.getObjectComponents().getComponentsList()) {
                Object run = component != null ? component.toJAVARuntime() : null;
                if (run != null && run.getClass().getSimpleName().equals(className)) {
                    list.add(run);
                }
            }
            listAllComponents(className, gameObject.getChildren(), list);
        }
    }
}
