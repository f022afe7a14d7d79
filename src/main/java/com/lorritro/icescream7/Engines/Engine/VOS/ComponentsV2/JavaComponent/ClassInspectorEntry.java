package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.JavaComponent;

import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;

/**
 * One handler of ClassInspectorDic: stores and restores script fields of one engine type.
 */
public class ClassInspectorEntry {
    /**
     * A handler is picked through match; save and restore then get the same user pointer that
     * match was given.
     */
    public interface ClassInterface {
        /**
         * True when this handler takes fields of the class with the given full name.
         */
        boolean match(String className, UserPointer userPointer);

        /**
         * The value as a Variable named name, or null to store nothing.
         */
        Variable save(String name, Object value, UserPointer userPointer);

        /**
         * The field value rebuilt from a stored Variable.
         */
        Object restore(Variable variable, UserPointer userPointer);

        /**
         * Name of the handled type, without its package.
         */
        String getSimpleName(UserPointer userPointer);
    }

    public ClassInterface classInterface;

    public ClassInspectorEntry(ClassInterface classInterface) {
        this.classInterface = classInterface;
    }
}
