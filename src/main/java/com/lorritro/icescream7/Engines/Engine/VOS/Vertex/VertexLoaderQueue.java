/*
 * Keeps three shared lists of weakly referenced vertices: toGenerateBuffersList,
 * toGenerateNIOBList and toClearList. Each list has its own AtomicBoolean flag. The check and
 * remove methods sleep until that flag is clear, set it while they walk the list, and clear it
 * before returning. Check methods report where a vertex sits among the live entries, and remove
 * methods drop every live entry for a vertex. The update method prunes null entries from all three
 * lists on a background thread.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Vertex;

import android.os.Build;

import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;

import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class VertexLoaderQueue {
    public static final int LOAD_DELAY = 5;
    /**
     * Set while a check or remove method walks toGenerateBuffersList; other such callers wait in 1
     * ms sleeps until it is cleared.
     */
    public static AtomicBoolean blockGBL = new AtomicBoolean();
    /**
     * The synchronized wrapper locks single calls such as add and remove, but a for-each walk is
     * not locked, so the walks below can throw ConcurrentModificationException.
     */
    public static List<VertexReference> toGenerateBuffersList = Collections.synchronizedList(new LinkedList<>());

    public static AtomicBoolean blockGNBL = new AtomicBoolean();
    public static List<VertexReference> toGenerateNIOBList = Collections.synchronizedList(new LinkedList<>());

    public static AtomicBoolean blockTCL = new AtomicBoolean();
    public static List<VertexReference> toClearList = Collections.synchronizedList(new LinkedList<>());

    public static int threads = -1;

    /**
     * Allows at most one pruning thread from update at a time; that thread resets it when it
     * finishes.
     */
    public static AtomicBoolean updating = new AtomicBoolean(false);
    public static int numberOfThreads(){
        if(threads <= 0){
            // Fills threads only while it is not positive, from half the processor count passed
            // through Mathf.clamp with bounds 1 and 99; the value returned is the constant 1.
            threads = Mathf.clamp(1, Runtime.getRuntime().availableProcessors() / 2, 99);
        }
        return 1;
    }

    /**
     * Returns at once if a pruning thread is already running; otherwise it starts a
     * minimum-priority thread that removes null elements from the three lists in turn.
     */
    public static void update(){
        if(updating.get()){
            return;
        }
        updating.set(true);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // removeIf needs API level 24 (N); older devices use removeAll with a
                    // singleton null, which also drops every null element.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        toGenerateBuffersList.removeIf(Objects::isNull);
                    } else {
                        toGenerateBuffersList.removeAll(Collections.singleton(null));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        toGenerateNIOBList.removeIf(Objects::isNull);
                    } else {
                        toGenerateNIOBList.removeAll(Collections.singleton(null));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        toClearList.removeIf(Objects::isNull);
                    } else {
                        toClearList.removeAll(Collections.singleton(null));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                updating.set(false);
            }
        });
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }
    /**@return -1 if doesnt found o.
     *      return any other number if found*/
    public static int checkGenerateVertex(Vertex o){
        // An interrupt during the sleep is swallowed and the wait continues.
        while(blockGBL.get()){
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) { }
        }
        blockGBL.set(true);
        try {
            int x = 0;
            // The index counts only live entries skipped before the match, and null or cleared
            // entries never match; with entries [null, cleared, A, B], checking B returns 1.
            for (VertexReference t : toGenerateBuffersList) {
                if (t != null && t.weakTest()) {
                    if (t.get() == o) {
                        blockGBL.set(false);
                        return x;
                    }else{
                        x++;
                    }
                }
            }
        }catch (ConcurrentModificationException e){
            // On a concurrent modification the current list size is returned, a non-negative value
            // that callers read as found.
            blockGBL.set(false);
            return toGenerateBuffersList.size();
        }
        blockGBL.set(false);
        return -1;
    }
    public static void removeGenerateVertex(Vertex o){
        if(blockGBL.get()){
            while (blockGBL.get()){
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) { }
            }
        }
        blockGBL.set(true);
        doGVRemotion(o);
        blockGBL.set(false);
    }
    /**
     * Removes the first live entry whose vertex is o, then calls itself to rescan from the start,
     * so every duplicate is removed. It returns true if at least one entry was removed. A
     * ConcurrentModificationException also restarts the scan, and recursion depth grows by one per
     * removed entry.
     */
    private static boolean doGVRemotion(Vertex o){
        try {
            for (VertexReference t : toGenerateBuffersList) {
                if (t != null && t.weakTest()) {
                    if(t.get() == o ){
                        // The method returns right after this removal, so the loop's iterator is
                        // never advanced once the list has changed.
                        toGenerateBuffersList.remove(t);
                        doGVRemotion(o);
                        return true;
                    }
                }
            }
            return false;
        }catch (ConcurrentModificationException e){
            return doGVRemotion(o);
        }
    }

    /**
     * Same search and index counting as checkGenerateVertex, over toGenerateNIOBList under
     * blockGNBL.
     */
    public static int checkGenerateNIOBVertex(Vertex o){
        while(blockGNBL.get()){
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) { }
        }
        blockGNBL.set(true);
        try {
            int x = 0;
            for (VertexReference t : toGenerateNIOBList) {
                if (t != null && t.weakTest()) {
                    if (t.get() == o) {
                        blockGNBL.set(false);
                        return x;
                    }else{
                        x++;
                    }
                }
            }
        }catch (ConcurrentModificationException e){
            blockGNBL.set(false);
            return toGenerateBuffersList.size();
        }
        blockGNBL.set(false);
        return -1;
    }
    /**
     * Same flag protocol as removeGenerateVertex, applied to toGenerateNIOBList.
     */
    public static void removeGenerateNIOBVertex(Vertex o){
        while(blockGNBL.get()){
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) { }
        }
        blockGNBL.set(true);
        doGNBRemotion(o);
        blockGNBL.set(false);
    }
    /**
     * Same rescan-until-none-left strategy as doGVRemotion, over toGenerateNIOBList.
     */
    private static boolean doGNBRemotion(Vertex o){
        try {
            for (VertexReference t : toGenerateNIOBList) {
                if (t != null && t.weakTest()) {
                    if (t.get() == o) {
                        toGenerateNIOBList.remove(t);
                        doGNBRemotion(o);
                        return true;
                    }
                }
            }
            return false;
        }catch (ConcurrentModificationException e){
            return doGNBRemotion(o);
        }
    }


    /**
     * Same search and index counting as checkGenerateVertex, over toClearList under blockTCL.
     */
    public static int checkToClearVertex(Vertex o){
        while(blockTCL.get()){
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) { }
        }
        blockTCL.set(true);
        try {
            int x = 0;
            for (VertexReference t : toClearList) {
                if (t != null && t.weakTest()) {
                    if (t.get() == o) {
                        blockTCL.set(false);
                        return x;
                    }else{
                        x++;
                    }
                }
            }
        }catch (ConcurrentModificationException e){
            blockTCL.set(false);
            return toGenerateBuffersList.size();
        }
        blockTCL.set(false);
        return -1;
    }
    /**
     * Same flag protocol as removeGenerateVertex, applied to toClearList.
     */
    public static void removeToClearVertex(Vertex o){
        while(blockTCL.get()){
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) { }
        }
        blockTCL.set(true);
        doTCRemotion(o);
        blockTCL.set(false);
    }
    /**
     * Same rescan-until-none-left strategy as doGVRemotion, over toClearList.
     */
    private static boolean doTCRemotion(Vertex o){
        try {
            for (VertexReference t : toClearList) {
                if (t != null && t.weakTest()) {
                    if (t.get() == o) {
                        toClearList.remove(t);
                        doTCRemotion(o);
                        return true;
                    }
                }
            }
            return false;
        }catch (ConcurrentModificationException e){
            return doTCRemotion(o);
        }
    }

}
