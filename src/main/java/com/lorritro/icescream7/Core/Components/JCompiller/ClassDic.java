package com.lorritro.icescream7.Core.Components.JCompiller;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One compiled script class listed in rtdic.config: its short class name, its source file and its
 * meta folder.
 */
public class ClassDic implements Serializable {
    @Expose
    public String className;
    @Expose
    public String filePath;
    @Expose
    public String metaFolder;
}
