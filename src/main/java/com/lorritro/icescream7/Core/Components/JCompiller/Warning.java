/*
 * A CompilerOutput built by passing false to the superclass. The two-argument constructor also
 * sets text and line, and both string methods put "Warning " in front of the superclass text.
 */
package com.lorritro.icescream7.Core.Components.JCompiller;

public class Warning extends CompilerOutput {
    public Warning(){
        super(false);
    }
    public Warning(String text, int line) {
        super (false);
        this.text = text;
        this.line = line;
    }
    @Override
    public String toString() {
        return "Warning " + super.toString();
    }

    @Override
    public String toTipString() {
        return "Warning " + super.toTipString();
    }
}
