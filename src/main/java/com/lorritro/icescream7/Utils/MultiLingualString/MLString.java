/*
 * Holds an English and a Portuguese version of one text, and toString picks which one to show from
 * the device's default locale.
 */
package com.lorritro.icescream7.Utils.MultiLingualString;

import java.util.Locale;

public class MLString {

    private String en_us;
    private String pt_br;

    /**
     * Uses the same text for both languages.
     */
    public MLString(String global){
        en_us = global;
        pt_br = global;
    }

    public MLString(String en_us, String pt_br){
        this.en_us = en_us;
        this.pt_br = pt_br;
    }

    public String getEn_us() {
        return en_us;
    }

    public String getPt_br() {
        return pt_br;
    }

    public void setEn_us(String en_us) {
        this.en_us = en_us;
    }

    public void setPt_br(String pt_br) {
        this.pt_br = pt_br;
    }

    /**
     * When both texts are non-empty, the default locale's language decides, and only "pt" selects
     * Portuguese. When exactly one is filled, that one is returned whatever the locale, so
     * ("Hello", "") gives "Hello". When both are null or empty, en_us is returned as it is, so the
     * result can be null or "".
     */
    public String toString() {
        if (en_us != null && !en_us.isEmpty()
                && pt_br != null && !pt_br.isEmpty()) {


            String lang = "en_us";

            Locale defaultLocale = Locale.getDefault();
            if ( defaultLocale.getLanguage().equals("pt") ) {
                lang = "pt_br";
            }


            if (lang.equals("pt_br")) {
                return pt_br;
            } else {
                return en_us;
            }
        } else { // tem um em branco

            if ( en_us != null && !en_us.isEmpty() ) {
                return en_us;
            }
            if ( pt_br != null && !pt_br.isEmpty() ) {
                return pt_br;
            }
        }
        return en_us;
    }

    public String getEnglish() {
        return en_us;
    }

    public String getPortuguese() {
        return pt_br;
    }
}
