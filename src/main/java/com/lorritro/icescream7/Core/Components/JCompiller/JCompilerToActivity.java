/*
 * Single callback taking one string argument and returning nothing.
 */
package com.lorritro.icescream7.Core.Components.JCompiller;

public interface JCompilerToActivity {
    void update(String activity);
}
