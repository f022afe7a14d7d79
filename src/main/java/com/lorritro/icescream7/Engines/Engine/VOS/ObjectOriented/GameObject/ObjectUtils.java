package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject;

import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Function;
import com.lorritro.icescream7.Engines.Engine.NodeScript.NodeScript;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Components.ObjectComponents;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.ObjectPhysics;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Helpers that accept null or garbage objects: liveness checks, child insertion with retries,
 * script function lookup and conversion of V1 components.
 */
public class ObjectUtils {

    /**
     * True for an object that exists and has not been turned to garbage.
     */
    public static boolean notGarbage(GameObject gameObject) {
        return gameObject != null && !gameObject.isGarbage();
    }

    /**
     * True for a live object whose whole parent chain is enabled.
     */
    public static boolean isEnabled(GameObject gameObject) {
        return notGarbage(gameObject) && gameObject.isHierarchyActive();
    }

    /**
     * Queues a live object for deletion on the loaded scene; garbage or null is ignored.
     */
    public static void destroy(GameObject gameObject) {
        if (notGarbage(gameObject)) gameObject.Destroy();
    }

    /**
     * Appends child to parent's children. The list may be iterated by another thread at the same
     * time, so a failed add is tried again, up to six attempts in all (tries runs from 0 to 5).
     */
    public static void addToChild(GameObject parent, GameObject child, int tries) {
        try {
            parent.getChildren().add(child);
        } catch (Exception e) {
            e.printStackTrace();
            // Recursion is bounded by tries. After the sixth failure the child is not added, and
            // the caller gets no error beyond the printed trace.
            if (tries < 5) addToChild(parent, child, tries + 1);
        }
    }

    /**
     * Inserts child at index among parent's children, with the same retries as above.
     */
    public static void addToChild(GameObject parent, GameObject child, int index, int tries) {
        try {
            // index is not clamped. An out-of-range index throws every time, so all six attempts
            // fail the same way.
            parent.getChildren().add(index, child);
        } catch (Exception e) {
            e.printStackTrace();
            if (tries < 5) addToChild(parent, child, index, tries + 1);
        }
    }

    /**
     * Every function with this name in the object's loaded scripts, in attachment order.
     */
    public static List<FuncSearch> searchFunctions(GameObject gameObject, String name) {
        // Always a list, never null. It is empty for null or garbage objects and when nothing
        // matches.
        List<FuncSearch> found = new LinkedList<>();
        if (notGarbage(gameObject) && gameObject.getObjectScripts().scripts != null) {
            // Loops over a copy, so scripts attached or removed during the search do not break the
            // iteration.
            for (NodeScript script : new ArrayList<>(gameObject.getObjectScripts().scripts)) {
                if (script == null) continue;
                for (Function function : script.functions) {
                    // name must not be null, since equals is called on it. Functions with a null
                    // name never match.
                    if (function != null && name.equals(function.name)) found.add(new FuncSearch(function));
                }
            }
        }
        return found;
    }

    /**
     * Converts the object's deprecated V1 component records through their V1Loader classes: V2
     * components go to the object's components, physics and vehicle loaders to its physics, node
     * behaviours to its scripts, and parent options to its transform. The V1 list is emptied, so
     * each record is converted once and is not saved again.
     */
    @SuppressWarnings("deprecation")
    public static void upgradeObject(GameObject gameObject) {
        List<Component> old = gameObject.getDeprecatedComponents();
        // Objects saved without V1 records are left untouched.
        if (old == null || old.isEmpty()) return;

        ObjectComponents components = gameObject.getObjectComponents();
        ObjectPhysics physics = gameObject.getObjectPhysics();

        // Loops over a copy, so the V1 list itself is not changed while it is being read.
        for (Component c : new ArrayList<>(old)) {
            // Records without a type are skipped, and they are lost when the list is replaced at
            // the end.
            if (c == null || c.type == null) continue;
            com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component upgraded = null;
            switch (c.type) {
                // Each case converts only when its payload field is set. A record with a type but
                // no payload adds nothing.
                case Camera: if (c.camera != null) upgraded = c.camera.upgrade(); break;
                case MeshRenderer: if (c.meshRenderer != null) upgraded = c.meshRenderer.upgrade(); break;
                case Light: if (c.light_value != null) upgraded = c.light_value.upgrade(); break;
                case Collider: if (c.collider != null) upgraded = c.collider.upgrade(); break;
                case VehicleWheel: if (c.vehicleWheel != null) upgraded = c.vehicleWheel.upgrade(); break;
                case UIController: if (c.uiController != null) upgraded = c.uiController.upgrade(); break;
                case UIImage: if (c.uiImage != null) upgraded = c.uiImage.upgrade(); break;
                case UIAnchor: if (c.uiAnchor != null) upgraded = c.uiAnchor.upgrade(); break;
                case UIRect: if (c.uiRect != null) upgraded = c.uiRect.upgrade(); break;
                case UIEventListener: if (c.uiEventListener != null) upgraded = c.uiEventListener.upgrade(); break;
                case UIProgressBar: if (c.uiProgressBar != null) upgraded = c.uiProgressBar.upgrade(); break;
                case UIAspectRatio: if (c.uiAspectRatio != null) upgraded = c.uiAspectRatio.upgrade(); break;
                case UIJoystick: if (c.uiJoystick != null) upgraded = c.uiJoystick.upgrade(); break;
                case UIText: if (c.uiText != null) upgraded = c.uiText.upgrade(); break;
                case SoundPlayer: if (c.soundPlayer != null) upgraded = c.soundPlayer.upgrade(); break;
                case SoundListener: if (c.soundListener != null) upgraded = c.soundListener.upgrade(); break;
                case SkeletonBone: if (c.skeletonBone != null) upgraded = c.skeletonBone.upgrade(); break;
                case AnimationPlayer: if (c.animationPlayer != null) upgraded = c.animationPlayer.upgrade(); break;
                case HPOP: if (c.hpop != null) upgraded = c.hpop.upgrade(); break;

                // Physics records do not become components; they go to the object's physics
                // through its setters.
                case Rigidbody: if (c.rigidbody != null) physics.setPhysicsController(c.rigidbody.upgrade()); break;
                case Staticbody: if (c.staticBody != null) physics.setPhysicsController(c.staticBody.upgrade()); break;
                case AreaTrigger: if (c.areaTrigger != null) physics.setPhysicsController(c.areaTrigger.upgrade()); break;
                case ForceField: if (c.forceField != null) physics.setPhysicsController(c.forceField.upgrade()); break;
                case VehiclePhysics: if (c.vehiclePhysics != null) physics.setVehiclePhysics(c.vehiclePhysics.upgrade()); break;

                case NodeBehaviour:
                    if (c.nodeBehaviour != null) {
                        ObjectScripts scripts = c.nodeBehaviour.upgrade();
                        ObjectScripts current = gameObject.getObjectScripts();
                        // Several V1 behaviours on one object end up in one script list.
                        if (current.attachedScriptsNames == null || current.attachedScriptsNames.isEmpty()) {
                            // The first behaviour replaces the object's scripts outright.
                            gameObject.setObjectScripts(scripts);
                        } else if (scripts.attachedScriptsNames != null) {
                            // Later behaviours contribute only their attached script names; their
                            // other settings are dropped.
                            current.attachedScriptsNames.addAll(scripts.attachedScriptsNames);
                        }
                    }
                    break;
                case ParentOptions:
                    // Skipped when the object has no transform, and the flag is then lost with the
                    // V1 list.
                    if (c.parentOptions != null && gameObject.transform != null)
                        gameObject.transform.ignoreParentMatrix = c.parentOptions.ignoreParentTransform;
                    break;
                default:
                    break;
            }

            if (upgraded != null) {
                // A record saved without "enabled" holds null and stays enabled.
                upgraded.enabled = c.enabled == null || c.enabled;
                // Links the component to its owner before it appears in the components list.
                upgraded.gameObject = gameObject;
                components.getComponentsList().add(upgraded);
            }
        }

        // Replaces the list with a new, empty, synchronized one, so a second call returns at the
        // empty check above.
        gameObject.setDeprecatedComponents(Collections.synchronizedList(new ArrayList<Component>()));
    }
}
