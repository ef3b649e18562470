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
        HashSet<String> hashSet = new HashSet<>();
        hashSet.add("HTC One V");
        hashSet.add("HTC One S");
        hashSet.add("HTC One X");
        hashSet.add("HTC One XL");
        hasNavBar = isICSOrLater() && !hashSet.contains(Build.MODEL);
    }

    public static void toaster(Context context, int i, int i2) {
        Toast.makeText(context, i, i2).show();
    }

    public static File URItoFile(String str) {
        return new File(Uri.decode(str).replace("file://", ""));
    }

    public static String URItoFileName(String str) {
        return URItoFile(str).getName();
    }

    /**
     * A lone "/" is returned unchanged, and only one trailing slash is removed: "/a//" becomes
     * "/a/".
     */
    public static String stripTrailingSlash(String str) {
        return (!str.endsWith("/") || str.length() <= 1) ? str : str.substring(0, str.length() - 1);
    }

    /**
     * A null or empty value falls back to the string resource with id i.
     */
    public static String getValue(String str, int i, Context context) {
        return (str == null || str.length() <= 0) ? context.getString(i) : str;
    }

    public static boolean isFroyoOrLater() {
        return Build.VERSION.SDK_INT >= 8;
    }

    public static boolean isICSOrLater() {
        return Build.VERSION.SDK_INT >= 14;
    }

    /**
     * Builds the list of storage roots from /proc/mounts, starting with the primary external
     * storage path.
     */
    public static String[] getStorageDirectories() {
        List arrayList = new ArrayList<>();
        arrayList.add(Environment.getExternalStorageDirectory().getPath());
        List asList = Arrays.asList("vfat", "exfat", "sdcardfs", "fuse");
        List asList2 = Arrays.asList("tmpfs");
        String[] strArr = {"/mnt", "/Removable"};
        String[] strArr2 = {"/mnt/secure", "/mnt/shell", "/mnt/asec", "/mnt/obb", "/mnt/media_rw/extSdCard", "/mnt/media_rw/sdcard", "/storage/emulated"};
        String[] strArr3 = {"/dev/block/vold", "/dev/fuse", "/mnt/media_rw/extSdCard"};
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/mounts"));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                // Each mount line is "device mountpoint fstype ...", and only the first three
                // fields are read.
                StringTokenizer stringTokenizer = new StringTokenizer(readLine, " ");
                String nextToken = stringTokenizer.nextToken();
                String nextToken2 = stringTokenizer.nextToken();
                String nextToken3 = stringTokenizer.nextToken();
                // Any mount point containing "usb" is added, whatever its device or filesystem.
                if (nextToken2 != null && nextToken2.contains("usb")) {
                    arrayList.add(nextToken2);
                }
                // Other mounts are kept only if they are not yet listed, are not tmpfs, are not
                // under an excluded /mnt or /storage prefix, come from a vold or fuse block
                // device, and either use a removable-media filesystem or sit under /mnt or
                // /Removable.
                if (!arrayList.contains(nextToken2) && !asList2.contains(nextToken3) && !StartsWith(strArr2, nextToken2) && StartsWith(strArr3, nextToken) && (asList.contains(nextToken3) || StartsWith(strArr, nextToken2))) {
                    arrayList.add(nextToken2);
                }
            }
            String[] strArr4 = new String[arrayList.size()];
            for (int i = 0; i < arrayList.size(); i++) {
                strArr4[i] = (String) arrayList.get(i);
            }
            try {
                bufferedReader.close();
            } catch (IOException unused) {
            }
            return strArr4;
        } catch (IOException unused2) {
            // An I/O failure while opening or reading yields null, not an empty array.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException unused4) {
                }
            }
            return null;
        } catch (Throwable th) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException unused3) {
                }
            }
            th.printStackTrace();
            return null;
        }
    }

    /**
     * True when str begins with any prefix in strArr; an empty array gives false.
     */
    private static boolean StartsWith(String[] strArr, String str) {
        for (String startsWith : strArr) {
            if (str.startsWith(startsWith)) {
                return true;
            }
        }
        return false;
    }

    public static String[] getCustomDirectories(Context context) {
        String string = PreferenceManager.getDefaultSharedPreferences(context).getString("custom_paths", "");
        // Paths are stored as one colon-separated string; an unset preference gives an empty
        // array.
        return string.equals("") ? new String[0] : string.split(":");
    }

    public static String[] getMediaDirectories(Context context) {
        // The set removes duplicates across the three sources, so the result has no fixed order.
        HashSet hashSet = new HashSet();
        String[] storageDirectories = getStorageDirectories();
        if (storageDirectories != null) {
            hashSet.addAll(Arrays.asList(storageDirectories));
        }
        hashSet.addAll(Arrays.asList(getCustomDirectories(context)));
        HashSet<String> externalSdCardPath = video_Utility.getExternalSdCardPath();
        if (externalSdCardPath != null) {
            hashSet.addAll(externalSdCardPath);
        }
        return (String[]) hashSet.toArray(new String[hashSet.size()]);
    }

    /**
     * Any parse failure, including null or non-numeric input, returns the default i. Surrounding
     * whitespace is ignored: " 42 " gives 42.
     */
    public static int getInteger(String str, int i) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception unused) {
            return i;
        }
    }

    public static boolean isNetworkAvaiable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) video_HDVideoPlayerApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * A non-positive hour count is never eligible. With i = 24, eligibility starts 86,400,000 ms
     * after the recorded install time.
     */
    public static boolean isAppEligibleForFullVersion(int i) {
        return i > 0 && Calendar.getInstance().getTimeInMillis() > getInstalledTime() + getMillsInHour(i);
    }

    /**
     * The first call stores the current time, and later calls return that stored value. The -1
     * default marks "not yet recorded".
     */
    public static long getInstalledTime() {
        SharedPreferences defaultPref = video_HDVideoPlayerApplication.getDefaultPref();
        long j = defaultPref.getLong("installedTimeInMills", -1);
        if (j != -1) {
            return j;
        }
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        defaultPref.edit().putLong("installedTimeInMills", timeInMillis).apply();
        return timeInMillis;
    }

    /**
     * Returns the first non-loopback address of the requested family, or "" when none is found or
     * enumeration throws.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            while (it.hasNext()) {
                for (InetAddress inetAddress : Collections.list(((NetworkInterface) it.next()).getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String hostAddress = inetAddress.getHostAddress();
                        // A colon appears only in IPv6 text, so its absence marks IPv4.
                        boolean isIPv4 = hostAddress.indexOf(':') < 0;
                        if (useIPv4) {
                            if (isIPv4) {
                                return hostAddress;
                            }
                        } else if (!isIPv4) {
                            // drop the IPv6 zone suffix
                            int indexOf = hostAddress.indexOf('%');
                            return indexOf < 0 ? hostAddress.toUpperCase() : hostAddress.substring(0, indexOf).toUpperCase();
                        }
                    }
                }
            }
        } catch (Exception unused) {
        }
        return "";
    }

    public static boolean isGovBloackedUrl(String str) {
        // True for any non-null body that lacks the literal "<html>"; null gives false.
        return (str == null || str.contains("<html>")) ? false : true;
    }

    /**
     * Returns -1, 0 or 1 rather than a difference, so it cannot overflow.
     */
    public static int compareInt(int i, int i2) {
        if (i < i2) {
            return -1;
        }
        return i == i2 ? 0 : 1;
    }

    public static int compareLong(long j, long j2) {
        if (j < j2) {
            return -1;
        }
        return j == j2 ? 0 : 1;
    }

    public static long getMillsInHour(int i) {
        // The long literal forces 64-bit multiplication; i = 1000 gives 3,600,000,000, which would
        // overflow int.
        return i * 3600000L;
    }
}
