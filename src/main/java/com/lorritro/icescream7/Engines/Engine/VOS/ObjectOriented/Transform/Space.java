/*
 * Wraps one Type value, either Local or Global, in a public field.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform;

public class Space {
    public Type space;

    public Space(Type space) {
        this.space = space;
    }

    public enum Type {
        Local,
        Global
    }
}
