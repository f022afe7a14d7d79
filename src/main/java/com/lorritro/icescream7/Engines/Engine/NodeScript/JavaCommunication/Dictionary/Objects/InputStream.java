/*
 * Sets up the NodeScript member table for InputStream objects, which has no entries, so dictionary
 * becomes a zero-length array after initInterpreteList.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects;

import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;

import java.util.ArrayList;
import java.util.List;

public class InputStream {

    public static CD[] dictionary;

    public static void initInterpreteList()
    {
        List<CD> callers = new ArrayList<>();

        dictionary = callers.toArray(dictionary = new CD[callers.size()]);

    }
}
