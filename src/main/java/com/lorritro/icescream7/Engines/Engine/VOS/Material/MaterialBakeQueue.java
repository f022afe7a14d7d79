/*
 * Static coordination point for material bake threads: a synchronized list that serves as a wait
 * queue, and the poll delay used while waiting.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Material;

import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MaterialBakeQueue {
    /**
     * Bake threads append themselves here and start genData once they are at index 0 or the list
     * was empty, then remove themselves.
     */
    public static List<MaterialBaker> bakerList = Collections.synchronizedList(new LinkedList<>());
    public static int threads = -1;

    public static int numberOfThreads() {
        if(threads <= 0) {
            threads = Mathf.clamp(1, Runtime.getRuntime().availableProcessors() / 2, 99);
        }
        return 1;
    }
    /**
     * Milliseconds each waiting bake thread sleeps between head checks.
     */
    public static final int LOAD_DELAY = 5;

}
