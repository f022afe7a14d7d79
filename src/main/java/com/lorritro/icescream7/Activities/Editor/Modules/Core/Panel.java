/*
 * Holds a panel id and a Type, which the constructor sets to Default.
 */
package com.lorritro.icescream7.Activities.Editor.Modules.Core;

class Panel {
     public int defaultID;
     public enum Type{
         Default,Custom
    };
    public Type type;

    public Panel(int id) {
        this.defaultID = id;
        type = Type.Default;
    }
}
