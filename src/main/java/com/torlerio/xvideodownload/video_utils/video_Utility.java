/*
 * Static helpers used across the app: text and visibility setters, readable sizes, speeds and time
 * left, extension and FileType lookup from names and URLs, file read, write and checksum, external
 * storage discovery, connectivity checks and toasts. Several helpers take their Context from
 * DownloadApplication.getContext() instead of a parameter. The install-time and installed-app
 * helpers share the "installedTimeInMills" and "checkAppsInstalled" keys in the default
 * preferences. Many helpers catch exceptions and return a fallback such as null, -1, false or a
 * default value, while checksum turns failures into RuntimeException.
 */
package com.torlerio.xvideodownload.video_utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.os.EnvironmentCompat;

import com.torlerio.xvideodownload.DownloadApplication;
import com.torlerio.xvideodownload.R;
import com.torlerio.xvideodownload.video_entity.video_MediaMetaInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Pattern;

public class video_Utility {

  public static void setText(TextView tv, String txt) {
    // Null clears the view instead of leaving its previous text.
    if (txt != null) {
      tv.setText(txt);
    } else {
      tv.setText("");
    }
  }

  public static void setTextWithVisibility(TextView tv, String txt) {
    // A view that is INVISIBLE stays invisible, because only GONE and VISIBLE are switched.
    if (txt == null || txt.isEmpty()) {
      if (tv.getVisibility() == View.VISIBLE) tv.setVisibility(View.GONE);
      tv.setText("");
    } else {
      if (tv.getVisibility() == View.GONE) tv.setVisibility(View.VISIBLE);
      tv.setText(txt);
    }
  }

  public static int getInt(CharSequence s, int defaultVal) {
    try {
      // Any failure, such as a null s or text like "12a", prints the stack trace and returns
      // defaultVal.
      return Integer.parseInt(s.toString());
    } catch (Exception e) {
      e.printStackTrace();
      return defaultVal;
    }
  }

  /**
   * Anything over an hour shows whole hours and minutes, e.g. 3725 gives "1 hrs 2 mins left"; an
   * exact hour count such as 7200 gives "2 hrs left".
   */
  public static String getTimeLeftToDownload(int timeInSec) {
    // The bounds are strict: exactly 3600 gives "60 mins left" and exactly 60 gives "60 secs
    // left". A remainder under a minute, such as 3630, gives "1 hrs 0 mins left".
    if (timeInSec > 3600) {
      int remSec = timeInSec % 3600;
      return (timeInSec / 3600) + " hrs " + (remSec > 0 ? (remSec / 60) + " mins left" : "left");
    } else if (timeInSec > 60) {
      return (timeInSec / 60) + " mins left";
    } else {
      return timeInSec + " secs left";
    }
  }

  public static void showBrowserActivity(Context context, String url) {
    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
    // No handler check is made, so startActivity throws ActivityNotFoundException when no app can
    // open the URL.
    browserIntent.setData(Uri.parse(url));
    context.startActivity(browserIntent);
  }

  public static void showToast(int textResId) {
    Toast.makeText(DownloadApplication.getContext(), textResId, Toast.LENGTH_SHORT).show();
  }

  public static void showNetworkError() {
    // Offline gives the no-network message; otherwise the failure is reported as an unknown error.
    if (isOnline()) {
      showToast(R.string.unknown_error);
    } else {
      showToast(R.string.no_netwok_error);
    }
  }

  public static String getContentType(String contentType, String defaultValue) {
    // Appends "/" and the part of contentType before the first slash when that part holds only
    // letters, digits, underscores, dots or hyphens, so ("video/mp4", "x") gives "x/video". With
    // no slash, indexOf returns -1 and substring throws, and the catch returns the plain default.
    String ext = defaultValue;
    try {
      if (contentType == null) return ext;
      String mainType = contentType.substring(0, contentType.indexOf("/"));
      final Pattern mainTypePattern = Pattern.compile("^[a-zA-Z0-9_.-]*$");
      if (mainTypePattern.matcher(mainType).matches()) {
        ext += "/" + mainType;
      }
      return ext;
    } catch (Exception ignored) {

    }
    return ext;
  }

  // check internet availability
  public static boolean isOnline() {
    boolean connected;
    Context context = DownloadApplication.getContext();
    // Without an application context the device counts as online.
    if (context != null) {
      ConnectivityManager connectivity =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
      connected = networkInfo != null && networkInfo.isConnectedOrConnecting();
    } else {
      connected = true;
    }
    return connected;
  }

  public static int getIconForFileType(FileType fileType) {
    // Only VIDEO has its own icon; MUSIC, ARCHIVE and UNKNOWN share the default one.
    switch (fileType) {
      case VIDEO:
        return R.drawable.ic_video_icon;
      default:
        return R.drawable.ic_default_icon;
    }
  }

  /**
   * Matching is case-sensitive and by suffix only; a null name returns null, not UNKNOWN.
   */
  public static FileType getFileType(String fileName) {
    try {
      // "clip.MP4" falls through to UNKNOWN, because suffixes are compared exactly.
      if (fileName.endsWith(".mp3")
          || fileName.endsWith(".wav")
          || fileName.endsWith(".flac")) {
        return FileType.MUSIC;
      }
      if (fileName.endsWith(".mp4")
          || fileName.endsWith(".mpeg")
          || fileName.endsWith(".rm")
          || fileName.endsWith(".rmvb")
          || fileName.endsWith(".flv")
          || fileName.endsWith(".webm")) {
        return FileType.VIDEO;
      }
      if (fileName.endsWith(".zip")
          || fileName.endsWith(".rar")
          || fileName.endsWith(".7z")
          || fileName.endsWith(".gz")
          || fileName.endsWith(".tar")
          || fileName.endsWith(".bz")) {
        return FileType.ARCHIVE;
      }
    } catch (Exception e) {
      return null;
    }
    return FileType.UNKNOWN;
  }

  @SuppressLint("DefaultLocale") public static String formatBytes(long size) {
    // Units step by 1024, and String.format uses the default locale, so the decimal separator can
    // be a comma. 1536 gives "1.50 kB", and values below 1024, including -1, print as bytes.
    if (size < 1024) {
      try {
        return String.format("%d B", size);
      } catch (Exception e) {
        return "NA";
      }
    }
    if (size < (1024 * 1024L)) {
      return String.format("%.2f kB", (size / 1024f));
    }
    if (size < (1024 * 1024 * 1024L)) {
      return String.format("%.2f MB", (size / 1024f / 1024f));
    }

    // Larger sizes stay in GB, so 2048 GB prints as "2048.00 GB".
    return String.format("%.2f GB", (size / 1024f / 1024f / 1024f));
  }

  public static video_MediaMetaInfo getMediaMetaInfo(String url) {
    try {

      URL remoteFile = new URL(url);
      HttpURLConnection httpCon = (HttpURLConnection) remoteFile.openConnection();
      // Reading the header field sends the request; only the headers are read. A missing or
      // non-numeric Content-Length gives -1, so the method returns null just as it does for a zero
      // length.
      long file_size = getLong(httpCon.getHeaderField("content-length"));
      if (file_size > 0) {
        String contentType = httpCon.getContentType();
        httpCon.disconnect();
        return new video_MediaMetaInfo(contentType, formatBytes(file_size), file_size);
      }
      httpCon.disconnect();
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // A malformed URL, an I/O error or any other failure prints the stack trace and gives null.
    return null;
  }

  public static long getLong(String s) {
    try {
      if (s != null) {
        // Surrounding whitespace is trimmed, so " 42 " gives 42. Null or unparsable text gives -1,
        // which a caller can't tell apart from a real -1.
        return Long.parseLong(s.trim());
      }
    } catch (Exception e) {
      return -1;
    }
    return -1;
  }

  @SuppressLint("DefaultLocale") public static String formatSpeed(float speed) {
    // Uses the same 1024 steps as formatBytes for a rate per second, so 2048.0 gives "2.00 kB/s".
    if (speed < 1024) {
      return String.format("%.2f B/s", speed);
    } else if (speed < 1024 * 1024) {
      return String.format("%.2f kB/s", speed / 1024f);
    } else if (speed < 1024 * 1024 * 1024) {
      return String.format("%.2f MB/s", speed / 1024f / 1024f);
    }

    return String.format("%.2f GB/s", speed / 1024f / 1024f / 1024f);
  }

  public static void writeToFile(String path, String content) {
    try {
      // Any error, including null content, is swallowed and nothing is written.
      byte[] bytes = content.getBytes("UTF-8");
      writeToFile(path, bytes);
    } catch (Exception e) {

    }
  }

  public static void writeToFile(String path, byte[] bytes) {
    File file = new File(path);
    // Errors while creating or writing the file are ignored, so the caller can't tell whether the
    // write happened.
    if (!file.exists()) {
      try {
        // noinspection ResultOfMethodCallIgnored
        file.createNewFile();
      } catch (Exception ignored) {
      }
    }
    try {
      // Opening with append set to false truncates the file, so it ends up holding exactly these
      // bytes.
      FileOutputStream outputStream = new FileOutputStream(file, false);
      try {
        outputStream.write(bytes, 0, bytes.length);
      } finally {
        // Closing in finally releases the file even when write throws.
        outputStream.close();
      }
    } catch (Exception e) {

    }
  }

  public static String readFromFile(String path) {
    try {
      File file = new File(path);
      // A missing or unreadable file gives null instead of an empty string, so callers can tell it
      // apart from an empty file.
      if (!file.exists() || !file.canRead()) {
        return null;
      }
      BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
      byte b[] = new byte[512];
      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      int offset = 0;
      int read;
      // Reading goes on to the end of the file, and the bytes are decoded once, whole, so a
      // multi-byte UTF-8 character split across chunks stays whole.
      while ((read = in.read(b, offset, 512)) != -1) {
        bout.write(b, 0, read);
      }
      in.close();
      return bout.toString("UTF-8");
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Returns the view with the given id inside the given view hierarchy
   */
  public static <T> View findViewById(View parent, int id) {
    return parent.findViewById(id);
  }

  /**
   * Returns the view with the given id from the activity's view hierarchy
   */
  public static <T> View findViewById(Activity parent, int id) {
    return parent.findViewById(id);
  }

  /**
   * Returns file extension by parsing the url, without the leading dot
   *
   * @param url http url
   * @param includeDot not used; the dot is always stripped
   */
  public static String getFileExt(String url, boolean includeDot) {
    String ext = getFileExt(url);
    if (ext != null && ext.startsWith(".")) {
      return ext.substring(1);
    }
    return ext;
  }

  public static String getFileExt(String url) {
    // remove query string
    if (url.indexOf("?") > -1) {
      url = url.substring(0, url.indexOf("?"));
    }
    // remove scheme and host, whose dots are no extension
    if (url.indexOf("://") > -1) {
      int pathStart = url.indexOf("/", url.indexOf("://") + 3);
      url = pathStart > -1 ? url.substring(pathStart) : "";
    }
    String ext = null;
    if (url.lastIndexOf(".") == -1) {
      return null;
    } else {
      // Starts at the last dot anywhere in the path, so "/a.b/file" gives ".b/file", which the
      // slash cut below turns into ".b".
      ext = url.substring(url.lastIndexOf("."));

      // cut off anything from an encoded character onwards
      if (ext.indexOf("%") > -1) {
        ext = ext.substring(0, ext.indexOf("%"));
      }

      // cut off any following path segment
      if (ext.indexOf("/") > -1) {
        ext = ext.substring(0, ext.indexOf("/"));
      }
      ext = ext.toLowerCase();
    }

    return ext;
  }

  public static String checksum(String filePath, String algo) {
    try {
      // algo is a MessageDigest name such as "MD5" or "SHA-256"; an unknown name ends up as a
      // RuntimeException.
      MessageDigest algorithm = MessageDigest.getInstance(algo);

      try {
        // A missing file is rethrown as an unchecked exception.
        InputStream is = new FileInputStream(filePath);
        byte[] buff = new byte[1024];
        int l;

        // a failed read ends the checksum with an error; the file is closed either way
        while (true) {
          try {
            while ((l = is.read(buff)) != -1) {
              algorithm.update(buff, 0, l);
            }
            break;
          } catch (IOException e) {
            throw new RuntimeException(e);
          } finally {
            try {
              is.close();
            } catch (IOException ignored) {
            }
          }
        }
      } catch (FileNotFoundException e) {
        throw new RuntimeException(e);
      }
      byte[] messageDigest = algorithm.digest();

      StringBuilder hexString = new StringBuilder();

      for (byte aMessageDigest : messageDigest) {
        // Adding 0x100 always gives three hex digits, so substring(1) keeps two with any leading
        // zero: 0x0A becomes "10a" and then "0a".
        hexString.append(Integer.toString((aMessageDigest & 0xFF) + 0x100, 16).substring(1));
      }

      // Lowercase hex with two characters per digest byte, so MD5 gives 32 characters.
      return hexString.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }
  }

  public static HashSet<String> getExternalMounts() {
    final HashSet<String> out = new HashSet<>();
    // Case-insensitive: a line matches when it mentions vold, then one of the listed filesystems,
    // then rw.
    String reg = "(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*";
    // If the command fails, s stays empty, no line matches and the set comes back empty.
    String s = "";
    try {
      final Process process = new ProcessBuilder().command("mount")
          .redirectErrorStream(true)
          .start();
      final InputStream is = process.getInputStream();
      final byte[] buffer = new byte[1024];
      int read;
      while ((read = is.read(buffer)) != -1) {
        // Only the bytes read on this pass are appended.
        s = s + new String(buffer, 0, read);
      }
      is.close();
      // Waited for once its output is read, so a full pipe buffer can't block the command.
      process.waitFor();
    } catch (final Exception e) {
      e.printStackTrace();
    }

    // parse output
    final String[] lines = s.split("\n");
    for (String line : lines) {
      // Lines that mention asec are skipped before the pattern is tried.
      if (!line.toLowerCase(Locale.US).contains("asec")) {
        if (line.matches(reg)) {
          String[] parts = line.split(" ");
          for (String part : parts) {
            // From each matching line, every space-separated token starting with "/" is kept
            // unless it mentions vold; the HashSet drops repeats.
            if (part.startsWith("/")) {
              if (!part.toLowerCase(Locale.US).contains("vold")) {
                out.add(part);
              }
            }
          }
        }
      }
    }
    return out;
  }

  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  public static HashSet<String> getExtSdCardPaths(Context context) {
    final HashSet<String> out = new HashSet<>();
    // Entries can be null for storage that isn't available, and the primary directory is skipped
    // by the equals check below.
    final File[] files = context.getExternalFilesDirs("external");

    for (final File file : files) {
      if (file != null && !file.equals(context.getExternalFilesDir("external"))) {
        // Cuts the app-specific suffix to get the volume root:
        // "/storage/sdcard1/Android/data/pkg/files/external" gives "/storage/sdcard1".
        int index = file.getAbsolutePath().lastIndexOf("/Android/data");
        if (index < 0) {
          continue;
        }
        String path = file.getAbsolutePath().substring(0, index);
        try {
          path = new File(path).getCanonicalPath();
        } catch (final IOException e) {
          // Keep non-canonical path.
        }

        boolean addPath = false;

        // From Lollipop on, a volume is added only if it is removable; earlier versions add any
        // mounted volume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          if (Environment.isExternalStorageRemovable(file)) {
            addPath = true;
          }
        } else {
          if (Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(file))) {
            addPath = true;
          }
        }

        if (addPath) {
          out.add(path);
        }
      }
    }
    return out;
  }

  public static HashSet<String> getExternalSdCardPath() {
    HashSet<String> sdcardPaths;
    // KitKat and later use the per-volume app directories; older versions parse the output of the
    // mount command.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      sdcardPaths = video_Utility.getExtSdCardPaths(DownloadApplication.getContext());
    } else {
      sdcardPaths = video_Utility.getExternalMounts();
    }

    return sdcardPaths;
  }

  public static Drawable getVectorDrawable(@NonNull Context context, int drawableResId) {
    try {
      // Before Lollipop the drawable is wrapped and mutated, so tinting it leaves other users of
      // the same resource unchanged. Any failure gives null.
      Drawable d = AppCompatDrawableManager.get().getDrawable(context, drawableResId);
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        d = DrawableCompat.wrap(d).mutate();
      }
      return d;
    } catch (Exception e) {
      return null;
    }
  }

  public static boolean checkAppsInstalled(String appPackageIDs) {
    try {
      boolean checkAppInstalled = DownloadApplication.getDefaultPref()
          .getBoolean("checkAppsInstalled", false);
      // Once a lookup has found an app, the stored flag makes later calls return true without
      // asking PackageManager.
      if (checkAppInstalled) return checkAppInstalled;
      if (appPackageIDs != null) {
        // IDs are split on commas without trimming, so "a, b" looks up " b"; the first installed
        // ID returns true.
        String[] pkgIds = appPackageIDs.split(",");
        for (String pkgId : pkgIds) {
          if (isPackageInstalled(pkgId)) {
            return true;
          }
        }
      }
      return false;
    } catch (Exception e) {
      return false;
    }
  }

  public static boolean isPackageInstalled(String packagename) {
    try {
      DownloadApplication.getContext().getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
      // Sets the lasting "checkAppsInstalled" flag as a side effect; checkPackageInstalled makes
      // the same lookup without it.
      setAppInstalled();
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public static boolean checkPackageInstalled(String packagename) {
    try {
      DownloadApplication.getContext().getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public static void setAppInstalled() {
    // commit writes synchronously, so the flag is stored before the method returns.
    DownloadApplication.getDefaultPref()
        .edit()
        .putBoolean("checkAppsInstalled", true)
        .commit();
  }

  public static boolean isAppEligibleForFullVersion(int buyOfferAfterHour) {
    // Zero or negative hours always give false. Otherwise the result is true once the current time
    // passes the recorded time plus the hours, so 24 means 86,400,000 ms after that time.
    return buyOfferAfterHour > 0
        && Calendar.getInstance().getTimeInMillis() > getInstalledTime() + getMillsInHour(
        buyOfferAfterHour);
  }

  public static long getInstalledTime() {
    SharedPreferences defaultPref = DownloadApplication.getDefaultPref();
    // The -1 default marks that nothing is stored yet; the first call saves the current time, so
    // later calls return the time of that first call.
    long time = defaultPref.getLong("installedTimeInMills", -1);
    if (time != -1) return time;
    long cTime = Calendar.getInstance().getTimeInMillis();
    defaultPref.edit().putLong("installedTimeInMills", cTime).commit();
    return cTime;
  }

  public static long getMillsInHour(int hour) {
    // The 60L turns the product into a long, so a large hour count can't overflow int; 24 gives
    // 86,400,000.
    return hour * 60L * 60 * 1000;
  }

  public enum FileType {VIDEO, MUSIC, ARCHIVE, UNKNOWN}
}
