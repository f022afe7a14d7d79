/*
 * Gson-serializable wrapper for a text payload with an optional author, a version and a validation
 * string; both constructors set version to "1" and stamp the fixed validation constant.
 */
package com.lorritro.icescream7.Core.Components.JCompiller;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ExportedJavaTXT implements Serializable {
    public static final String VALIDATE_TEXT = "&e4@j#sseg77@#*f$#eq5!68#@asd@#%64aa!54@";

    @Expose
    public String txt;
    @Expose
    public String author;
    @Expose
    public String version;
    @Expose
    public String validateString;

    /**
     * With this constructor author stays null.
     */
    public ExportedJavaTXT(String txt){
        version = "1";
        validateString = null;

        this.txt = txt;
        validateString = VALIDATE_TEXT;
    }

    /**
     * Same as the one-argument constructor, but it also records the given author.
     */
    public ExportedJavaTXT(String txt, String author){
        version = "1";
        validateString = null;

        this.txt = txt;
        this.author = author;
        validateString = VALIDATE_TEXT;
    }
}
