/*
 * Serializable base type carrying one garbage flag, false until set through setGarbageValue.
 */
package com.lorritro.icescream7.Engines.Engine.VOS;

import java.io.Serializable;

public class Garbageable implements Serializable {

    private boolean garbage = false;

    public void setGarbageValue(boolean garbage){
        this.garbage = garbage;
    }

    public boolean isGarbage(){
        return this.garbage;
    }


}
