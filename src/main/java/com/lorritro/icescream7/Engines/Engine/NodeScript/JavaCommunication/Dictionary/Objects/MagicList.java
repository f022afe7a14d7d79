/*
 * Registers the script-side members of list variables: a count property plus add, get, remove,
 * clear and set calls, each wrapped in a CD entry, with a List() constructor kept in a separate
 * list. initInterpreteList builds the entries into the static dictionary array and then rebuilds
 * constructors, so both fields stay null until it has run. Every call reads the target list from
 * callerPL.getParent() and its arguments by position from callerPL.getVariables(). When a List
 * variable has a null list_value, each of these six handlers first gives it an empty LinkedList
 * before working on it.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MagicList {
	/**
	 *These are the java callers for all the list: Java_Interprated Objects.
	 *This list contains the caller interface and the caller data.
	 *Other Files:
	 *@see "MagicString.java" - This file contains all magic functions related to strings
	 *Other Extra:
	 *@see "CD.java" - The class holding the data for an javaCaller
	 *@see "Caller.java" - The class holding the data for a javaMethod
	 *@see "CDInterface.java" - The interface class for defining custom caller get,set methods for a defined variable
	 *@see "CallerInterface.java" - The interface class for defining custom callers methods for a node script method
	 *@see "Variable.java" - The class representing a Variable in java
	 */
	public static List<CD> constructors;
	/**
	 * When class initiated the content from the list will be added here for static acces.
	 */
	public static CD[] dictionary;




	/**
	 * Fills dictionary with the list members and then calls getConstructors, so one call sets up
	 * both static fields; calling it again replaces both rather than appending.
	 */
	public static void initInterpreteList() {
		List<CD> dictionaryFull = new ArrayList<>();

		// The count property only has a working getter, and it returns the current element count
		// wrapped in a new Variable.
		dictionaryFull.add(new CD("count", Variable.Type.Float, new CDInterface() {
			@Override
			public Variable get(ObjectScripts objectScript, Variable parent) {
				// A parent of any other type logs an error and yields null.
				if (parent.type == Variable.Type.List) {
					if (parent.list_value == null)
						parent.list_value = new LinkedList<Variable>();
					return new Variable("_nv", parent.list_value.size());
				} else
					Core.console.LogError("INVALID VARIABLE TYPE " + parent.type);
				return null;
			}

			// The setter is empty, so assigning to count from a script leaves the list unchanged.
			@Override
			public void set(ObjectScripts objectScript, Variable parent, Variable value) {

			}
		}));

		// Appends a clone of the first argument, so the stored element is a separate Variable from
		// the one the script passed in.
		dictionaryFull.add(new CD(new Caller("add()", new CallerInterface() {
			@Override
			public Variable call(CallerPL callerPL) {
				if (callerPL.getParent() != null && callerPL.getParent().type == Variable.Type.List) {
					if (callerPL.getParent().list_value == null)
						callerPL.getParent().list_value = new LinkedList<>();
					callerPL.getParent().list_value.add(callerPL.getVariables().get(0).clone());
					// Returns the index of the new element: a list holding 2 items grows to 3, and
					// the result is 2.
					return new Variable("", callerPL.getParent().list_value.size() - 1);
				}
				// A null or non-List parent gives false instead of an index.
				return new Variable("", false);
			}
		}, 1, Variable.Type.Int)));


		// Returns the stored element itself, not a copy, so changes the script makes to it show up
		// inside the list.
		dictionaryFull.add(new CD(new Caller("get()", new CallerInterface() {
			@Override
			public Variable call(CallerPL callerPL) {
				// A null first argument is rejected before the parent is examined.
				if (callerPL.getVariables().get(0) == null) {
					Core.console.LogError("NS Error: get() was called with the 1 variable null");
					return null;
				}
				if (callerPL.getParent() != null && callerPL.getParent().type == Variable.Type.List) {
					if (callerPL.getParent().list_value == null)
						callerPL.getParent().list_value = new LinkedList<>();
					if (callerPL.getVariables().get(0).type == Variable.Type.Int) {

						// Int indexes must lie in 0 to size-1; on a 3-item list, index 3 or -1
						// falls through to the null result.
						if (callerPL.getParent().list_value.size() > callerPL.getVariables().get(0).int_value && callerPL.getVariables().get(0).int_value >= 0)
							return callerPL.getParent().list_value.get(callerPL.getVariables().get(0).int_value);

					} else if (callerPL.getVariables().get(0).type == Variable.Type.Float) {
						// A Float index is compared as a float and then truncated, so 1.9 on a
						// 3-item list passes the check and reads index 1.
						if (callerPL.getParent().list_value.size() > callerPL.getVariables().get(0).float_value && callerPL.getVariables().get(0).float_value >= 0)
							return callerPL.getParent().list_value.get((int) callerPL.getVariables().get(0).float_value);
					}
				}
				// Out-of-range indexes, non-numeric arguments and non-List parents all end here
				// with null and no error logged.
				return null;
			}
		}, 1, Variable.Type.Boolean)));

		// On success returns the removed element; the failure paths either log and return null or
		// fall through to false.
		dictionaryFull.add(new CD(new Caller("remove()", new CallerInterface() {
			@Override
			public Variable call(CallerPL callerPL) {
				if (callerPL.getVariables().get(0) == null) {
					Core.console.LogError("NS Error: remove() was called with the 1 variable null");
					return null;
				}
				if (callerPL.getParent() != null) {
					if (callerPL.getParent().type == Variable.Type.List) {
						if (callerPL.getParent().list_value == null)
							callerPL.getParent().list_value = new LinkedList<>();
						if (callerPL.getVariables().get(0).type == Variable.Type.Int) {

							// Same bounds as get(): index 0 to size-1, and the element is taken
							// out of the list.
							if (callerPL.getParent().list_value.size() > callerPL.getVariables().get(0).int_value && callerPL.getVariables().get(0).int_value >= 0) {
								return callerPL.getParent().list_value.remove(callerPL.getVariables().get(0).int_value);
							}
							Core.console.LogError(
									"NS Error: Calling remove() with a index > List.count ( index: " + callerPL.getVariables().get(0).int_value + " List.count: " + callerPL.getParent().list_value.size());
							return null;
						} else if (callerPL.getVariables().get(0).type == Variable.Type.Float) {
							// The Float index is truncated before removal, so 2.5 on a 4-item list
							// removes the element at index 2.
							if (callerPL.getParent().list_value.size() > callerPL.getVariables().get(0).float_value && (int) callerPL.getVariables().get(0).float_value >= 0) {
								return callerPL.getParent().list_value.remove((int) callerPL.getVariables().get(0).float_value);
							}
							Core.console.LogError(
									"NS Error: Calling remove() with a index > List.count ( index: " + (int) callerPL.getVariables().get(0).float_value + " List.count: " + callerPL.getParent().list_value.size());
							return null;
						} else
							Core.console.LogError("NS Error: Calling remove() needs a Int/Float 1 Variable");
					} else
						Core.console.LogError("NS Error: Calling remove() on a variable that is not a List");
				} else
					Core.console.LogError("NS Error: Calling remove() on a null List");
				// Reached only after a non-numeric argument, non-List parent or null parent has
				// been logged.
				return new Variable("", false);
			}
		}, 1, Variable.Type.Boolean)));

		// A null backing list is replaced by an empty one; otherwise the existing list is emptied
		// in place, so other holders of that list see it cleared.
		dictionaryFull.add(new CD(new Caller("clear()", new CallerInterface() {
			@Override
			public Variable call(CallerPL callerPL) {
				if (callerPL.getParent() != null) {
					if (callerPL.getParent().type == Variable.Type.List) {
						if (callerPL.getParent().list_value == null)
							callerPL.getParent().list_value = new LinkedList<>();
						else
							callerPL.getParent().list_value.clear();
					} else
						Core.console.LogError("NS Error: Calling clear() on a variable that is not a List");
				} else
					Core.console.LogError("NS Error: Calling clear() on a null List");
				// Returns true on every path, including the ones that logged an error.
				return new Variable("", true);
			}
		}, 1, Variable.Type.Boolean)));

		// Overwrites one existing element; it never grows the list, so indexes must already exist.
		dictionaryFull.add(new CD(new Caller("set()", new CallerInterface() {
			@Override
			public Variable call(CallerPL callerPL) {
				if (callerPL.getParent() != null && callerPL.getParent().type == Variable.Type.List) {
					if (callerPL.getParent().list_value == null)
						callerPL.getParent().list_value = new LinkedList<>();

					// The index stays 0 when the first argument is null or neither Float nor Int,
					// so such calls target the first element.
					int loc = 0;
					if (callerPL.getVariables().get(0) != null) {
						if (callerPL.getVariables().get(0).type == Variable.Type.Float)
							loc = (int) callerPL.getVariables().get(0).float_value;
						else if (callerPL.getVariables().get(0).type == Variable.Type.Int)
							loc = callerPL.getVariables().get(0).int_value;
					}

					// On a 3-item list, index 3 is rejected and logged; index 2 replaces the last
					// element.
					if (loc >= callerPL.getParent().list_value.size() || loc < 0) {
						Core.console.LogError(
								"NS Error: Calling set() with a index >= List.count ( index: " + loc + " List.count: " + callerPL.getParent().list_value.size());
						return null;
					}
					// Stores a clone of the second argument, the same as add(), so the script's
					// variable and the list element stay separate.
					callerPL.getParent().list_value.set(loc, callerPL.getVariables().get(1).clone());
				}
				return null;
			}
		}, 2, Variable.Type.Boolean)));

		// The array is sized exactly to the list, so toArray fills it in place.
		dictionary = new CD[dictionaryFull.size()];

		dictionary = dictionaryFull.toArray(dictionary);
		getConstructors();
	}

	/**
	 * Rebuilds constructors from scratch each time, holding only the List() entry.
	 */
	public static void getConstructors() {

		constructors = new ArrayList<>();
		constructors.add(new CD(new Caller("List()", new CallerInterface() {
			@Override
			public Variable call(CallerPL callerPL) {
				// Creates a fresh empty list only when the parent is of type New; any other parent
				// gets null.
				if (callerPL.getParent() != null && callerPL.getParent().type == Variable.Type.New) {
					return new Variable("", new LinkedList<Variable>());
				}
				return null;
			}
		}, 0, Variable.Type.List)));
	}
}
