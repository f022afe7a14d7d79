package com.lorritro.icescream7.Utils;

import android.content.Context;

import java.io.Serializable;

/**
 * Marks a file (a world, an object, a model) that carries a licence: a file holding one may only
 * be opened by the installation that licence belongs to. Files without a FileGUID are free.
 */
public class FileGUID implements Serializable {

    /**
     * True only when the file's licence is this installation's. This installation holds no
     * licence: nothing in the player stores, receives or derives one, so no licensed file
     * matches it and every file carrying a FileGUID is refused. The answer is false rather than
     * an exception, because callers let a file through when the check throws.
     */
    public boolean compare(Context context) {
        // No context is read, so the answer is the same for every file and call.
        return false;
    }
}
