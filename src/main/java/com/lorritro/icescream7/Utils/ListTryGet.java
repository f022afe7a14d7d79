package com.lorritro.icescream7.Utils;

import java.util.List;

/**
 * Index access for lists that other threads may shrink while they are being scanned.
 */
public class ListTryGet {

    /**
     * The element at index, or null when the list is null, the index is out of range (for example
     * because the list shrank since its size was read) or the slot holds null.
     */
    public static <T> T tryGet(int index, List<T> list) {
        // Negative indexes return null before get is called, the same as past-the-end ones.
        if (list == null || index < 0) return null;
        try {
            return list.get(index);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }
}
