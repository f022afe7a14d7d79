/*
 * Converts the public and package-private fields of an object into a tree of named Variable
 * values, and writes such a tree back into an object's fields, by reflection. storeVariables turns
 * floats, ints, Strings and booleans into leaf Variables. It turns arrays and lists into list
 * Variables whose children are named by position, and other types into either a nested list by
 * recursion or whatever a matching ClassInspectorDic entry saves. restoreVariables matches each
 * Variable to a field by name and reverses the branch chosen by the field's declared type,
 * rebuilding arrays through updateArrayFromInstance and lists as new instances. For a non-basic
 * type both directions consult Core.jCompiller.trySearchClass: a null result or a Component
 * subclass goes to the first registered entry whose match accepts the class name, and any other
 * class is recursed into.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.JavaComponent;

import JAVARuntime.Component;
import JAVARuntime.Console;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds only static methods and no fields of its own; the shared state it reads is the
 * ClassInspectorDic.classes registry and Core.jCompiller.
 */
public class ClassInspector {
    /**
     * Returns one Variable per eligible field that could be converted, in the order
     * getDeclaredFields reports. Fields come from the runtime class of instance, so fields
     * declared on a superclass are not included. A null array, a null boxed number or boolean, or
     * a type no registry entry matches is left out of the result entirely.
     */
    public static List<Variable> storeVariables(Class classAddress, Object instance) {
        List<Variable> variables = new ArrayList<Variable>();
        Field[] fields = null;
        // A null instance makes getClass throw; the catch leaves fields null, so the method
        // returns an empty list.
        try { fields = instance.getClass().getDeclaredFields(); } catch (Exception | Error ex) { ex.printStackTrace(); }
        if (fields != null) for (Field field : fields) {
            final int MASK = field.getModifiers();
            // Only fields that are neither protected, private nor transient are saved, which
            // leaves public and package-private ones; static fields are not excluded, and
            // restoreVariables applies the same filter, so both directions see the same set.
            if (!Modifier.isProtected(MASK) && !Modifier.isPrivate(MASK) && !Modifier.isTransient(MASK)) {
                if (field.getType().isArray()) {
                    try {
                        Object fieldObject = field.get(instance);
                        // unpack boxes each element, so an int[] of {3, 4} becomes an Object[]
                        // holding Integer 3 and Integer 4; a null array yields null, and the field
                        // is then not stored at all.
                        Object[] objectArray = unpack(fieldObject);
                        if (objectArray != null) {
                            List<Variable> variablesInsideList = new ArrayList<>();
                            // The declared component type decides how each boxed element is
                            // unboxed, and children are named by position, so a float[] of {1.5f,
                            // 2f} becomes children "0" = 1.5 and "1" = 2.
                            if (field.getType().getComponentType() == float.class) {
                                for (int i = 0; i < objectArray.length; i ++) {
                                    variablesInsideList.add(new Variable(i + "", (float) objectArray[i]));
                                }
                            } else if (field.getType().getComponentType() == int.class) {
                                for (int i = 0; i < objectArray.length; i ++) {
                                    variablesInsideList.add(new Variable(i + "", (int) objectArray[i]));
                                }
                            } else if (field.getType().getComponentType() == String.class) {
                                for (int i = 0; i < objectArray.length; i ++) {
                                    variablesInsideList.add(new Variable(i + "", (String) objectArray[i]));
                                }
                            } else if (field.getType().getComponentType() == boolean.class || field.getType().getComponentType() == Boolean.class) {
                                for (int i = 0; i < objectArray.length; i ++) {
                                    variablesInsideList.add(objectArray[i] == null ? new Variable(i + "", Variable.Type.NULL) : new Variable(i + "", Boolean.valueOf((boolean) objectArray[i])));
                                }
                            } else {
                                String componentClassName = "";
                                // This component class name is the same one restoreVariables uses
                                // to pick the route back for each element.
                                try { componentClassName = field.getType().getComponentType().getName(); } catch (Exception | Error ex) { ex.printStackTrace(); }
                                for (int i = 0; i < objectArray.length; i++) {
                                    // The lookup depends only on componentClassName, so every
                                    // element of one array takes the same route.
                                    Class classField = Core.jCompiller.trySearchClass(componentClassName);
                                    // A null lookup or a Component subclass is handed to the first
                                    // ClassInspectorDic entry whose match accepts the name; if no
                                    // entry matches, the element is not added, and the child names
                                    // then have a gap.
                                    if (classField == null || Component.class.isAssignableFrom(classField)) {
                                        // A fresh UserPointer per element is passed to match and
                                        // then to save, so whatever match records for this name
                                        // reaches the save call.
                                        UserPointer userPointer = new UserPointer();
                                        for (ClassInspectorEntry classInspectorEntry : ClassInspectorDic.classes) {
                                            if (classInspectorEntry.classInterface.match(componentClassName,userPointer)) {
                                                Variable variable = classInspectorEntry.classInterface.save(i + "", objectArray[i], userPointer);
                                                variablesInsideList.add(variable);
                                                break;
                                            }
                                        }
                                    } else {
                                        try {
                                            // Any other class is saved by recursion as a nested
                                            // list; this child is named after the component class
                                            // rather than its index, and restoreVariables rebuilds
                                            // arrays by position, not by these names.
                                            variablesInsideList.add(new Variable(componentClassName, storeVariables(classField,objectArray[i])));
                                        } catch (IllegalArgumentException e) { e.printStackTrace(); }
                                    }
                                }
                            }
                            // The whole array is stored as one list Variable under the field's
                            // name.
                            variables.add(new Variable(field.getName(),variablesInsideList));
                        }
                    } catch (IllegalAccessException | IllegalArgumentException e) { e.printStackTrace(); }
                } else if (field.getType() == float.class || field.getType() == Float.class) {
                    // Both float and Float fields are read through get, and a null Float value
                    // is not stored.
                    try { Object value = field.get(instance); if (value != null) variables.add(new Variable(field.getName(),(float) value)); } catch (IllegalAccessException | IllegalArgumentException ex) { ex.printStackTrace(); }
                } else if (field.getType() == int.class || field.getType() == Integer.class) {
                    // A null Integer is skipped just like a null Float; the cast unboxes the value
                    // that get returned.
                    try { Object value = field.get(instance); if (value != null) variables.add(new Variable(field.getName(),(int) value)); } catch (IllegalAccessException | IllegalArgumentException ex) { ex.printStackTrace(); }
                } else if (field.getType() == String.class) {
                    try { variables.add(new Variable(field.getName(),field.get(instance) + "")); } catch (IllegalAccessException | IllegalArgumentException ex) { ex.printStackTrace(); }
                } else if (field.getType() == boolean.class || field.getType() == Boolean.class) {
                    // Boolean.valueOf rewraps the unboxed value; a null Boolean field is skipped.
                    try { Object value = field.get(instance); if (value != null) variables.add(new Variable(field.getName(),Boolean.valueOf((boolean) value))); } catch (IllegalAccessException | IllegalArgumentException ex) { ex.printStackTrace(); }
                } else if (field.getType() == ArrayList.class) {
                    try {
                        ArrayList arrayList = (ArrayList) field.get(instance);
                        // A null list is still recorded, as a List-typed Variable built from the
                        // type alone; continue then moves on to the next field.
                        if (arrayList == null) {
                            variables.add(new Variable(field.getName(),Variable.Type.List));
                            continue;
                        }
                        List<Variable> variablesInsideList = new ArrayList<>();
                        int i = 0;
                        // Elements are classified by their runtime class, because the list's
                        // element type is erased; each child is named by its position i.
                        for (Object value : arrayList) {
                            // Nulls become NULL-typed children so that later elements keep their
                            // indices.
                            if (value == null) {
                                variablesInsideList.add(new Variable(i + "",Variable.Type.NULL));
                            } else if (value.getClass() == float.class || value.getClass() == Float.class) {
                                variablesInsideList.add(new Variable(i + "",(float) value));
                            } else if (value.getClass() == int.class || value.getClass() == Integer.class) {
                                variablesInsideList.add(new Variable(i + "",(int) value));
                            } else if (value.getClass() == String.class) {
                                String str_value = (String) value;
                                if (str_value == null) str_value = "";
                                variablesInsideList.add(new Variable(i + "",str_value));
                            } else if (value.getClass() == boolean.class || value.getClass() == Boolean.class) {
                                boolean str_value = (boolean) value;
                                variablesInsideList.add(new Variable(i + "",Boolean.valueOf(str_value)));
                            } else {
                                // Other elements take the same route choice as array elements, but
                                // by each element's own class name, so one list may mix handled
                                // types.
                                Class classField = Core.jCompiller.trySearchClass(value.getClass().getName());
                                if (classField == null || Component.class.isAssignableFrom(classField)) {
                                    UserPointer userPointer = new UserPointer();
                                    for (ClassInspectorEntry classInspectorEntry : ClassInspectorDic.classes) {
                                        if (classInspectorEntry.classInterface.match(value.getClass().getName(),userPointer)) {
                                            Variable variable = classInspectorEntry.classInterface.save(i + "",value,userPointer);
                                            if (variable != null) {
                                                // The element's class name is recorded because a
                                                // list field carries no element type at restore
                                                // time; restoreVariables reads inspectorClass to
                                                // choose the route back.
                                                variable.inspectorClass = value.getClass().getName();
                                            }
                                            // A null returned by save is still added, and
                                            // restoreVariables treats a null child by leaving that
                                            // position null.
                                            variablesInsideList.add(variable);
                                            break;
                                        }
                                    }
                                } else {
                                    try {
                                        Variable variable = new Variable(i + "",storeVariables(classField,value));
                                        variable.inspectorClass = value.getClass().getName();
                                        variablesInsideList.add(variable);
                                    } catch (IllegalArgumentException e) { e.printStackTrace(); }
                                }
                            }
                            // i advances once per element, nulls included, so each child's name is
                            // its list position.
                            i ++;
                        }
                        variables.add(new Variable(field.getName(),variablesInsideList));
                    } catch (IllegalAccessException | IllegalArgumentException e) { e.printStackTrace(); }
                } else if (field.getType() == List.class) {
                    try {
                        List list = (List) field.get(instance);
                        if (list == null) {
                            variables.add(new Variable(field.getName(),Variable.Type.List));
                            continue;
                        }
                        List<Variable> variablesInsideList = new ArrayList<>();
                        int i = 0;
                        for (Object value : list) {
                            // Unlike the ArrayList branch, null elements are dropped here and i is
                            // not advanced, so [a, null, b] is saved as children "0" = a and "1" =
                            // b.
                            if (value == null) continue;
                            if (value.getClass() == float.class || value.getClass() == Float.class) {
                                variablesInsideList.add(new Variable(i + "",(float) value));
                            } else if (value.getClass() == int.class || value.getClass() == Integer.class) {
                                variablesInsideList.add(new Variable(i + "",(int) value));
                            } else if (value.getClass() == String.class) {
                                String str_value = (String) value;
                                if (str_value == null) str_value = "";
                                variablesInsideList.add(new Variable(i + "",str_value));
                            } else if (value.getClass() == boolean.class || value.getClass() == Boolean.class) {
                                boolean str_value = (boolean) value;
                                variablesInsideList.add(new Variable(i + "",Boolean.valueOf(str_value)));
                            } else {
                                Class classField = Core.jCompiller.trySearchClass(value.getClass().getName());
                                if (classField == null || Component.class.isAssignableFrom(classField)) {
                                    UserPointer userPointer = new UserPointer();
                                    for (ClassInspectorEntry classInspectorEntry : ClassInspectorDic.classes) {
                                        if (classInspectorEntry.classInterface.match(value.getClass().getName(),userPointer)) {
                                            Variable variable = classInspectorEntry.classInterface.save(i + "",value,userPointer);
                                            if (variable != null) {
                                                variable.inspectorClass = value.getClass().getName();
                                            }
                                            variablesInsideList.add(variable);
                                            break;
                                        }
                                    }
                                } else {
                                    try {
                                        Variable variable = new Variable(i + "",storeVariables(classField,value));
                                        variable.inspectorClass = value.getClass().getName();
                                        variablesInsideList.add(variable);
                                    } catch (IllegalArgumentException e) { e.printStackTrace(); }
                                }
                            }
                            i ++;
                        }
                        variables.add(new Variable(field.getName(),variablesInsideList));
                    } catch (IllegalAccessException | IllegalArgumentException e) { e.printStackTrace(); }
                } else {
                    // Any other field is resolved by its declared type name, not by the runtime
                    // class of the value it holds.
                    Class classField = Core.jCompiller.trySearchClass(field.getType().getName());
                    if (classField == null || Component.class.isAssignableFrom(classField)) {
                        UserPointer userPointer = new UserPointer();
                        // Only the first matching entry is used, so the order of
                        // ClassInspectorDic.classes decides between entries whose match accepts
                        // the same name.
                        for (ClassInspectorEntry classInspectorEntry : ClassInspectorDic.classes) {
                            if (classInspectorEntry.classInterface.match(field.getType().getName(),userPointer)) {
                                try {
                                    // The entry saves the field's current value; a null Variable
                                    // from save leaves the field out of the result.
                                    Variable variable = classInspectorEntry.classInterface.save(field.getName(), field.get(instance), userPointer);
                                    if (variable != null) {
                                        variables.add(variable);
                                    }
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    } else {
                        // A class outside those routes becomes a nested list of its own eligible
                        // fields; a null field value yields an empty nested list, because the
                        // recursive getClass call fails and is caught.
                        try {  variables.add(new Variable(field.getName(),storeVariables(field.getType(),field.get(instance)))); } catch (IllegalAccessException | IllegalArgumentException e) { e.printStackTrace(); }
                    }
                }
            }
        }
        return variables;
    }

    /**
     * Writes saved values into instance using the fields declared on classAddress; a null list or
     * class returns without touching anything. A field with no same-named Variable keeps its
     * current value, and if several Variables share a name, each is applied in list order, so the
     * last one wins.
     */
    public static void restoreVariables(List<Variable> variables, Class classAddress, Object instance) {
        if (variables == null || classAddress == null) return;
        Field[] fields;
        // If getDeclaredFields throws, the method returns with nothing restored.
        try { fields = classAddress.getDeclaredFields(); } catch (Exception | Error ex) { ex.printStackTrace(); return; }
        for (Field field : fields) {
            final int MASK = field.getModifiers();
            if (!Modifier.isProtected(MASK) && !Modifier.isPrivate(MASK) && !Modifier.isTransient(MASK)) {
                for (Variable variable : variables) {
                    // Matching is by name only; the Variable's type is not compared with the
                    // field, and the branch below is chosen by the field's declared type.
                    if (variable.name.equals(field.getName())) {
                        if (field.getType().isArray()) {
                            String componentClassName = "";
                            try { componentClassName = field.getType().getComponentType().getName(); } catch (Exception | Error ex) { ex.printStackTrace(); }
                            List<Variable> variablesInsideList = variable.list_value;
                            if (variablesInsideList != null) {
                                // The array is rebuilt at the saved length; a null or NULL child
                                // leaves its slot null, which toFloatArray, toIntArray and
                                // toBooleanArray later turn into 0 or false.
                                Object[] objectsArray = new Object[variablesInsideList.size()];
                                for (int i = 0; i < variablesInsideList.size(); i ++) {
                                    Variable guidedVar = variablesInsideList.get(i);
                                    if (guidedVar == null || guidedVar.type == Variable.Type.NULL) continue;
                                    boolean containerFound = false;

                                    UserPointer userPointer = new UserPointer();
                                    // Registered entries are tried first, even for float, int,
                                    // String or boolean element types; the child's own type is
                                    // used only when no entry matches.
                                    for (ClassInspectorEntry classInspectorEntry : ClassInspectorDic.classes) {
                                        if (classInspectorEntry.classInterface.match(componentClassName,userPointer)) {
                                            objectsArray[i] = classInspectorEntry.classInterface.restore(guidedVar,userPointer);
                                            containerFound = true;
                                            break;
                                        }
                                    }

                                    if (!containerFound) {
                                        if (guidedVar.type == Variable.Type.Float) {
                                            objectsArray[i] = guidedVar.float_value;
                                        } else if (guidedVar.type == Variable.Type.Int) {
                                            objectsArray[i] = guidedVar.int_value;
                                        } else if (guidedVar.type == Variable.Type.String) {
                                            // A String child without a value becomes an empty
                                            // string, and a Boolean child without a value becomes
                                            // false.
                                            objectsArray[i] = guidedVar.str_value != null ? guidedVar.str_value : "";
                                        } else if (guidedVar.type == Variable.Type.Boolean) {
                                            objectsArray[i] = guidedVar.booolean_value != null ? guidedVar.booolean_value : false;
                                        } else {
                                            // A nested element needs the component class to
                                            // resolve to a non-Component class that newInstance
                                            // can construct; otherwise its slot stays null.
                                            Class classField = Core.jCompiller.trySearchClass(componentClassName);
                                            if (classField != null && !Component.class.isAssignableFrom(classField)) {
                                                try {
                                                    objectsArray[i] = classField.newInstance();
                                                    // The new element is filled from the child's own
                                                    // list before the array is written to the field.
                                                    restoreVariables(guidedVar.getList_value(),classField,objectsArray[i]);
                                                } catch (IllegalArgumentException e) { e.printStackTrace(); } catch (IllegalAccessException e) { Console.log(e.toString()); e.printStackTrace(); } catch (InstantiationException e) { e.printStackTrace(); }
                                            }
                                        }
                                    }
                                }
                                // Elements are converted to a correctly typed array in one step,
                                // because field.set rejects a plain Object[] for a float[],
                                // String[] or other array field.
                                updateArrayFromInstance(field,instance,objectsArray);
                            } else {
                                try {
                                    // A Variable without a list clears the array field.
                                    field.set(instance,null);
                                } catch (IllegalAccessException e) { e.printStackTrace(); }
                            }
                        } else if (field.getType() == float.class || field.getType() == Float.class) {
                            // field.set converts the value for a primitive field; a failure is
                            // logged and the field keeps its previous value.
                            try { field.set(instance,variable.float_value); } catch (Exception e) { e.printStackTrace(); }
                        } else if (field.getType() == int.class || field.getType() == Integer.class) {
                            try { field.set(instance,variable.int_value); } catch (Exception e) { e.printStackTrace(); }
                        } else if (field.getType() == String.class) {
                            // A missing String is restored as an empty string, and in the next
                            // branch a missing boolean as false, so neither field is set to null
                            // here.
                            try { field.set(instance,variable.str_value != null ? variable.str_value : ""); } catch (Exception e) { e.printStackTrace(); }
                        } else if (field.getType() == boolean.class || field.getType() == Boolean.class) {
                            try {
                                if (variable.booolean_value != null) {
                                    field.set(instance,variable.booolean_value);
                                } else {
                                    field.set(instance,false);
                                }
                            } catch (Exception e) { e.printStackTrace(); }
                        } else if (field.getType() == ArrayList.class) {
                            try {
                                ArrayList list = (ArrayList) field.get(instance);
                                List<Variable> variablesInsideList = variable.list_value;
                                if (variablesInsideList == null) {
                                    field.set(instance,null);
                                } else {
                                    // A new ArrayList replaces the field's list rather than
                                    // updating the one already there, so other references to the
                                    // old list do not see the restored values.
                                    list = new ArrayList();
                                    // Padding with one null per saved child gives set(i, ...) a
                                    // slot for every index; with 3 children the list starts as
                                    // [null, null, null].
                                    if (list.size() != variablesInsideList.size()) {
                                        for (int i = 0; i < variablesInsideList.size(); i ++) {
                                            list.add(null);
                                        }
                                    }

                                    int i = 0;
                                    // The loop walks the padded list only to count positions; set
                                    // is not a structural change, so it does not trigger a
                                    // ConcurrentModificationException.
                                    for (Object object : list) {
                                        Variable guidedVar = variablesInsideList.get(i);
                                        // Null or NULL children leave their slot null, which keeps
                                        // the positions the ArrayList branch of storeVariables
                                        // saved.
                                        if (guidedVar == null || guidedVar.type == Variable.Type.NULL) {
                                            i ++;
                                            continue;
                                        }
                                        if (guidedVar.type == Variable.Type.Float) {
                                            list.set(i,guidedVar.float_value);
                                        } else if (guidedVar.type == Variable.Type.Int) {
                                            list.set(i,guidedVar.int_value);
                                        } else if (guidedVar.type == Variable.Type.String) {
                                            // Unlike fields, list elements keep a null str_value
                                            // or booolean_value as null.
                                            list.set(i,guidedVar.str_value);
                                        } else if (guidedVar.type == Variable.Type.Boolean) {
                                            list.set(i,guidedVar.booolean_value);
                                        } else {
                                            // Other types depend on the inspectorClass recorded by
                                            // storeVariables; a child without it leaves its slot
                                            // null.
                                            String inspectorClassName = null;
                                            try { inspectorClassName = guidedVar.inspectorClass; } catch (Exception | Error ex) { ex.printStackTrace(); }
                                            if (inspectorClassName != null) {
                                                Class classField = Core.jCompiller.trySearchClass(inspectorClassName);
                                                // This mirrors storeVariables: registry entries for
                                                // a null lookup or a Component subclass, otherwise
                                                // recursion into a newly constructed instance.
                                                if (classField == null || Component.class.isAssignableFrom(classField)) {
                                                    UserPointer userPointer = new UserPointer();
                                                    for (ClassInspectorEntry classInspectorEntry : ClassInspectorDic.classes) {
                                                        if (classInspectorEntry.classInterface.match(inspectorClassName, userPointer)) {
                                                            list.set(i,classInspectorEntry.classInterface.restore(guidedVar, userPointer));
                                                            break;
                                                        }
                                                    }
                                                } else {
                                                    try {
                                                        Object instanceObj = classField.newInstance();
                                                        restoreVariables(guidedVar.getList_value(),classField,instanceObj);
                                                        list.set(i,instanceObj);
                                                    } catch (IllegalArgumentException e) { e.printStackTrace(); } catch (InstantiationException e) { e.printStackTrace(); }
                                                }
                                            }
                                        }
                                        i ++;
                                    }
                                    // The field is assigned only after every slot has been
                                    // processed.
                                    field.set(instance,list);
                                }
                            } catch (IllegalAccessException | IllegalArgumentException e) { e.printStackTrace(); }
                        } else if (field.getType() == List.class) {
                            try {
                                List list = (List) field.get(instance);
                                List<Variable> variablesInsideList = variable.list_value;
                                if (variablesInsideList != null) {
                                    // A List field is rebuilt as a LinkedList, whatever
                                    // implementation it held before.
                                    list = new LinkedList();
                                    if (list.size() != variablesInsideList.size()) {
                                        for (int i = 0; i < variablesInsideList.size(); i ++) {
                                            list.add(null);
                                        }
                                    }

                                    int i = 0;
                                    for (Object object : list) {
                                        Variable guidedVar = variablesInsideList.get(i);
                                        if (guidedVar == null || guidedVar.type == Variable.Type.NULL) {
                                            i ++;
                                            continue;
                                        }
                                        if (guidedVar.type == Variable.Type.Float) {
                                            list.set(i,guidedVar.float_value);
                                        } else if (guidedVar.type == Variable.Type.Int) {
                                            list.set(i,guidedVar.int_value);
                                        } else if (guidedVar.type == Variable.Type.String) {
                                            list.set(i,guidedVar.str_value);
                                        } else if (guidedVar.type == Variable.Type.Boolean) {
                                            list.set(i,guidedVar.booolean_value);
                                        } else {
                                            String inspectorClassName = null;
                                            try { inspectorClassName = guidedVar.inspectorClass; } catch (Exception | Error ex) { ex.printStackTrace(); }
                                            if (inspectorClassName != null) {
                                                Class classField = Core.jCompiller.trySearchClass(inspectorClassName);
                                                if (classField == null || Component.class.isAssignableFrom(classField)) {
                                                    UserPointer userPointer = new UserPointer();
                                                    for (ClassInspectorEntry classInspectorEntry : ClassInspectorDic.classes) {
                                                        if (classInspectorEntry.classInterface.match(inspectorClassName, userPointer)) {
                                                            list.set(i,classInspectorEntry.classInterface.restore(guidedVar, userPointer));
                                                            break;
                                                        }
                                                    }
                                                } else {
                                                    try {
                                                        Object instanceObj = classField.newInstance();
                                                        restoreVariables(guidedVar.getList_value(),classField,instanceObj);
                                                        list.set(i,instanceObj);
                                                    } catch (IllegalArgumentException e) { e.printStackTrace(); } catch (InstantiationException e) { e.printStackTrace(); }
                                                }
                                            }
                                        }
                                        i ++;
                                    }
                                    field.set(instance,list);
                                } else {
                                    // A Variable without a list clears the field.
                                    field.set(instance,null);
                                }
                            } catch (IllegalAccessException | IllegalArgumentException e) { e.printStackTrace(); }
                        } else {
                            // The declared type name selects the route, just as it did when the
                            // field was saved.
                            Class classField = Core.jCompiller.trySearchClass(field.getType().getName());
                            if (classField == null || Component.class.isAssignableFrom(classField)) {
                                UserPointer userPointer = new UserPointer();
                                for (ClassInspectorEntry classInspectorEntry : ClassInspectorDic.classes) {
                                    if (classInspectorEntry.classInterface.match(field.getType().getName(),userPointer)) {
                                        try {
                                            // If the entry's restore or the assignment throws, the
                                            // failure is printed and the field is set to null
                                            // instead of keeping its old value.
                                            Object value = classInspectorEntry.classInterface.restore(variable, userPointer);
                                            field.set(instance, value);
                                        } catch (Exception | Error ex) {
                                            System.out.println("Failed restoring " + classInspectorEntry.classInterface.getSimpleName(userPointer) + " to " + classAddress.getSimpleName() + " failed");
                                            ex.printStackTrace();
                                            try {
                                                field.set(instance,null);
                                            } catch (IllegalAccessException illegalAccessException) {
                                                illegalAccessException.printStackTrace();
                                            }
                                        }
                                        break;
                                    }
                                }
                            } else {
                                // The object already held by the field is filled in place; this
                                // branch never creates a new one.
                                try { restoreVariables(variable.getList_value(),field.getType(),field.get(instance)); } catch (IllegalAccessException | IllegalArgumentException e) { e.printStackTrace(); }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies any Java array, primitive or not, into an Object[] through java.lang.reflect.Array,
     * boxing primitives; a null or non-array argument makes Array.getLength throw, and the method
     * returns null instead.
     */
    public static Object[] unpack(Object array) {
        Object[] unpacked = null;
        try {
            unpacked = new Object[Array.getLength(array)];
            for (int i = 0; i < unpacked.length; i++) {
                unpacked[i] = Array.get(array, i);
            }
        } catch (Exception e) {
            return null;
        }
        return unpacked;
    }

    /**
     * Unboxes each element into a float[] of the same length; an element that is null or not a
     * Float is logged and left at 0, so [1.5f, null] gives {1.5f, 0f}.
     */
    public static float[] toFloatArray(Object[] vals) {
        float[] floats = new float[vals.length];
        for (int i = 0; i< vals.length; i++){
            try { floats[i] = (Float) vals[i]; } catch (Exception | Error ex) { ex.printStackTrace(); }
        }
        return floats;
    }

    /**
     * Works like toFloatArray for int; an element that is null or not an Integer is logged and
     * stays 0.
     */
    public static int[] toIntArray(Object[] vals) {
        int[] ints = new int[vals.length];
        for (int i = 0; i< vals.length; i++){
            try { ints[i] = (Integer) vals[i]; } catch (Exception | Error ex) { ex.printStackTrace(); }
        }
        return ints;
    }

    /**
     * A null element stays null; an element of another type is logged and also left null.
     */
    public static String[] toStringArray(Object[] vals) {
        String[] strings = new String[vals.length];
        for (int i = 0; i< vals.length; i++){
            try { strings[i] = (String) vals[i]; } catch (Exception | Error ex) { ex.printStackTrace(); }
        }
        return strings;
    }

    /**
     * A null or non-Boolean element is logged and left false.
     */
    private static boolean[] toBooleanArray(Object[] vals) {
        boolean[] booleans = new boolean[vals.length];
        for (int i = 0; i< vals.length; i++){
            try { booleans[i] = (Boolean) vals[i]; } catch (Exception | Error ex) { ex.printStackTrace(); }
        }
        return booleans;
    }

    /**
     * float[], int[], boolean[] and String[] fields get exactly typed arrays. Every other component type goes
     * through typeArray, and any failure is only logged, so the field keeps its previous value.
     */
    private static <T> void updateArrayFromInstance(Field field, Object instance, Object[] test) {
        try {
            // Only a primitive boolean component uses toBooleanArray; a Boolean[] field goes
            // through typeArray, where null elements stay null instead of becoming false.
            if (field.getType().getComponentType() == float.class) {
                field.set(instance, toFloatArray(test));
            } else if (field.getType().getComponentType() == int.class) {
                field.set(instance, toIntArray(test));
            } else if (field.getType().getComponentType() == String.class) {
                field.set(instance, toStringArray(test));
            } else if (field.getType().getComponentType() == boolean.class) {
                field.set(instance, toBooleanArray(test));
            } else {
                try { field.set(instance, typeArray(field, test)); } catch (Exception e) { e.printStackTrace(); }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Builds an array whose runtime component type is the field's, so that field.set accepts it,
     * then casts each element with Class.cast. An element of the wrong type is logged and its slot
     * left null; for component type C and 3 elements the result is a C[3]. A null input gives
     * null.
     */
    private static <T> T[] typeArray(Field field, Object[] test) {
        if (test != null) {
            Class fieldClass;
            try {
                fieldClass = field.getType().getComponentType();
            } catch (Exception exception) {
                return null;
            }
            T[] typedArray = (T[]) Array.newInstance(fieldClass, test.length);
            for (int i = 0; i < test.length; i++) {
                try { typedArray[i] = (T) fieldClass.cast(test[i]); } catch (Exception e) { e.printStackTrace(); }
            }
            return typedArray;
        }
        return null;
    }

    /**
     * Scans from the end and returns the last non-null element, or null if the list is empty or
     * holds only nulls; an exception from get at one index is ignored, and the scan continues.
     */
    private static Object searchLastNonNull(List list) {
        for (int i = list.size() - 1; i >= 0; i --) {
            try {
                Object object = list.get(i);
                if (object != null) {
                    return object;
                }
            } catch (Exception | Error ex) {

            }
        }
        return null;
    }
}
