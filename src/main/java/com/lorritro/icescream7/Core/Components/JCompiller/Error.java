/*
 * Compiler output marked as an error through super(true), carrying a message text and line number
 * and prefixing "Error " to both of its string forms.
 */
package com.lorritro.icescream7.Core.Components.JCompiller;

public class Error extends CompilerOutput {
    public Error(){
        super(true);
    }

    /**
     * text and line are fields inherited from CompilerOutput, set after the parent constructor has
     * run.
     */
    public Error(String text,int line){
        super(true);
        this.text = text;
        this.line = line;
    }

    @Override
    public String toString(){
        return "Error " + super.toString();
    }

    @Override
    public String toTipString(){
        return "Error " + super.toTipString();
    }
}
