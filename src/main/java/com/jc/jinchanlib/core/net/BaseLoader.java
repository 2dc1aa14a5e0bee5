/*
 * Builds a GET URL from the manifest's server base, a path chosen by the subclass and an appid and
 * channel query, then fetches it on a new thread. The body is read as UTF-8 and handed back
 * through ILoadResponse on the main looper, so callers can touch UI or SDK state from the
 * callbacks. Subclasses only choose the path and may append extra query parameters.
 */
package com.jc.jinchanlib.core.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jc.jinchanlib.common.CommonLogUtil;
import com.jc.jinchanlib.common.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One HTTP GET to the config server that the manifest's JCServer_Url names.
 */
abstract class BaseLoader {
    private final Context mContext;
    private final String mAppId;
    private final String mChannel;

    BaseLoader(Context pContext, String pAppId, String pChannel) {
        mContext = pContext;
        mAppId = pAppId;
        mChannel = pChannel;
    }

    /**
     * The path under the server URL, without a query.
     */
    protected abstract String getPath();

    /**
     * The query after appid and channel, starting with "&", or "".
     */
    protected String getExtraQuery() {
        return "";
    }

    /**
     * String.valueOf turns null into the text "null" rather than throwing; UTF-8 is always
     * supported in Java, so the catch is not expected to run.
     */
    protected static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the request off the main thread and answers on the main thread. Only HTTP 200 is a
     * success.
     */
    public void start(int requestCode, final ILoadResponse response) {
        // The base is concatenated as it stands, so it needs a trailing "/" for the path to form
        // its own segment: base "S/" with appid "7" and channel "a b" gives
        // "S/adconfig?appid=7&channel=a+b".
        final String url = CommonUtil.getMainfestParams(mContext, "JCServer_Url") + getPath()
                + "?appid=" + encode(mAppId) + "&channel=" + encode(mChannel) + getExtraQuery();
        CommonLogUtil.d("jcExtlog>", "[net] request " + requestCode + ": " + url);
        // Created on the calling thread but bound to the main looper, so the reply arrives on the
        // main thread whichever thread called start.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int code = connection.getResponseCode();
                    // Set before the body is read so that a non-200 answer reports its status, for
                    // example "HTTP 404"; an exception overwrites it with the exception's text.
                    error = "HTTP " + code;
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        try {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            byte[] buffer = new byte[4096];
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                            // A 200 answer with an empty body gives "" rather than null, so it
                            // still counts as a success.
                            body = out.toString("UTF-8");
                        } finally {
                            in.close();
                        }
                    }
                    connection.disconnect();
                } catch (IOException | RuntimeException e) {
                    error = e.toString();
                }
                final String result = body;
                final String msg = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            response.success(result);
                        } else {
                            response.failure(msg);
                        }
                        // finish always follows success or failure, and it receives the requested
                        // URL rather than a message.
                        response.finish(url);
                    }
                });
            }
        }).start();
    }
}
