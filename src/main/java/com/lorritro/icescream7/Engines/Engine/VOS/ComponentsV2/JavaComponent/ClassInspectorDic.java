/*
 * Builds, once when the class loads, a fixed table of four handlers, one for each script math or
 * color type. Each handler claims a field by its exact full class name, writes the matched Class
 * into the user pointer, and converts between the script wrapper and a Variable holding the
 * wrapper's inner engine value. A null on either side passes through as null rather than creating
 * an empty value.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.JavaComponent;

import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * The handlers ClassInspector uses for script fields of engine types that it cannot walk itself:
 * the script-side Vector2, Vector3, Quaternion and Color, stored as the matching Variable.
 */
public class ClassInspectorDic {
    /**
     * Filled only by the static block below, in the order Vector2, Vector3, Quaternion, Color.
     */
    public static List<ClassInspectorEntry> classes = new ArrayList<>();

    /**
     * Matches one class by its full name and remembers it in the user pointer.
     */
    private static abstract class TypeInterface implements ClassInspectorEntry.ClassInterface {
        private final Class type;

        /**
         * type must be non-null, because match and getSimpleName call methods on it.
         */
        TypeInterface(Class type) {
            this.type = type;
        }

        @Override
        public boolean match(String className, UserPointer userPointer) {
            // The comparison uses the full name, so a class with the same simple name in another
            // package does not match; the pointer is written before returning true, so callers
            // must pass a non-null UserPointer.
            if (type.getName().equals(className)) {
                userPointer.pointer = type;
                return true;
            }
            return false;
        }

        @Override
        public String getSimpleName(UserPointer userPointer) {
            return type.getSimpleName();
        }
    }

    static {
        classes.add(new ClassInspectorEntry(new TypeInterface(JAVARuntime.Vector2.class) {
            @Override
            public Variable save(String name, Object value, UserPointer userPointer) {
                // A null field value saves nothing, so no Variable is kept for that field.
                return value == null ? null : new Variable(name, ((JAVARuntime.Vector2) value).vector2);
            }

            @Override
            public Object restore(Variable variable, UserPointer userPointer) {
                // A new wrapper is made from the stored inner value; a Variable without one
                // restores the field as null.
                return variable.vector2_value == null ? null : new JAVARuntime.Vector2(variable.vector2_value);
            }
        }));
        classes.add(new ClassInspectorEntry(new TypeInterface(JAVARuntime.Vector3.class) {
            @Override
            public Variable save(String name, Object value, UserPointer userPointer) {
                return value == null ? null : new Variable(name, ((JAVARuntime.Vector3) value).vector3);
            }

            @Override
            public Object restore(Variable variable, UserPointer userPointer) {
                return variable.vector3_value == null ? null : new JAVARuntime.Vector3(variable.vector3_value);
            }
        }));
        classes.add(new ClassInspectorEntry(new TypeInterface(JAVARuntime.Quaternion.class) {
            @Override
            public Variable save(String name, Object value, UserPointer userPointer) {
                return value == null ? null : new Variable(name, ((JAVARuntime.Quaternion) value).quaternion);
            }

            @Override
            public Object restore(Variable variable, UserPointer userPointer) {
                return variable.quaternion_value == null ? null : new JAVARuntime.Quaternion(variable.quaternion_value);
            }
        }));
        classes.add(new ClassInspectorEntry(new TypeInterface(JAVARuntime.Color.class) {
            @Override
            public Variable save(String name, Object value, UserPointer userPointer) {
                // Color is saved from its colorINT field and read back in restore from the
                // Variable's color_value.
                return value == null ? null : new Variable(name, ((JAVARuntime.Color) value).colorINT);
            }

            @Override
            public Object restore(Variable variable, UserPointer userPointer) {
                return variable.color_value == null ? null : new JAVARuntime.Color(variable.color_value);
            }
        }));
    }
}
