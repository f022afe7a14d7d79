package com.lorritro.icescream7.Utils.TryCatch;

/**
 * This is an interface for getting errors in a java class with no return
 *
 *
 *
 * @method execute --- Method that will be executed in the try
 */
public interface InterfaceNoErrorReturn {
    /**
     * Runs inside the try. The caller cannot see an exception, only the chosen log output.
     */
    void execute();
}
