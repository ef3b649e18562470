/*
 * Loads the text cached for a URL into a parser object off the main thread, then hands that object
 * to a video_IFileSystemCache callback on the main thread.
 */
package com.torlerio.videoplayer.volley;

import android.os.AsyncTask;

import com.torlerio.videoplayer.video_HDVideoPlayerApplication;

class video_DownloadFilesTask extends AsyncTask<String, Integer, video_IParsable> {
    private video_IParsable mParsable;
    private video_IFileSystemCache mListner;

    public video_DownloadFilesTask(video_IParsable parsable, video_IFileSystemCache listner) {
        mParsable = parsable;
        mListner = listner;
    }

    @Override
    public video_IParsable doInBackground(String... data) {
        try {
            // With nothing cached, parseData receives null; a parse exception is ignored and the
            // parsable is returned as it stands.
            mParsable.parseData(VollyUtility.getCacheData(video_HDVideoPlayerApplication.getContext(), data[0]));
        } catch (Exception e) {

        }
        return mParsable;

    }

    @Override
    public void onPostExecute(video_IParsable result) {
        mListner.onFileSystemCache(mParsable);
    }

    @Override
    public void onProgressUpdate(Integer... values) {
    }
}
