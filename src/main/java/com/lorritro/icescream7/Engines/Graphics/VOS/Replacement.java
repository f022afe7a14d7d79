/*
 * Pairs a token with the text that ShaderBuilder.build puts in place of each occurrence.
 */
package com.lorritro.icescream7.Engines.Graphics.VOS;

class Replacement {
    public String token;
    public String replaceWith;

    public Replacement(String token, String replaceWith){
        this.token=token;
        this.replaceWith=replaceWith;
    }
}
