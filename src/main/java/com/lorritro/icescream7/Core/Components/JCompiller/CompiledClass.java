/*
 * Plain holder pairing the classFile and dexFile strings, both set once by the constructor.
 */
package com.lorritro.icescream7.Core.Components.JCompiller;

public class CompiledClass {
    public String classFile;
    public String dexFile;

    public CompiledClass(String cf, String df){
        classFile = cf;
        dexFile = df;
    }
}
