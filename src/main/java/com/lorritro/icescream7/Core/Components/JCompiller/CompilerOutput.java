package com.lorritro.icescream7.Core.Components.JCompiller;

/**
 * One message from compiling a script: its text, the source line it points at, and whether it is
 * an error or a warning.
 */
public class CompilerOutput {
    public boolean isError;
    public String text;
    public int line;

    public CompilerOutput(boolean isError) {
        this.isError = isError;
    }

    /**
     * For example "line 12: ';' expected".
     */
    @Override
    public String toString() {
        return "line " + line + ": " + text;
    }

    /**
     * The message alone, for the short tip shown at the line.
     */
    public String toTipString() {
        return text;
    }
}
