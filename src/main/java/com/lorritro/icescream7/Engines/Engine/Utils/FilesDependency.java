/*
 * Holds a public list of file name strings, empty by default.
 */
package com.lorritro.icescream7.Engines.Engine.Utils;

import java.util.LinkedList;
import java.util.List;

public class FilesDependency {
    public List<String> files;

    public FilesDependency() {
        this.files = new LinkedList<>();
    }

    public FilesDependency(List<String> files) {
        // Keeps the given list itself, not a copy.
        this.files = files;
    }


}
