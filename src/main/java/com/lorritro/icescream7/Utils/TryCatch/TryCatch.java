package com.lorritro.icescream7.Utils.TryCatch;

import com.lorritro.icescream7.Core.Core;

/**
 * This class is like a try and catch with a little difference
 * This class is better organized and the try return values
 * are segmented in different methods
 *
 * There are two methods that you can use
 *  1 - Called by the constructor TryCatch(Interface)
 *      This will send you an error method throwing an exception
 *      otherwise, you will execute what you pass in as params
 *
 *  2 - Called by the constructor TryCatch(InterfaceNoErrorReturn, Type)
 *      This will send the errors to the console end the way you choose to
 */
public class TryCatch {

    /**
     * This constructor is called if you want to
     * handle the exception yourself
     *
     * @interface Interface
     * @method execute --- Method that will be executed in the try
     * @method error --- Method that will be called on catch
     *
     * @param inter - Class that configure the try and catch method
     */
    public TryCatch(Interface inter){

        // A null inter does nothing. Only Exception is caught, so an Error thrown by execute still
        // propagates to the caller.
        if (inter != null) {
            try {
                inter.execute();
            }catch (Exception e)
            {
                inter.error(e);
            }
        }

    }

    /**
     * This constructor is called if you want to handle
     * the errors inside of your project
     *
     * @interface InterfaceNoErrorReturn
     * @method execute --- Method that will be executed in the try
     *
     * @param inter - Class that configure the try and catch method
     * @param type --- The way the errors willl be handle
     */
    public TryCatch(InterfaceNoErrorReturn inter, Type type){

        if (inter != null){

            try {
                inter.execute();
            }catch (Exception e)
            {
                // A null type, or one not matched below, swallows the exception without any
                // output.
                if (type != null)
                {
                    if (type == Type.LogInSystemOutpup)
                    {
                        e.printStackTrace();
                    }else if (type == Type.LogInConsoleError)
                    {
                        // Only the stack frames are logged, one line each; the exception message
                        // and cause are not written to the console.
                        for (StackTraceElement elements : e.getStackTrace()){
                            Core.console.LogError(elements.toString());
                        }
                    }else if (type == Type.LogInConsoleMessage)
                    {
                        for (StackTraceElement elements : e.getStackTrace()){
                            Core.console.LogMessage(elements.toString());
                        }
                    }
                }
            }

        }

    }

    /**
     * Types of error's printing that the class can use
     * you can choose the best for your game
     *
     * Types
     *  1 - Error Message in the Android Studio log cat using printStackTrace
     *  2 - Error Message in the console using LogError method
     *  3 - Regular Message in the console using LogMessage method
     */
    public enum Type{

        LogInSystemOutpup,
        LogInConsoleError,
        LogInConsoleMessage

    }
}
