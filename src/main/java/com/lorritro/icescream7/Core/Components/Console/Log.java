/*
 * Single console entry holding tag, optional title, message, link, color and a repeat count. The
 * three- and four-argument constructors turn a null tag into an empty one and cut title and
 * message to at most 500 characters; the five-argument constructor stores its values unchanged
 * apart from the tag. toJAVARuntime hands out one cached wrapper per entry.
 */
package com.lorritro.icescream7.Core.Components.Console;

import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;

public class Log {

    public String tag;
    public String message;
    public String tittle;
    public String link;
    public ColorINT color;

    public Log(){
        tag = "";
    }

    public Log(String tag,String message,String link){
        this.tag = tag;
        if(tag == null){
            this.tag = "";
        }
        this.tittle = null;
        if(message != null){
            // A 600-character message keeps its first 500; a null message leaves the field null.
            if(message.length() >= 500){
                this.message = message.substring(0,500);
            }else{
                this.message = message;
            }
        }
        this.link = link;
    }

    public Log(String tag,String tittle,String message,String link){
        this.tag = tag;
        if(tag == null){
            this.tag = "";
        }
        if(tittle != null){
            if(tittle.length() >= 500){
                this.tittle = tittle.substring(0,500);
            }else{
                this.tittle = tittle;
            }
        }
        if(message != null){
            if(message.length() >= 500){
                this.message = message.substring(0,500);
            }else{
                this.message = message;
            }
        }
        this.link = link;
    }

    /**
     * No length cap here, unlike the other constructors.
     */
    public Log(String tag,String tittle,String message,String link,ColorINT color){
        this.tag = tag;
        if(tag == null){
            this.tag = "";
        }
        this.tittle = tittle;
        this.message = message;
        this.link = link;
        this.color = color;
    }

    /**
     * Starts at 1 and is raised by Console each time an identical entry follows.
     */
    public int quantity = 1;

    // Runtime wrapper, created on first request and reused afterwards
    JAVARuntime.Log run;
    public JAVARuntime.Log toJAVARuntime(){
        if(run == null){
            run = new JAVARuntime.Log(this);
            return run;
        }
        return run;
    }

}
