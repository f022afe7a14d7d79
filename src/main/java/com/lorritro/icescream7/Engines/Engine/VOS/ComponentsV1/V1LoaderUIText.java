/*
 * Holds V1 text settings and converts them into the current UIText. The two V1 enums are
 * translated name by name into UIText's own enums, and the other fields are passed through
 * unchanged.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIText;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * V1 Text data holder.
 * All V1 text data goes here.
 *
 * @deprecated Use {@link UIText} instead.
 */
@Deprecated
public class V1LoaderUIText implements Serializable {
    public enum Ellipsize{END,MIDDLE,NONE,MARQUEE}
    public enum Alignment{StartOfTheView,StartOfTheText,Center,EndOfTheText,EndOfTheView}

    @Expose private String text = "My Text";
    @Expose public Ellipsize ellipsize = Ellipsize.NONE;
    @Expose private int fontSize = 12;
    @Expose private ColorINT fontColor= new ColorINT();
    @Expose public Alignment alignment = Alignment.StartOfTheText;

    /**
     * Upgrades V1 data to V2.
     * Maps old field names to new ones.
     *
     * @return New UIText instance with migrated data
     * @see UIText
     */
    public UIText upgrade(){
        // END is the fallback, so both END and a null ellipsize end up as END.
        UIText.Ellipsize ell = UIText.Ellipsize.END;
        if (ellipsize == Ellipsize.MIDDLE){
            ell= UIText.Ellipsize.MIDDLE;
        }else if(ellipsize == Ellipsize.NONE){
            ell= UIText.Ellipsize.NONE;
        }
        // This is a separate if rather than another else-if, but the result is the same. MARQUEE
        // matches neither earlier test, so only this check sets it.
        if (ellipsize == Ellipsize.MARQUEE){
            ell= UIText.Ellipsize.MARQUEE;
        }

        // StartOfTheView is the fallback, so it is used both for StartOfTheView and when alignment
        // is null.
        UIText.Alignment al = UIText.Alignment.StartOfTheView;
        if (alignment == Alignment.StartOfTheText){
            al= UIText.Alignment.StartOfTheText;
        }else if (alignment == Alignment.Center){
            al= UIText.Alignment.Center;
        }else if (alignment == Alignment.EndOfTheText){
            al= UIText.Alignment.EndOfTheText;
        }else if (alignment == Alignment.EndOfTheView){
            al= UIText.Alignment.EndOfTheView;
        }


        // The private text, fontSize and fontColor fields are passed as they are, alongside the
        // two translated enums.
        return new UIText(
                text,
                ell,
                fontSize,
                fontColor,
                al
        );
    }
}
