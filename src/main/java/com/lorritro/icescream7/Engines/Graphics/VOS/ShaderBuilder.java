/*
 * Builds shader source by replacing every occurrence of each token in array order, so later
 * replacements also see text that earlier ones inserted.
 */
package com.lorritro.icescream7.Engines.Graphics.VOS;

public class ShaderBuilder {

    public static String build(String srcBase, Replacement[] replacements){
        String dstString = srcBase;
        for (Replacement replacement : replacements) {
            dstString = dstString.replace(replacement.token, replacement.replaceWith);
        }
        return dstString;
    }
}
