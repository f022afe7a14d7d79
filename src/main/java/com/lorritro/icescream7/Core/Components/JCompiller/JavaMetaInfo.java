/*
 * Holds the compile state of one Java file: its path, meta string and class name come from the
 * constructor, while the class and compiler-output lists start empty and the flags start false
 * with a try count of zero.
 */
package com.lorritro.icescream7.Core.Components.JCompiller;

import java.util.LinkedList;
import java.util.List;

public class JavaMetaInfo {
    public String filePath;
    public String meta;
    public String className;
    public List<CompiledClass> classes = new LinkedList<>();
    public List<CompilerOutput> compilerOutputs = new LinkedList<>();

    public boolean compiled = false;
    public boolean compileErrors = false;
    public boolean deleted = false;
    public int lastTryQuantity = 0;

    /**
     * Callback slot; null until some code assigns it.
     */
    public JavaMetaListener javaMetaListener;

    public JavaMetaInfo(String filePath, String meta, String className) {
        this.filePath = filePath;
        this.meta = meta;
        this.className = className;
    }
}
