/*
 * Keeps a static Context and reads and writes strings in a private SharedPreferences file through
 * it. A context must be set before any preference call, because getDefaultPref dereferences it.
 */
package com.torlerio.xvideodownload;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloadApplication {

    private static Context context;
    protected String userAgent;
    private static final String DOWNLODER_APP_DEFAULT_PREF = "DOWNLODER_APP_DEFAULT_PREF";

    public static SharedPreferences getDefaultPref(){
        return context.getSharedPreferences(DOWNLODER_APP_DEFAULT_PREF, Context.MODE_PRIVATE);
    }

    public static void setContextFromService(Context serviceContext) {
        // Sets the context only when none is set yet, whereas setContext always overwrites it.
        if (context == null) {
            context = serviceContext;
        }
    }

    public static void setContext(Context context) {
        DownloadApplication.context = context;
    }

    public static Context getContext() {
        return context != null ? context.getApplicationContext() : null;
    }

    public static void storeInDefaultPref(String key, String value){
        // apply writes to disk asynchronously, but the new value is readable at once.
        getDefaultPref().edit().putString(key, value).apply();
    }

    public static String getStringInDefaultPref(String key){
        return getDefaultPref().getString(key, null);
    }
}
