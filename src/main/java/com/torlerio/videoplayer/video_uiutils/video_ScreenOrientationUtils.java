/*
 * Returns the navigation bar size in pixels by looking up the platform's dimen resources by name,
 * but only on devices with neither a permanent menu key nor a back key.
 */
package com.torlerio.videoplayer.video_uiutils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

public class video_ScreenOrientationUtils {
    public static int getNavBarHeight(Context c) {
        // Stays -1 when a hardware menu or back key exists, when the resource is not found, or
        // when any lookup throws.
        int result = -1;
        try {
            boolean hasMenuKey = ViewConfiguration.get(c).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

            if (!hasMenuKey && !hasBackKey) {
                Resources resources = c.getResources();

                int orientation = resources.getConfiguration().orientation;
                int resourceId;
                // Tablets read the landscape height resource in landscape, while phones read the
                // width resource instead.
                if (isTablet(c))
                    resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
                else
                    resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_width", "dimen", "android");

                // getIdentifier returns 0 when no resource has that name, which leaves the -1
                // result.
                if (resourceId > 0)
                    return resources.getDimensionPixelSize(resourceId);
            }
        }catch (Exception e){}

        return result;
    }
    /**
     * True for the large and xlarge screen-size classes, which compare at or above
     * SCREENLAYOUT_SIZE_LARGE.
     */
    private static boolean isTablet(Context c) {
        return (c.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
