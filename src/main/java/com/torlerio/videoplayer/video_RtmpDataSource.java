/*
 * Lets ExoPlayer read an RTMP stream. open connects a new client and reports the transfer start,
 * read copies bytes from that client and counts them, and close reports the end and frees the
 * client. read needs the client that open made. The nested factory gives a fresh source on each
 * call.
 */
package com.torlerio.videoplayer;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import io.antmedia.rtmp_client.RtmpClient;

import java.io.IOException;

/**
 * Reads an rtmp:// stream through RtmpClient. The length is unknown, so the stream is read until
 * the client reports that it is done.
 */
public class video_RtmpDataSource extends BaseDataSource {

    private RtmpClient mRtmpClient;
    private Uri mUri;

    public video_RtmpDataSource() {
        // true marks the source as network-backed for the transfer listeners.
        super(true);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        transferInitializing(dataSpec);
        mRtmpClient = new RtmpClient();
        mRtmpClient.open(dataSpec.uri.toString(), false);
        mUri = dataSpec.uri;
        transferStarted(dataSpec);
        return C.LENGTH_UNSET;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        int bytesRead = mRtmpClient.read(buffer, offset, readLength);
        // The client's done code becomes ExoPlayer's end-of-input result and is not counted as
        // transferred bytes.
        if (bytesRead == RtmpClient.RTMP_READ_DONE) {
            return C.RESULT_END_OF_INPUT;
        }
        bytesTransferred(bytesRead);
        return bytesRead;
    }

    @Override
    public Uri getUri() {
        return mUri;
    }

    @Override
    public void close() {
        // transferEnded runs only once open has set the uri, so a second close, or a close after
        // the client failed to open, reports no end.
        if (mUri != null) {
            mUri = null;
            transferEnded();
        }
        if (mRtmpClient != null) {
            // Nulling the client after closing it makes a repeated close do nothing.
            mRtmpClient.close();
            mRtmpClient = null;
        }
    }

    public static class RtmpDataSourceFactory implements DataSource.Factory {

        @Override
        public DataSource createDataSource() {
            return new video_RtmpDataSource();
        }
    }
}
