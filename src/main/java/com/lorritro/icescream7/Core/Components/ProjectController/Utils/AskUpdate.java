/*
 * Callback with two outcomes, confirm and cancel, for implementers to define.
 */
package com.lorritro.icescream7.Core.Components.ProjectController.Utils;

public interface AskUpdate {
    void confirm();

    void cancel();
}
