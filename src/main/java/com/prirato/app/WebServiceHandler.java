/*
 * Keeps one pending request, a URL and a list of form fields, set through setPostParameter or
 * setPostParameterSeller, then posts it with FireCallPost or FireCallPost_without_loading. Firing
 * takes a snapshot of the URL and fields, runs the POST on a new thread with HttpURLConnection and
 * posts the outcome back to the main looper, where exactly one of SuccessCB or FailerCB is called.
 * Any exception, including a status outside 2xx, becomes the failure text. The handler can be
 * reused, because each set replaces the previous URL and fields.
 */
package com.prirato.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prirato.app.Rretrofit.Template;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Posts form fields to the web backend on a background thread and hands the reply body to a
 * WebServiceCallBack on the main thread. The path is appended to MarsApplication.BaseURL or
 * SellerBaseURL, read when the path is set.
 */
public class WebServiceHandler {

    /**
     * Used for both the connect timeout and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = Template.VolleyRetryPolicy.SOCKET_TIMEOUT;

    private String url;
    private List<NameValuePair> params = new ArrayList<NameValuePair>();

    public interface WebServiceCallBack {
        void SuccessCB(String response);

        void FailerCB(String error);
    }

    /**
     * After this a fire has no URL, so building the URL throws and the callback gets FailerCB.
     */
    public void ClearAll() {
        url = null;
        params = new ArrayList<NameValuePair>();
    }

    /**
     * Drops the fields but keeps the URL from the last set call.
     */
    public void Prepare() {
        params = new ArrayList<NameValuePair>();
    }

    public void setPostParameter(String path, List<? extends NameValuePair> nameValuePairs) {
        set(MarsApplication.BaseURL + path, nameValuePairs);
    }

    public void setPostParameterSeller(String path, List<? extends NameValuePair> nameValuePairs) {
        set(MarsApplication.SellerBaseURL + path, nameValuePairs);
    }

    /**
     * The fields are copied into a new list, so later changes to the caller's list do not change
     * what is sent.
     */
    private void set(String fullUrl, List<? extends NameValuePair> nameValuePairs) {
        url = fullUrl;
        params = new ArrayList<NameValuePair>(nameValuePairs);
    }

    /** Fires the request with a progress dialog over the calling screen until the reply is in. */
    public void FireCallPost(Context context, WebServiceCallBack callBack) {
        ProgressDialog dialog = null;
        // The dialog is shown only for an Activity that is not finishing, so no dialog opens over
        // a screen that is closing. Other contexts fire without one.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = ProgressDialog.show(context, null, "Loading...", true, false);
        }
        fire(dialog, callBack);
    }

    public void FireCallPost_without_loading(Context context, WebServiceCallBack callBack) {
        fire(null, callBack);
    }

    private void fire(final ProgressDialog dialog, final WebServiceCallBack callBack) {
        // Copied to locals so that a later set, Prepare or ClearAll on this handler cannot alter a
        // request already under way.
        final String requestUrl = url;
        final List<NameValuePair> requestParams = params;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                try {
                    body = post(requestUrl, requestParams);
                } catch (Exception e) {
                    // String.valueOf(e) gives the exception's class name and message, for example
                    // "java.lang.Exception: HTTP 500 Internal Server Error".
                    error = String.valueOf(e);
                }
                final String response = body;
                final String failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            try {
                                // The screen may have closed while the call ran. An error from
                                // dismissing is ignored so the callback still runs.
                                dialog.dismiss();
                            } catch (Exception ignored) {
                            }
                        }
                        if (failure == null) {
                            callBack.SuccessCB(response);
                        } else {
                            callBack.FailerCB(failure);
                        }
                    }
                });
            }
        }).start();
    }

    private static String post(String requestUrl, List<NameValuePair> requestParams) throws Exception {
        StringBuilder form = new StringBuilder();
        // Builds an application/x-www-form-urlencoded body with the pairs joined by &. For
        // example, name "a b" with a null value gives "a+b=".
        for (NameValuePair pair : requestParams) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // Any status outside 200 to 299 becomes an exception, so its body is never read and
            // the caller gets FailerCB.
            if (code < 200 || code > 299) {
                throw new Exception("HTTP " + code + " " + connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // The reply is decoded as UTF-8, whatever charset the server declares.
            return bytes.toString("UTF-8");
        } finally {
            // Runs on success and on failure alike, releasing the connection.
            connection.disconnect();
        }
    }
}
