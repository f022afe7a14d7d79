/*
 * Single no-argument method with no result, usable as a lambda target.
 */
package com.lorritro.icescream7.Core.Components.JCompiller;

public interface Interface {
    void run();
}
