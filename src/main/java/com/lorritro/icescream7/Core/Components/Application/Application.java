/*
 * Static application-wide state: default-language locale values, keyboard and maximized-run flags,
 * and one optional ActivityComunication callback. playMaximized and stopMaximized forward to that
 * callback only while it is set, so they do nothing before it is assigned or after destroy clears
 * it.
 */
package com.lorritro.icescream7.Core.Components.Application;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

public class Application {

    public static String localeLGSTR = Locale.getDefault().getLanguage();
    public static Locale localeLG = Locale.forLanguageTag(java.util.Locale.getDefault().getLanguage());

    public static boolean isKeyboardShowing = false;
    public static boolean runningMaximized = false;

    public static ActivityComunication activityComunication;

    public static void playMaximized(){
        if(activityComunication != null){
            activityComunication.playMaximized();
        }
    }

    public static void stopMaximized(){
        if(activityComunication != null){
            activityComunication.stopMaximized();
        }
    }

    public static void destroy(){
        activityComunication =null;
    }

    public static void openLink(String url, Context context) {
        if(!url.startsWith("https://") && !url.startsWith("http://")){
            url = "https://" + url;
        }
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        context.startActivity(intent);
    }

}
