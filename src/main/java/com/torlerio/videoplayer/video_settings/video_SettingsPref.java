/*
 * Answers the include-no-media query with a fixed true, ignoring the given context.
 */
package com.torlerio.videoplayer.video_settings;

import android.content.Context;

public class video_SettingsPref  {

    public static boolean isNoMediaInclude(Context context) {
        return true;
    }
}
