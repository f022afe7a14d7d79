package com.lorritro.icescream7.Engines.Utils;

import java.util.List;

/**
 * Walks a list by index instead of with an iterator, so the list may change size while it is
 * walked (from the callback or another thread) without a ConcurrentModificationException.
 */
public class ListInterator {

    /**
     * Hands each entry to onObject, or its index to onNull for a null entry. The size is read
     * again on every step, so entries added during the walk are visited too; the walk ends when
     * the list has shrunk below the current index. Exceptions thrown by the callbacks reach the
     * caller.
     */
    public void interate(List<?> list, Interator interator) {
        // A null list or callback does nothing.
        if (list == null || interator == null) return;
        // Removing an entry at or before i shifts the rest down, so the next entry is skipped.
        for (int i = 0; i < list.size(); i++) {
            Object object;
            try {
                object = list.get(i);
            } catch (IndexOutOfBoundsException e) {
                break;
            }
            if (object != null) {
                interator.onObject(object, i);
            } else {
                interator.onNull(i);
            }
        }
    }
}
