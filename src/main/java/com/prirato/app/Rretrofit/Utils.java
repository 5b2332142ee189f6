/*
 * Holds one Retrofit instance, rebuilt whenever the server root taken from MarsApplication.BaseURL
 * changes. It also holds one ProgressDialog in a static field, which showProgressDialog and
 * dismissProgressDialog share.
 */
package com.prirato.app.Rretrofit;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prirato.app.MarsApplication;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shared Retrofit instance for ApiCall and the progress dialog shown while a Retrofit call runs.
 * The Retrofit base is the server root of MarsApplication.BaseURL (ApiCall's paths start with
 * "index.php?route=rest_api/...").
 */
public class Utils extends Application {

    private static Retrofit retrofit;
    private static ProgressDialog progressDialog;

    public static Retrofit getRetrofitInstance() {
        // Keeps everything before index.php, so 'a/b/index.php?route=x' gives 'a/b/'. BaseURL must
        // contain index.php; otherwise indexOf returns -1 and substring throws.
        String base = MarsApplication.BaseURL.substring(0, MarsApplication.BaseURL.indexOf("index.php"));
        if (retrofit == null || !retrofit.baseUrl().toString().equals(base)) {
            final Handler main = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(base)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            main.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }

    public static void showProgressDialog(Context context) {
        // Closing any dialog still open first keeps the static field pointing at the only visible
        // one.
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(context, null, "Please wait...", true, false);
    }

    public static void dismissProgressDialog() {
        // Any exception from dismiss is swallowed, and the field is cleared regardless, so a
        // second call does nothing.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
        progressDialog = null;
    }

    public ApiTask getApiTask() {
        return new ApiTask();
    }
}
