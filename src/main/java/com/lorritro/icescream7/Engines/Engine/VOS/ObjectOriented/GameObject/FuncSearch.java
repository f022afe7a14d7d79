package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject;

import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Function;

/**
 * A script function found by name on an object (see ObjectUtils.searchFunctions).
 */
public class FuncSearch {

    private final Function function;

    /**
     * Holds the given Function object itself, not a copy.
     */
    public FuncSearch(Function function) {
        this.function = function;
    }

    public Function getFunction() {
        return function;
    }
}
