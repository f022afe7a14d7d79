/*
 * Callback with one method for a failed save and one for a successful save.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.World;

public interface SaveListener {
    public void onError();
    public void onSucess();
}
