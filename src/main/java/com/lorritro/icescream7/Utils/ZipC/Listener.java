/*
 * Progress callback that receives a current value and its maximum.
 */
package com.lorritro.icescream7.Utils.ZipC;

public interface Listener {

    void onProgressChange(int progress, int max);

}
