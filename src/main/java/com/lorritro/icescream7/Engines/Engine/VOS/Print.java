/*
 * Static helper that writes a message line to standard output.
 */
package com.lorritro.icescream7.Engines.Engine.VOS;

public class Print {

    public static void in(String message){
        System.out.println(message);
    }


}
