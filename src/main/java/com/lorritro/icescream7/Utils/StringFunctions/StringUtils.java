package com.lorritro.icescream7.Utils.StringFunctions;

import java.util.UUID;

/**
 * Path and text helpers. Paths use '/' as the separator.
 */
public class StringUtils {

    /**
     * Null-safe equality: two nulls are equal, a null and a string are not.
     */
    public static boolean equals(String a, String b) {
        if (a == null) return b == null;
        return a.equals(b);
    }

    /**
     * Normal form of a path, so that differently written paths to one file compare equal:
     * backslashes become '/', runs of '/' collapse to one and a trailing '/' is dropped. For
     * example "a\\b//c/" gives "a/b/c". Null gives null.
     */
    public static String fixPath(String path) {
        if (path == null) return null;
        // Backslashes are turned first, so a mixed run such as "a\\/b" also collapses to "a/b".
        String fixed = path.replace('\\', '/').replaceAll("/{2,}", "/");
        // The length check keeps a lone "/" as it is, so the root never becomes an empty string.
        if (fixed.length() > 1 && fixed.endsWith("/")) {
            fixed = fixed.substring(0, fixed.length() - 1);
        }
        return fixed;
    }

    /**
     * The part before the last '/', without that '/': "a/b/c.png" gives "a/b". A path with no '/'
     * is returned unchanged, so callers can tell it has no folder part by comparing it with
     * getFileName. Null gives null.
     */
    public static String getFileFolder(String path) {
        if (path == null) return null;
        int index = path.lastIndexOf('/');
        if (index < 0) return path;
        return path.substring(0, index);
    }

    /**
     * The part after the last '/': "a/b/c.png" gives "c.png". Null gives null.
     */
    public static String getFileName(String path) {
        if (path == null) return null;
        // With no '/', lastIndexOf gives -1 and the whole path is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * With removeExtension, the name loses everything from its last '.': "a/b/c.png" gives "c".
     * A name without a '.' is returned whole.
     */
    public static String getFileName(String path, boolean removeExtension) {
        String name = getFileName(path);
        if (name == null || !removeExtension) return name;
        // A name that starts with its only dot, such as ".gitignore", gives "" here.
        int index = name.lastIndexOf('.');
        if (index < 0) return name;
        return name.substring(0, index);
    }

    /**
     * The extension of the file name with its dot, as the format dictionaries write it:
     * "a/b/c.PNG" gives ".PNG". A name without a '.' gives "", null gives null.
     */
    public static String getExtensionName(String path) {
        String name = getFileName(path);
        if (name == null) return null;
        int index = name.lastIndexOf('.');
        // Empty, not null, so a null result still means no path was given.
        if (index < 0) return "";
        return name.substring(index);
    }

    public static String randomUUID() {
        return UUID.randomUUID().toString();
    }
}
