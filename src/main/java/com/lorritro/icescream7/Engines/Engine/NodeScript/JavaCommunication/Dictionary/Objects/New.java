/*
 * Stores the CD array passed to initInterpreteList as dictionary, keeping that same array
 * reference.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects;

import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;

public class New {

	public static CD[] dictionary;

	public static void initInterpreteList(CD[] call) {
		New.dictionary = call;
	}
}
