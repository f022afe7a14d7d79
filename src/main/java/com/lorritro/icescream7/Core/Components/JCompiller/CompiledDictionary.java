/*
 * Gson-serializable list of ClassDic entries; JCompiller reads one from a JSON asset and tries to
 * load one runtime class per entry.
 */
package com.lorritro.icescream7.Core.Components.JCompiller;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class CompiledDictionary implements Serializable {
    @Expose
    public ArrayList<ClassDic> javaScripts;

    /**
     * A dictionary built by this constructor starts with an empty list, not null.
     */
    public CompiledDictionary(){
        javaScripts = new ArrayList<>();
    }
}
