/*
 * Base type for the sound-player effects, plus the factory that rebuilds them from JSON. Each
 * subclass owns an Android audio effect on a MediaPlayer's audio session: it builds that effect,
 * adjusts it during updates and frees it in onDestroy, while the base methods here do nothing.
 * deserialize reads serialisedType to pick the subclass, and toJAVARuntime returns one cached
 * wrapper per instance.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.Effects;

import android.content.Context;
import android.media.MediaPlayer;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.json.JSONObject;

public class AudioEffect implements Serializable {


    @Expose
    public String serialisedType = "";

    @Expose
    public Editor editor = new Editor();

    public AudioEffect(String serialisedType){
        this.serialisedType = serialisedType;
    }

    JAVARuntime.AudioEffect run;

    public void setUp(SoundPlayer soundPlayer, MediaPlayer mediaPlayer,Context context){


    }

    public void update(SoundPlayer soundPlayer, MediaPlayer mediaPlayer,Context context){

    }

    public String getTittle(){
        return "Untitled";
    }

    public void setSerialisedType(String serialisedType){
        this.serialisedType = serialisedType;
    }

    public void onDestroy(){

    }

    /**
     * Parses the text twice: first as a JSONObject to read serialisedType, then with Gson into the
     * matching class, so a type of "bassboost" yields a BassBoost. An unknown type prints a
     * message and a parse error prints its trace; both cases return null.
     */
    static public AudioEffect deserialize(String string) {
        Gson gson = Core.classExporter.getBuilder();
        try {

            JSONObject jsonObject = new JSONObject(string);
            String type = jsonObject.getString("serialisedType");

            if(BassBoost.SERIALIZED_NAME.equalsIgnoreCase(type)) {
                return gson.fromJson(string, BassBoost.class);
            }
            else if(EnvironmentalReverb.SERIALIZED_NAME.equalsIgnoreCase(type)) {
                return gson.fromJson(string, EnvironmentalReverb.class);
            }else if(Virtualizer.SERIALIZED_NAME.equalsIgnoreCase(type)) {
                return gson.fromJson(string, Virtualizer.class);
            }
            else if(Equalizer.SERIALIZED_NAME.equalsIgnoreCase(type)) {
                return gson.fromJson(string, Equalizer.class);
            }else{
                System.out.println("Unknown filter type " + type);
            }


        }catch (Exception e){
            e.printStackTrace();
        }


        return null;
    }

    public JAVARuntime.AudioEffect toJAVARuntime(){
        if(run == null)
            return run = new JAVARuntime.AudioEffect(this);

        return run;
    }

}
