package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Vehicle;

import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

/**
 * A wheel found in a hierarchy, with the object it sits on. Both are kept by reference.
 */
public class VehicleWheelSearch {
    public VehicleWheel wheel;
    public GameObject gameObject;

    /**
     * Neither argument is checked for null.
     */
    public VehicleWheelSearch(VehicleWheel wheel, GameObject gameObject) {
        this.wheel = wheel;
        this.gameObject = gameObject;
    }
}
