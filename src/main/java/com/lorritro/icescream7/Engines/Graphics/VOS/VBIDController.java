/*
 * Hands out increasing ids beginning at 2, because the counter starts at 1 and is pre-incremented;
 * destroy resets it.
 */
package com.lorritro.icescream7.Engines.Graphics.VOS;

import com.lorritro.icescream7.Engines.Graphics.VAOS.VBID;

public class VBIDController {
    private int generatedIDs=1;

    public int generateNewID(){
        return ++generatedIDs;
    }

    public void removeID(VBID vbid){

    }

    public void destroy(){
        generatedIDs=1;
    }

}
