/*
 * Maps each Comparator constant to the operator symbol used to show it, such as Equal to "==" and
 * InverseEqual to "!=".
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.Enum;

public class ComparatorUtils {
    /**
     * Tests each constant in turn; a null argument matches none of them and yields an empty
     * string.
     */
    public static String getVisualName(Comparator comparator)
    {
        if(comparator == Comparator.Equal)
            return "==";
        else if(comparator == Comparator.HighThan)
            return ">";
        else if(comparator == Comparator.SmallThan)
            return "<";
        else if(comparator == Comparator.EqualHighThan)
            return ">=";
        else if(comparator == Comparator.EqualSmallThan)
            return "<=";
        else if(comparator == Comparator.InverseEqual)
            return "!=";
        else
            return "";

    }
}
