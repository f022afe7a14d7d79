package com.lorritro.icescream7.Utils.ZipC;

import net.lingala.zip4j.ZipFile;

import java.io.File;
import java.io.IOException;

/**
 * Zips a folder with zip4j. The folder keeps its own name as the root entry, so
 * "a/Files/" zips as "Files/...".
 */
public class Zipper {

    /**
     * Writes sourcePath into the zip at toLocation (added to it if it exists). Returns false when
     * the source is missing or zip4j fails.
     */
    public boolean zipFileAtPath(String sourcePath, String toLocation) {
        // The ZipFile is closed whether or not the write worked; a failure is printed and becomes
        // false instead of an exception.
        try (ZipFile zipFile = new ZipFile(toLocation)) {
            zipFile.addFolder(new File(sourcePath));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
