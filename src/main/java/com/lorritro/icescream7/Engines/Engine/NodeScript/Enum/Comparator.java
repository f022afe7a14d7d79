/*
 * Lists the six comparison kinds that a script condition can apply.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.Enum;

public enum Comparator {
    HighThan,
    SmallThan,
    Equal,
    EqualHighThan,
    EqualSmallThan,
    InverseEqual

}
