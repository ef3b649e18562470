/*
 * Sends GET requests through the shared Volley queue and keeps a separate file cache of response
 * text. Both request helpers wrap the URL and a video_IParsable in a video_GsonRequest, set a
 * retry policy and enqueue it. cacheData and getCacheData write and read plain text in the
 * external cache's CachedRequest folder. Files are keyed by the URL's hashCode, so the same URL
 * string always maps to the same file.
 */
package com.torlerio.videoplayer.volley;

import android.content.Context;
import android.text.format.DateUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.torlerio.videoplayer.video_HDVideoPlayerApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class VollyUtility {
    /**
     * DateUtils.MINUTE_IN_MILLIS is 60000, so the first helper waits one minute per attempt before
     * Volley's default retries and backoff apply.
     */
    private static int initialTimeoutMs =
            (int) (DateUtils.MINUTE_IN_MILLIS);
    private static final String inFolderName = "CachedRequest";

    public static void sendGetRequest(String url, video_IParsable iParser,
                                      Response.Listener<video_IParsable> responseListner, Response.ErrorListener errorListner) {

        video_GsonRequest request = new video_GsonRequest(Request.Method.GET, url, iParser, responseListner, errorListner);

        RequestQueue queue = VolleySingleton.getInstance().getRequestQueue();
        // Enables Volley's own disk cache for this request, held in the queue's DiskBasedCache and
        // separate from the CachedRequest files.
        request.setShouldCache(true);
        request.setRetryPolicy(new DefaultRetryPolicy(initialTimeoutMs,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        queue.add(request);

    }


    public static void sendGetRequest(String url, video_IParsable iParser,
                                      Response.Listener<video_IParsable> responseListner, Response.ErrorListener errorListner,
                                      HashMap<String, String> headers) {

        video_GsonRequest request = new video_GsonRequest(Request.Method.GET, url, iParser, responseListner, errorListner);
        request.setHeaders(headers);
        RequestQueue queue = VolleySingleton.getInstance().getRequestQueue();

        // 300000 ms is five minutes per attempt, five times the timeout of the helper without
        // headers.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(request);
    }

    public static String getCacheData(Context context, String url) {
        try {
            // The file name is the decimal hashCode, which may be negative and give a name such as
            // "-12345".
            File file = new File(getCacheDirectory(context) + "/" + url.hashCode());
            if (file.exists()) {
                FileInputStream fIn = new FileInputStream(file);
                char[] inputBuffer = new char[1024];

                InputStreamReader isr = new InputStreamReader(fIn);
                int charRead;
                StringBuilder builder = new StringBuilder();
                // Reads up to 1024 characters at a time in the platform default charset, matching
                // getBytes in cacheData, until read returns -1.
                do {
                    charRead = isr.read(inputBuffer, 0, inputBuffer.length);
                    if (charRead > 0) {
                        builder.append(inputBuffer, 0, charRead);
                    }
                }
                while (charRead >= 0);
                fIn.close();
                isr.close();
                return builder.toString();
            }
        } catch (Exception ex) {


        }
        // A missing file or any read error ends here as null.
        return null;
    }

    private static String getCacheDirectory(Context context) {
        // There is no internal fallback here: a null getExternalCacheDir throws on this line, and
        // both callers catch it.
        File cacheDir = new File(context.getExternalCacheDir().getAbsoluteFile() + "/" + inFolderName);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

    public static void cacheData(String content, String url) throws IOException {

        // Every failure is caught below, so no IOException reaches the caller despite the throws
        // clause.
        try {
            FileOutputStream outputStream;


            File file = new File(getCacheDirectory(video_HDVideoPlayerApplication.getContext()) + "/" + url.hashCode());
            if (!file.exists()) {
                file.createNewFile();
            }

            // FileOutputStream truncates an existing file, so writing again for the same URL
            // replaces the earlier content.
            outputStream = new FileOutputStream(file);

            try {
                outputStream.write(content.getBytes());
                outputStream.flush();
            } finally {
                outputStream.close();
            }
        } catch (Exception ex) {

        }
    }


}
