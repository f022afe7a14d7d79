/*
 * Pairs an internal directory with a simulated one. The simulated path has double slashes
 * collapsed, so "a//b" is stored as "a/b".
 */
package com.lorritro.icescream7.Core.Components.JCompiller;

public class ZipContent {
    public String internalDir;
    public String simulatedDir;

    public ZipContent(String internalDir, String simulatedDir) {
        this.internalDir = internalDir;
        this.simulatedDir = simulatedDir.replace("//","/");
    }
}
