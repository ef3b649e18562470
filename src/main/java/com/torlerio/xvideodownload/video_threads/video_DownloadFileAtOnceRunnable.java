/*
 * Downloads an item's URL on one thread in a single pass, writing the response body into the
 * item's file from offset 0 in 512-byte reads and reporting each read to the item. The loop ends
 * at end of stream, when the item is stopped or deleted, on forceStop, or on interrupt. After the
 * loop it saves the item unless it ended in error, was stopped or was force-stopped. A status
 * other than 200 or 206, or any exception, marks the item as failed.
 */
package com.torlerio.xvideodownload.video_threads;

import com.torlerio.xvideodownload.video_entity.video_DownloadItem;
import com.torlerio.xvideodownload.video_utils.VolleyUtils;

import java.io.BufferedInputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class video_DownloadFileAtOnceRunnable extends Thread {
    private final video_DownloadItem mDownloadItem;
    private boolean isForceStopped;

    public video_DownloadFileAtOnceRunnable(video_DownloadItem item){
        mDownloadItem = item;
        // Clears earlier progress and error since this thread rewrites the file from the start.
        mDownloadItem.resetDownloads();
        mDownloadItem.onDownloadResumed();
    }
    /**
     * Sets the flag and interrupts, so the read loop ends either at its flag check or at its
     * interrupt check.
     */
    public void forceStop(){
        isForceStopped = true;
        interrupt();
    }

    @Override
    public void run() {
        try {
            HttpURLConnection httpurlconnection = (HttpURLConnection) new URL(mDownloadItem.getmUrl()).openConnection();
            // Only 200 OK and 206 Partial Content are accepted; any other status goes to
            // onDownloadError.
            if (httpurlconnection.getResponseCode() == HttpURLConnection.HTTP_OK || httpurlconnection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                RandomAccessFile oRandomAccessFile = new RandomAccessFile(((mDownloadItem.getmLocation() + "/") + mDownloadItem.getmFileName()), "rw");
                // Writing starts at offset 0 because this thread fetches the whole body in one
                // pass.
                oRandomAccessFile.seek(0l);
                BufferedInputStream bufferedinputstream = new BufferedInputStream(httpurlconnection.getInputStream());

                int bufferSize = 1024 / 2;
                byte[] bytes = new byte[bufferSize];
                do {
                    int bufferLength = bufferedinputstream.read(bytes, 0, bufferSize);

                    if (bufferLength != -1 && !mDownloadItem.isStopped() && !isForceStopped) {
                        // A deleted item stops at once; the streams are closed below and its state
                        // is not saved.
                        if (mDownloadItem.ismDeleted())
                            break;
                        oRandomAccessFile.write(bytes, 0, bufferLength);
                        mDownloadItem.notifyProgess(bufferLength);
                    } else {
                        oRandomAccessFile.close();
                        bufferedinputstream.close();
                        break;
                    }
                } while (!Thread.interrupted());
                oRandomAccessFile.close();
                bufferedinputstream.close();

                // Returns without saving when the item ended in error or was stopped during the
                // loop.
                if (mDownloadItem.ismError() || mDownloadItem.isStopped())
                    return;
                if(!isForceStopped)
                    VolleyUtils.storeObjectInDB(mDownloadItem);

            } else {
                mDownloadItem.onDownloadError();
                if(mDownloadItem.ismError()){
                    return;
                }
            }

        } catch (Exception e) {
            // Any exception from connecting, reading or writing marks the item with a network
            // error.
            mDownloadItem.setNetworkError();
        }
    }
}
