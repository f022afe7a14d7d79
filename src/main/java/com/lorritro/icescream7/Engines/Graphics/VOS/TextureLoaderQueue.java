/*
 * Shared static state for texture loading: a synchronized linked list of Texture objects, a delay
 * constant and a thread count.
 */
package com.lorritro.icescream7.Engines.Graphics.VOS;

import com.lorritro.icescream7.Engines.Engine.VOS.Texture.Texture;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TextureLoaderQueue {

    public static int threads=-1;
    public static final int LOAD_DELAY=5;
    public static List<Texture> list=Collections.synchronizedList(new LinkedList<Texture>());


    /**
     * On the first call, stores a count based on availableProcessors()/2 in threads (8 cores give
     * 4 before clamping); the return value is always 1.
     */
    public static int numberOfThreads(){
        if(threads<=0){
            threads= Mathf.clamp(1,Runtime.getRuntime().availableProcessors()/2,99);
        }
        return 1;
    }
}
