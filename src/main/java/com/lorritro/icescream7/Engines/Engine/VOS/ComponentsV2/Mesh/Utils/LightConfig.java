/*
 * Holds the inputs for one light as mutable public fields.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Utils;

import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;

public class LightConfig {

    public Vector3 objPos;
    public Vector3 lightPos;
    public Vector3 lightDirection;
    public float diameter;
    public float intensity;

    /**
     * The chained assignment nulls all three vectors, and the two floats go to 0.
     */
    public void reset(){
        objPos =
        lightPos =
        lightDirection = null;
        diameter = 0;
        intensity = 0;
    }
}
