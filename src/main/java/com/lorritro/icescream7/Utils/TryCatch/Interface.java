package com.lorritro.icescream7.Utils.TryCatch;

/**
 * This is an interface for getting errors in a java class with return
 *
 *
 *
 * @method execute --- Method that will be executed in the try
 */
public interface Interface {

    /**
     * Runs inside the try. Any Exception it throws is handed to error.
     */
    void execute();
    void error(Exception e);
}
