/*
 * Holds a list of string entries plus a delete range and an insert position, all starting at zero.
 */
package com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller.Utils;

import java.util.LinkedList;
import java.util.List;

public class ExpInsertion
{
    public List<String> entries = new LinkedList<>();
    public int deleteFrom = 0;
    public int deleteTo = 0;
    public int insertAt = 0;

    /**
     * Joins the entries in list order with no separator, so an empty list gives an empty string.
     */
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        for (String in:entries)
            result.append(in);

        return result.toString();
    }
}
