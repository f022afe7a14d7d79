/*
 * Holds a static execute entry point whose body is empty.
 */
package com.lorritro.icescream7.Engines.Graphics.Pipelines;

public abstract class LightPass {


    public static void execute() {
    }
}
