/*
 * Declares one check, isEnabled, that implementers answer with whether they are enabled.
 */
package com.lorritro.icescream7.Engines.Physics.Objects;

public interface PhysicsControllerMinimal {
    public abstract boolean isEnabled();
}
