/*
 * Builds backend URLs from a scheme, a fixed domain, a folder path and a script name. The
 * constants are folder paths under a shared prefix, and the sub-folders are built from their
 * parent constants.
 */
package com.lorritro.icescream7.Core.Components.Settings.Server;

public class ServerPreferences {
    
    public final static String DOMAIN = "engine-backend.example/";

    public static String getUrl(String folder,String script) {

        boolean https = true;

        return (https ? "https" : "http") + "://" + DOMAIN + folder + script;
    }

    public final static String COMMUNITY = "backend/view/community/";
    public final static String COMMUNITY_OFFICIAL = COMMUNITY + "official/";
    public final static String COMMUNITY_FEED = COMMUNITY + "feed/";
    public final static String COMMUNITY_ASKHELP = COMMUNITY + "askhelp/";
    public final static String COMMUNITY_BUGREPORT = COMMUNITY + "bugreport/";

    public final static String USERS = "backend/view/users/";
    public final static String USERS_CONFIG = USERS + "configs/";

    public final static String MPINSTANCES = "backend/view/mpinstance/";

    public final static String COMPILLER = "backend/view/compiller/" ;

    public final static String CLOUD_SERVICES = "backend/view/cloudservices/";
    
    public final static String PACKAGESTORE = "backend/view/packageStore/";
    public final static String PACKAGESTORE_MERCHANT = PACKAGESTORE + "merchant/";
}
