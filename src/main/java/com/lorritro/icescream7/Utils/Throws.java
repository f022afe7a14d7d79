package com.lorritro.icescream7.Utils;

public class Throws {

    /**
     * Prints the stack trace of the calling point to standard error without throwing.
     */
    public static void dumpStackTrace() {
        // The Throwable only captures the current stack; it is never thrown.
        new Throwable("Stack trace").printStackTrace();
    }
}
