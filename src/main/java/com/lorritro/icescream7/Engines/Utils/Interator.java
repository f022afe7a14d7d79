package com.lorritro.icescream7.Engines.Utils;

/**
 * Receives the entries of a list walked by ListInterator, with their index.
 */
public interface Interator {
    void onObject(Object object, int index);
    /**
     * Called instead of onObject for a null entry; the index is still its list position.
     */
    void onNull(int index);
}
