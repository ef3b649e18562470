/*
 * A Volley request whose result is the caller's own parser object. parseNetworkResponse, on
 * Volley's worker thread, decodes the body and feeds it to the parser, and deliverResponse then
 * passes that parser to the listener. Headers given to setHeaders are sent instead of the
 * request's defaults.
 */
package com.torlerio.videoplayer.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the response body to the parser and delivers that same parser, whatever parseData
 * answers; the callers read what it has filled in.
 */
public class video_GsonRequest extends Request<video_IParsable> {
    private final video_IParsable mParser;
    private final Response.Listener<video_IParsable> mListener;
    /**
     * Null until setHeaders is called; from then on getHeaders returns this very map.
     */
    private HashMap<String, String> mHeaders;

    public video_GsonRequest(int method, String url, video_IParsable parser,
                             Response.Listener<video_IParsable> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mParser = parser;
        mListener = listener;
    }

    public void setHeaders(HashMap<String, String> headers) {
        mHeaders = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    protected Response<video_IParsable> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with UTF-8 when the header names
            // none.
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            mParser.parseData(body);
            // The response's cache headers decide how long Volley's cache may keep it.
            return Response.success(mParser, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any exception, from decoding or from parseData, becomes a ParseError for the error
            // listener, and the response listener is not called.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(video_IParsable response) {
        mListener.onResponse(response);
    }
}
