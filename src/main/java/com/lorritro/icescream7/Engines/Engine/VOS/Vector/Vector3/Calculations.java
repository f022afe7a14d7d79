package com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3;

import java.io.Serializable;

/**
 * Common base of the value types kept in this package's calculations, such as AABB.
 */
public class Calculations implements Serializable {

    /**
     * Holds no state; subclasses share only the Serializable type.
     */
    public Calculations()
    {
    }
}
