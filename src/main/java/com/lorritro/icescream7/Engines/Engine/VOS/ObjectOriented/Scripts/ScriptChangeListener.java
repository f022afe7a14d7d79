/*
 * Callbacks fired by ObjectScripts when a queued script is attached or removed.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts;

import com.lorritro.icescream7.Engines.Engine.NodeScript.NodeScript;

public interface ScriptChangeListener {
    void onAdded(NodeScript nodeScript, int position);
    void onRemoved(NodeScript nodeScript);
}
