package com.lorritro.icescream7.Engines.Engine.ObjController;

/**
 * Thrown when a file is requested with a null or empty path.
 */
public class InvalidFilePath extends RuntimeException {

    /**
     * Unchecked, so importObj's IOException handling does not catch it.
     */
    public InvalidFilePath() {
        super("Invalid file path: the path is null or empty");
    }
}
