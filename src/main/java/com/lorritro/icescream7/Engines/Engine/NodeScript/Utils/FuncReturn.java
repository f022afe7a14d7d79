package com.lorritro.icescream7.Engines.Engine.NodeScript.Utils;

import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;

/**
 * What a return joint hands back to its function. A non-null FuncReturn ends the function even
 * when the variable it carries is null.
 */
public class FuncReturn {

    /**
     * May be null. Test the FuncReturn itself to see whether the function ended.
     */
    private final Variable variable;

    public FuncReturn(Variable variable) {
        this.variable = variable;
    }

    public Variable getVariable() {
        return variable;
    }
}
