/*
 * Legacy animation player data; upgrade passes the stored animation entries to a new
 * AnimationPlayer.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.VOS.Animation.AnimationEntry;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class V1LoaderAnimationPlayer  implements Serializable {
    @Expose
    public int selectedAnimation = 0;
    @Expose
    private List<AnimationEntry> entriesList;

    /**
     * entriesList goes straight to the constructor and is null if the saved data had no entries
     * key.
     */
    public AnimationPlayer upgrade(){
        return new AnimationPlayer(entriesList);
    }

    @Deprecated
    public V1LoaderAnimationPlayer(){

    }

}
