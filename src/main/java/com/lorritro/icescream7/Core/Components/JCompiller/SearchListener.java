/*
 * Callback pair: one method receives a Component together with its Class, the other receives an
 * error string.
 */
package com.lorritro.icescream7.Core.Components.JCompiller;

import JAVARuntime.Component;

public interface SearchListener {
    void resultComponent(Component component, Class classAddress);
    void onError(String error);
}
