/*
 * Declares string and int constants, including a package and class name pair, and two callbacks
 * that implementers supply: one taking a URL and one taking a View.
 */
package com.torlerio.xvideodownload;

import android.view.View;

public interface MainDownloadTabbedActivity {
    String INT_EXTRA_CUR_TAB = "INT_EXTRA_CUR_TAB";
    String NOTIFICATION_PACKAGE_NAME = "com.torlerio.videoplayer";
    /**
     * Resolves to com.torlerio.videoplayer.VPMainNavigation.
     */
    String NOTIFICATION_CLASSNAME = NOTIFICATION_PACKAGE_NAME
            + ".VPMainNavigation";
    int DOWNLOAD_FRAGMENT = 2;
    int REQUEST_CODE_BROWSER_ACTIVITY = 100;
    void startBrowserActity(String url);
    void onClick(View view);

}
