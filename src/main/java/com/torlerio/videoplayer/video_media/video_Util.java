/*
 * Static helpers for a media player: finding storage and media folders, reading preferences,
 * checking the Android version and network state, timing a full-version check, and small parse and
 * compare routines. getMediaDirectories merges three sources into a set: getStorageDirectories,
 * which lists primary external storage plus mounts filtered from /proc/mounts; the colon-separated
 * "custom_paths" preference; and video_Utility.getExternalSdCardPath. isAppEligibleForFullVersion
 * relies on getInstalledTime, which stores the time of its first call in default preferences and
 * returns it on every later call. It also uses getMillsInHour to turn hours into milliseconds.
 */
package com.torlerio.videoplayer.video_media;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.torlerio.videoplayer.video_HDVideoPlayerApplication;
import com.torlerio.xvideodownload.video_utils.video_Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class video_Util {
    public static final String TAG = "VLC/Util";
    private static final boolean hasNavBar;

    static {
        HashSet<String> noNavBarModels = new HashSet<>();
        noNavBarModels.add("HTC One V");
        noNavBarModels.add("HTC One S");
        noNavBarModels.add("HTC One X");
        noNavBarModels.add("HTC One XL");
        // The model check is an exact, case-sensitive match on Build.MODEL, and the flag is
        // computed once when the class loads.
        hasNavBar = isICSOrLater() && !noNavBarModels.contains(Build.MODEL);
    }

    public static void toaster(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static File URItoFile(String uri) {
        return new File(Uri.decode(uri).replace("file://", ""));
    }

    public static String URItoFileName(String uri) {
        return URItoFile(uri).getName();
    }

    public static String stripTrailingSlash(String path) {
        // Only one trailing slash is removed, so "/a//" gives "/a/". A lone "/" is kept so the
        // root path does not become an empty string.
        return (!path.endsWith("/") || path.length() <= 1) ? path : path.substring(0, path.length() - 1);
    }

    /**
     * A null or empty value falls back to the string resource with id defaultResId.
     */
    public static String getValue(String value, int defaultResId, Context context) {
        return (value == null || value.length() <= 0) ? context.getString(defaultResId) : value;
    }

    public static boolean isFroyoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean isICSOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Each /proc/mounts line is read as device, mount point and filesystem type. A line with fewer
     * than three tokens throws NoSuchElementException, and the catch-all handler then makes the
     * whole method return null.
     */
    public static String[] getStorageDirectories() {
        List storageDirs = new ArrayList<>();
        storageDirs.add(Environment.getExternalStorageDirectory().getPath());
        List removableFsTypes = Arrays.asList("vfat", "exfat", "sdcardfs", "fuse");
        List excludedFsTypes = Arrays.asList("tmpfs");
        String[] removableMountPrefixes = {"/mnt", "/Removable"};
        String[] excludedMountPrefixes = {"/mnt/secure", "/mnt/shell", "/mnt/asec", "/mnt/obb", "/mnt/media_rw/extSdCard", "/mnt/media_rw/sdcard", "/storage/emulated"};
        String[] devicePrefixes = {"/dev/block/vold", "/dev/fuse", "/mnt/media_rw/extSdCard"};
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/mounts"));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                StringTokenizer stringTokenizer = new StringTokenizer(line, " ");
                String device = stringTokenizer.nextToken();
                String mountPoint = stringTokenizer.nextToken();
                String fsType = stringTokenizer.nextToken();
                // A mount point containing "usb" is added without the other filters and without a
                // duplicate check, so it can be listed twice.
                if (mountPoint != null && mountPoint.contains("usb")) {
                    storageDirs.add(mountPoint);
                }
                // A mount is kept only when all of these hold: it is not already listed, it is not
                // tmpfs, it is outside the excluded prefixes, and its device is under a listed
                // device prefix. It must also either use a removable filesystem type or be mounted
                // under /mnt or /Removable. For example, "/dev/block/vold/179:65 /mnt/extSd vfat"
                // passes, while "/dev/fuse /storage/emulated/0 fuse" fails on the excluded prefix.
                if (!storageDirs.contains(mountPoint) && !excludedFsTypes.contains(fsType) && !StartsWith(excludedMountPrefixes, mountPoint) && StartsWith(devicePrefixes, device) && (removableFsTypes.contains(fsType) || StartsWith(removableMountPrefixes, mountPoint))) {
                    storageDirs.add(mountPoint);
                }
            }
            String[] dirs = new String[storageDirs.size()];
            for (int i = 0; i < storageDirs.size(); i++) {
                // The cast is needed because storageDirs is a raw List.
                dirs[i] = (String) storageDirs.get(i);
            }
            try {
                bufferedReader.close();
            } catch (IOException ignored) {
            }
            return dirs;
        } catch (IOException e) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
            // On a read error, the mounts gathered so far are discarded; getMediaDirectories copes
            // with the null.
            return null;
        } catch (Throwable th) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
            th.printStackTrace();
            return null;
        }
    }

    /**
     * True when text begins with any prefix in prefixes; an empty array gives false.
     */
    private static boolean StartsWith(String[] prefixes, String text) {
        for (String prefix : prefixes) {
            if (text.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static String[] getCustomDirectories(Context context) {
        String customPaths = PreferenceManager.getDefaultSharedPreferences(context).getString("custom_paths", "");
        // String.split on "" would yield one empty path, so the empty case returns an empty array
        // instead. Empty entries in the middle still survive: "a::b" gives "a", "" and "b".
        return customPaths.equals("") ? new String[0] : customPaths.split(":");
    }

    public static String[] getMediaDirectories(Context context) {
        HashSet dirs = new HashSet();
        String[] storageDirectories = getStorageDirectories();
        if (storageDirectories != null) {
            dirs.addAll(Arrays.asList(storageDirectories));
        }
        dirs.addAll(Arrays.asList(getCustomDirectories(context)));
        HashSet<String> externalSdCardPath = video_Utility.getExternalSdCardPath();
        if (externalSdCardPath != null) {
            dirs.addAll(externalSdCardPath);
        }
        // Because the paths are held in a HashSet, duplicates across the three sources collapse
        // into one, and the order of the result is unspecified.
        return (String[]) dirs.toArray(new String[dirs.size()]);
    }

    /**
     * Any parse failure, including null or non-numeric input, returns defaultValue. Surrounding
     * whitespace is ignored: " 42 " gives 42.
     */
    public static int getInteger(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception unused) {
            return defaultValue;
        }
    }

    public static boolean isNetworkAvaiable() {
        // The application context is used, so no Context argument is needed. A null active network
        // counts as offline.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) video_HDVideoPlayerApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean isAppEligibleForFullVersion(int i) {
        // i is a number of hours, and any value of zero or less gives false. For example, with
        // install time T and i = 24, the result becomes true once the current time passes T +
        // 86,400,000.
        return i > 0 && Calendar.getInstance().getTimeInMillis() > getInstalledTime() + getMillsInHour(i);
    }

    public static long getInstalledTime() {
        SharedPreferences defaultPref = video_HDVideoPlayerApplication.getDefaultPref();
        // -1 marks an unset value. The first call saves the current time, and apply() writes it in
        // the background.
        long j = defaultPref.getLong("installedTimeInMills", -1);
        if (j != -1) {
            return j;
        }
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        defaultPref.edit().putLong("installedTimeInMills", timeInMillis).apply();
        return timeInMillis;
    }

    public static String getIPAddress(boolean useIPv4) {
        try {
            // Interfaces and addresses are checked in enumeration order, and the first
            // non-loopback address of the requested family wins. Any exception, or having no
            // match, yields "".
            Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            while (it.hasNext()) {
                for (InetAddress inetAddress : Collections.list(((NetworkInterface) it.next()).getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String hostAddress = inetAddress.getHostAddress();
                        // The family is judged only by whether the text form of the address
                        // contains a colon.
                        boolean isIPv4 = hostAddress.indexOf(':') < 0;
                        if (useIPv4) {
                            if (isIPv4) {
                                return hostAddress;
                            }
                        } else if (!isIPv4) {
                            // drop the IPv6 zone suffix
                            int zoneIndex = hostAddress.indexOf('%');
                            // For example, "fe80::1%wlan0" becomes "FE80::1".
                            return zoneIndex < 0 ? hostAddress.toUpperCase() : hostAddress.substring(0, zoneIndex).toUpperCase();
                        }
                    }
                }
            }
        } catch (Exception unused) {
        }
        return "";
    }

    public static boolean isGovBloackedUrl(String body) {
        // The result is true for any non-null body that lacks the exact, case-sensitive text
        // "<html>". A null body, or one containing that text, gives false.
        return (body == null || body.contains("<html>")) ? false : true;
    }

    public static int compareInt(int x, int y) {
        if (x < y) {
            return -1;
        }
        // Returns -1, 0 or 1 as x is less than, equal to or greater than y.
        return x == y ? 0 : 1;
    }

    public static int compareLong(long x, long y) {
        if (x < y) {
            return -1;
        }
        // Returns -1, 0 or 1 as x is less than, equal to or greater than y.
        return x == y ? 0 : 1;
    }

    public static long getMillsInHour(int i) {
        // The long literal makes the product long, so large hour counts do not overflow int: 1000
        // hours gives 3,600,000,000.
        return i * 3600000L;
    }
}
