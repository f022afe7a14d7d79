/*
 * Per-file display settings for the project tree. Only open is marked @Expose. depth and
 * shadowFile are transient, so serialization skips them and they must be set again after loading,
 * for example with PFileUtils.
 */
package com.lorritro.icescream7.Utils.ProjectFile;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PFileSettings implements Serializable {

    public transient int depth;
    @Expose
    public boolean open;

    public transient boolean shadowFile = false;

    public PFileSettings(int depth, boolean open) {
        this.depth = depth;
        this.open = open;
    }

    public PFileSettings(int depth, boolean open, boolean shadowFile) {
        this.depth = depth;
        this.open = open;
        this.shadowFile = shadowFile;
    }

    /**
     * Copies all three fields, including the transient ones, into a new independent settings
     * object.
     */
    public PFileSettings clone() {
        return new PFileSettings(this.depth, this.open, this.shadowFile);
    }

}
