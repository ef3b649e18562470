/*
 * Checks for and asks for storage read and write together: hasPermission needs both to be granted,
 * and requestPermission asks for both under one request code.
 */
package com.torlerio.videoplayer.video_utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Storage permission, asked with request code 1001 (video_VPMainNavigation.onRequestPermissionsResult).
 */
public class video_PermissionUtility {
    public static final int REQUEST_CODE = 1001;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean hasPermission(Activity activity) {
        // Any one permission missing makes the answer false, e.g. read granted but write denied
        // gives false.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    public static void requestPermission(Activity activity) {
        // The answer arrives later in the activity's onRequestPermissionsResult, matched by
        // REQUEST_CODE.
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
    }
}
