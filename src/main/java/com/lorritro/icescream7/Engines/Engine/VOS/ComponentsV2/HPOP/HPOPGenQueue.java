/*
 * Thread-shared HPOP generation state: a synchronized list of HPOP instances, a fixed LOAD_DELAY,
 * and a thread count that numberOfThreads fills once from half the processor count via
 * Mathf.clamp.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.HPOP;

import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HPOPGenQueue {
    public static List<HPOP> list = Collections.synchronizedList(new LinkedList<HPOP>());

    public static final int LOAD_DELAY = 5;
    public static int threads = -1;

    public static int numberOfThreads(){
        if(threads<=0){
            threads = Mathf.clamp(1,Runtime.getRuntime().availableProcessors()/2,99);
        }
        return 1;
    }

}
