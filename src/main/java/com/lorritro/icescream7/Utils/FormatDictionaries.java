package com.lorritro.icescream7.Utils;

/**
 * File format lists, written like the engine's other extension lists: the extensions with their
 * dots, comma separated between brackets, e.g. "[.png,.jpg]".
 */
public class FormatDictionaries {

    /**
     * Files holding SkeletonData, named after the class as ".vertex" files hold a Vertex.
     */
    public static final String SKELETONDATA = "[.skeletondata]";

    /**
     * True when extension (with its dot) is one of the dictionary's entries, ignoring case and
     * spaces around the entries. A null or empty extension never matches.
     */
    public static boolean formatMatch(String extension, String dictionary) {
        // An empty dictionary "[]" splits into one empty entry, which no non-empty extension
        // matches.
        if (extension == null || extension.isEmpty() || dictionary == null) return false;
        String list = dictionary.trim();
        if (list.startsWith("[")) list = list.substring(1);
        if (list.endsWith("]")) list = list.substring(0, list.length() - 1);
        // The dot is part of each entry: ".PNG" matches "[.png, .jpg]", but "png" does not.
        for (String entry : list.split(",")) {
            if (entry.trim().equalsIgnoreCase(extension.trim())) {
                return true;
            }
        }
        return false;
    }
}
