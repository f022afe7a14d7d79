/*
 * Outcome callbacks used by Execution and Refactor for each file job.
 */
package com.lorritro.icescream7.Core.Components.Refactor;

public interface Listeners {
    void onSucess();
    void onError();
}
