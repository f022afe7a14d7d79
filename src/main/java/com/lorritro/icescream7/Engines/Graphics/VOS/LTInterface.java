/*
 * Declares string-returning loading of shader code, optionally given a file name.
 */
package com.lorritro.icescream7.Engines.Graphics.VOS;

public interface LTInterface {
    public String load(String shaderCode);
    public String load(String shaderCode, String nameFile);
}
