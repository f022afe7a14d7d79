/*
 * Registers the script-side string functions (slicing, splitting, prefix and suffix tests,
 * character lookup, search, length and replace) as CD entries in the static dictionary array,
 * which initInterpreteList fills. Each handler reads the string from
 * callerPL.getParent().str_value and its arguments by position from callerPL.getVariables().
 * Numeric arguments may be Int or Float, and Floats are truncated to int. None of the handlers
 * changes the parent string: each builds its answer as a new Variable. On a null parent or a
 * non-String parent, each logs an error and returns a fallback value, which differs from one
 * function to the next.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;

import java.util.ArrayList;
import java.util.List;

public class MagicString {
	/**
	 *These are the java callers for all the String: Java_Interprated Objects.
	 *This list contains the caller interface and the caller data.
	 *Other Files:
	 *@see "MagicList.java" - This file contains all magic functions related to lists
	 *Other Extra:
	 *@see "CD.java" - The class holding the data for an javaCaller
	 *@see "Caller.java" - The class holding the data for a javaMethod
	 *@see "CallerInterface.java" - The interface class for defining custom callers methods for a node script method
	 *@see "Variable.java" - The class representing a Variable in java
	 */
	public static CD[] dictionary;


	/**
	 * Builds every string entry into a list and copies it into dictionary; calling it again
	 * replaces the array.
	 */
	public static void initInterpreteList() {
		List<CD> dictionaryFull = new ArrayList<>();

		// Returns the characters before the given index, for example "hello" with 2 gives "he".
		dictionaryFull.add(new CD(new Caller("startTo", new CallerInterface() {
			@Override
			public Variable call(CallerPL callerPL) {
				if (callerPL.getParent() != null) {
					if (callerPL.getParent().type == Variable.Type.String && callerPL.getParent().str_value != null) {
						// The index stays 0 when the argument is null or not numeric, which yields
						// an empty string.
						int loc = 0;
						if (callerPL.getVariables().get(0) != null) {
							if (callerPL.getVariables().get(0).type == Variable.Type.Int)
								loc = callerPL.getVariables().get(0).int_value;
							else if (callerPL.getVariables().get(0).type == Variable.Type.Float)
								loc = (int) callerPL.getVariables().get(0).float_value;
						}
						// Bounds are not checked beforehand; an index below 0 or past the length
						// makes substring throw.
						try {
							return new Variable("", callerPL.getParent().str_value.substring(0, loc));

						} catch (Exception e) {
							// After an out-of-range index the stack trace is printed and the whole
							// string comes back, so "hello" with 9 gives "hello".
							e.printStackTrace();
							return new Variable("", callerPL.getParent().str_value);
						}
					} else
						Core.console.LogError("NS Error: Calling startTo() on a variable that is not a String");
				} else
					Core.console.LogError("NS Error: Calling startTo() on a null String");
				return null;
			}
		}, 1, Variable.Type.String)));

		// Returns the string from the given index to its end, for example "hello" with 2 gives
		// "llo".
		dictionaryFull.add(new CD(new Caller("fromToEnd", new CallerInterface() {
			@Override
			public Variable call(CallerPL callerPL) {
				if (callerPL.getParent() != null) {
					if (callerPL.getParent().type == Variable.Type.String && callerPL.getParent().str_value != null) {
						int loc = 0;
						if (callerPL.getVariables().get(0) != null) {
							if (callerPL.getVariables().get(0).type == Variable.Type.Int)
								loc = callerPL.getVariables().get(0).int_value;
							else if (callerPL.getVariables().get(0).type == Variable.Type.Float)
								loc = (int) callerPL.getVariables().get(0).float_value;
						}
						// An index equal to the length is allowed and gives an empty string;
						// anything outside 0 to length is logged and yields null.
						if (loc >= 0 && loc <= callerPL.getParent().str_value.length())
							return new Variable("", callerPL.getParent().str_value.substring(loc));
						Core.console.LogError("NS Error: Calling fromToEnd() with an index outside the string");
					} else
						Core.console.LogError("NS Error: Calling fromToEnd() on a variable that is not a String");
				} else
					Core.console.LogError("NS Error: Calling fromToEnd() on a null String");
				return null;
			}
		}, 1, Variable.Type.String)));

		// Takes a start and an exclusive end index, each defaulting to 0 when missing or
		// non-numeric; "hello" with 1 and 3 gives "el".
		dictionaryFull.add(new CD(new Caller("subString", new CallerInterface() {
			@Override
			public Variable call(CallerPL callerPL) {
				if (callerPL.getParent() != null) {
					if (callerPL.getParent().type == Variable.Type.String && callerPL.getParent().str_value != null) {
						int start = 0;
						if (callerPL.getVariables().get(0) != null) {
							if (callerPL.getVariables().get(0).type == Variable.Type.Int)
								start = callerPL.getVariables().get(0).int_value;
							else if (callerPL.getVariables().get(0).type == Variable.Type.Float)
								start = (int) callerPL.getVariables().get(0).float_value;
						}

						int end = 0;
						if (callerPL.getVariables().get(1) != null) {
							if (callerPL.getVariables().get(1).type == Variable.Type.Int)
								end = callerPL.getVariables().get(1).int_value;
							else if (callerPL.getVariables().get(1).type == Variable.Type.Float)
								end = (int) callerPL.getVariables().get(1).float_value;
						}
						// the end index is exclusive, so it may equal the length
						if (start >= 0 && start <= end && callerPL.getParent().str_value.length() >= end)
							return new Variable("", callerPL.getParent().str_value.substring(start, end));
						// This is reached when start is negative, start is past end, or end is past
						// the length, for example end 4 on "abc".
						Core.console.LogError("NS Error: Calling subString() with indexes outside the string or START bigger than END");
					} else
						Core.console.LogError("NS Error: Calling subString() on a variable that is not a String");
				} else
					Core.console.LogError("NS Error: Calling subString() on a null String");
				return null;
			}
		}, 2, Variable.Type.String)));

		// Splits the parent string on the first argument and returns the pieces as a list
		// Variable.
		dictionaryFull.add(new CD(new Caller("split", new CallerInterface() {
			@Override
			public Variable call(CallerPL callerPL) {
				if (callerPL.getParent() != null) {
					if (callerPL.getParent().type == Variable.Type.String && callerPL.getParent().str_value != null) {
						// A missing or non-String separator stays empty and is rejected by the
						// check below.
						String loc = "";
						if (callerPL.getVariables().get(0) != null) {
							if (callerPL.getVariables().get(0).type == Variable.Type.String)
								loc = callerPL.getVariables().get(0).str_value;
						}
						if (loc != null && !loc.isEmpty()) {
							List<Variable> strings = new ArrayList<>();
							// String.split treats the separator as a regular expression, so
							// characters such as "." or "|" act as patterns rather than literals,
							// and trailing empty pieces are dropped: "a,b,," split on "," gives
							// two items.
							for (String s : callerPL.getParent().str_value.split(loc)) {
								strings.add(new Variable("", s));
							}
							// The pieces are wrapped in an ArrayList, each as its own new String
							// Variable.
							return new Variable("", strings);
						} else
							Core.console.LogError("NS Error: Calling split() with a empty or null char");
					} else
						Core.console.LogError("NS Error: Calling split() on a variable that is not a String");
				} else
					Core.console.LogError("NS Error: Calling split() on a null String");
				return null;
			}
		}, 1, Variable.Type.String)));

		// Tests whether the parent string begins with the first argument.
		dictionaryFull.add(new CD(new Caller("startWith", new CallerInterface() {
			@Override
			public Variable call(CallerPL callerPL) {
				if (callerPL.getParent() != null) {
					if (callerPL.getParent().type == Variable.Type.String && callerPL.getParent().str_value != null) {
						String loc = "";
						if (callerPL.getVariables().get(0) != null) {
							if (callerPL.getVariables().get(0).type == Variable.Type.String)
								loc = callerPL.getVariables().get(0).str_value;
						}
						// An empty or non-String argument is refused rather than passed to
						// startsWith, which would report true for an empty prefix.
						if (loc != null && !loc.isEmpty()) {
							return new Variable("", callerPL.getParent().str_value.startsWith(loc));
						} else
							Core.console.LogError("NS Error: Calling startWith() with a empty or null sentence");
					} else
						Core.console.LogError("NS Error: Calling startWith() on a variable that is not a String");
				} else
					Core.console.LogError("NS Error: Calling startWith() on a null String");
				// Every error path reports false.
				return new Variable("", false);
			}
		}, 1, Variable.Type.Boolean)));

		// Tests whether the parent string ends with the first argument, with the same checks and
		// false fallback as startWith.
		dictionaryFull.add(new CD(new Caller("endsWith", new CallerInterface() {
			@Override
			public Variable call(CallerPL callerPL) {
				if (callerPL.getParent() != null) {
					if (callerPL.getParent().type == Variable.Type.String && callerPL.getParent().str_value != null) {
						String loc = "";
						if (callerPL.getVariables().get(0) != null) {
							if (callerPL.getVariables().get(0).type == Variable.Type.String)
								loc = callerPL.getVariables().get(0).str_value;
						}
						if (loc != null && !loc.isEmpty()) {
							return new Variable("", callerPL.getParent().str_value.endsWith(loc));
						} else
							Core.console.LogError("NS Error: Calling endsWith() with a empty or null sentence");
					} else
						Core.console.LogError("NS Error: Calling endsWith() on a variable that is not a String");
				} else
					Core.console.LogError("NS Error: Calling endsWith() on a null String");
				return new Variable("", false);
			}
		}, 1, Variable.Type.Boolean)));

		// Returns the single character at the index as a one-character String, not as a char
		// value.
		dictionaryFull.add(new CD(new Caller("charAt", new CallerInterface() {
			@Override
			public Variable call(CallerPL callerPL) {
				if (callerPL.getParent() != null) {
					if (callerPL.getParent().type == Variable.Type.String && callerPL.getParent().str_value != null) {
						int loc = 0;
						if (callerPL.getVariables().get(0) != null) {
							if (callerPL.getVariables().get(0).type == Variable.Type.Int)
								loc = callerPL.getVariables().get(0).int_value;
							else if (callerPL.getVariables().get(0).type == Variable.Type.Float)
								loc = (int) callerPL.getVariables().get(0).float_value;
						}

						// Valid indexes are 0 to length-1; on "abc", index 3 is logged and the
						// empty-string fallback is returned.
						if (loc >= 0 && loc < callerPL.getParent().str_value.length())
							return new Variable("", String.valueOf(callerPL.getParent().str_value.charAt(loc)));
						Core.console.LogError("NS Error: Calling charAt() with an index outside the string");
					} else
						Core.console.LogError("NS Error: Calling charAt() on a variable that is not a String");
				} else
					Core.console.LogError("NS Error: Calling charAt() on a null String");
				return new Variable("", "");
			}
		}, 1, Variable.Type.String)));

		// Returns the position of the first match of the argument, or -1 when it does not occur:
		// "hello" searched for "l" gives 2.
		dictionaryFull.add(new CD(new Caller("indexOf", new CallerInterface() {
			@Override
			public Variable call(CallerPL callerPL) {
				if (callerPL.getParent() != null) {
					if (callerPL.getParent().type == Variable.Type.String && callerPL.getParent().str_value != null) {
						String loc = "";
						if (callerPL.getVariables().get(0) != null) {
							if (callerPL.getVariables().get(0).type == Variable.Type.String)
								loc = callerPL.getVariables().get(0).str_value;
						}
						if (loc != null && !loc.isEmpty()) {
							return new Variable("", callerPL.getParent().str_value.indexOf(loc));
						} else
							Core.console.LogError("NS Error: Calling indexOf() with a empty or null sentence");
					} else
						Core.console.LogError("NS Error: Calling indexOf() on a variable that is not a String");
				} else
					Core.console.LogError("NS Error: Calling indexOf() on a null String");
				// Error paths return 0.
				return new Variable("", 0);
			}
		}, 1, Variable.Type.Int)));


		// Takes no arguments and returns the length of the parent string.
		dictionaryFull.add(new CD(new Caller("length", new CallerInterface() {
			@Override
			public Variable call(CallerPL callerPL) {
				if (callerPL.getParent() != null) {
					if (callerPL.getParent().type == Variable.Type.String && callerPL.getParent().str_value != null) {
						return new Variable("", callerPL.getParent().str_value.length());
					} else
						Core.console.LogError("NS Error: Calling length() on a variable that is not a String");
				} else
					Core.console.LogError("NS Error: Calling length() on a null String");
				return new Variable("", 0);
			}
		}, 0, Variable.Type.Int)));

		// Replaces every occurrence of the first argument with the second, matching the text
		// literally rather than as a pattern.
		dictionaryFull.add(new CD(new Caller("replace", new CallerInterface() {
			@Override
			public Variable call(CallerPL callerPL) {
				if (callerPL.getParent() != null) {
					if (callerPL.getParent().type == Variable.Type.String && callerPL.getParent().str_value != null) {
						String loc = "";
						if (callerPL.getVariables().get(0) != null) {
							if (callerPL.getVariables().get(0).type == Variable.Type.String)
								loc = callerPL.getVariables().get(0).str_value;
						}
						// The replacement defaults to an empty string when missing or not a
						// String, so "banana" with "an" and no second argument gives "ba".
						String loc1 = "";
						if (callerPL.getVariables().get(1) != null) {
							if (callerPL.getVariables().get(1).type == Variable.Type.String)
								loc1 = callerPL.getVariables().get(1).getStr_value();
						}
						// An empty search text is refused, since replacing "" would insert the
						// replacement between every character.
						if (loc != null && !loc.isEmpty()) {

							return new Variable("", callerPL.getParent().str_value.replace(loc, loc1));
						} else
							Core.console.LogError("NS Error: Calling replace() with a empty or null sentence");
					} else
						Core.console.LogError("NS Error: Calling replace() on a variable that is not a String");
				} else
					Core.console.LogError("NS Error: Calling replace() on a null String");
				// Error paths return a numeric 0 Variable, not a string.
				return new Variable("", 0);
			}
		}, 2, Variable.Type.String)));


		// The array is sized exactly to the list, so toArray fills it in place.
		dictionary = new CD[dictionaryFull.size()];

		dictionary = dictionaryFull.toArray(dictionary);
	}
}
