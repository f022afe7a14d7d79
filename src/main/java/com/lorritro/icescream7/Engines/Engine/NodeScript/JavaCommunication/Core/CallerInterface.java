/*
 * Runs one call, receiving its arguments and context bundled as a CallerPL.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core;

import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;

public interface CallerInterface {
    public Variable call(CallerPL callerArgv);
}
