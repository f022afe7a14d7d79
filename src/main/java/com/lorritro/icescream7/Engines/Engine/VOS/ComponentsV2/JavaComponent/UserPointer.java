package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.JavaComponent;

/**
 * Carries what a ClassInspectorDic handler found in match over to its save, restore or
 * getSimpleName call for the same field.
 */
public class UserPointer {
    /**
     * Null until match stores something; the later call for the same field reads it back.
     */
    public Object pointer;
}
