/*
 * Recursive helpers over a PFile tree, where each file's children come from getFiles().
 */
package com.lorritro.icescream7.Utils.ProjectFile;

import java.util.LinkedList;
import java.util.List;

public class PFileUtils {
    /**
     * Assigns depth by level, so changeDepth(0, roots) gives each root depth 0, its children 1 and
     * its grandchildren 2; a null list ends the recursion.
     */
    public static void changeDepth(int startDepth, List<PFile> files) {
        if (files == null) {
            return;
        }

        for (PFile file : files) {
            file.getSettings().depth = startDepth;
            changeDepth(startDepth + 1, file.getFiles());
        }
    }

    /**
     * Sets the same shadow flag on every file in each subtree.
     */
    public static void setShadow(boolean shadow, List<PFile> files) {
        if (files == null) {
            return;
        }

        for (PFile file : files) {
            file.getSettings().shadowFile = shadow;
            setShadow(shadow, file.getFiles());
        }
    }

    /**
     * Returns null for a null list and an empty list for an empty one. Otherwise it builds a new
     * LinkedList holding each file's own clone(), in the same order.
     */
    public static List<PFile> clone(List<PFile> files) {
        if (files == null) {
            return null;
        }

        List<PFile> clone = new LinkedList<>();
        for (PFile file : files) {
            clone.add(file.clone());
        }
        return clone;
    }
}
