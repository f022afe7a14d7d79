/*
 * Callback that receives an integer input number when a value should be refreshed.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.Utils;

public interface RefreshValueListener {
    void refreshValue(int inputNumber);
}
