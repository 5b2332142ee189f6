/*
 * Serves as a shared base for app screens. onCreate takes the ApiTask from the application object
 * and starts each screen with the soft keyboard hidden. The progress-dialog helpers wrap Utils and
 * print any exception instead of throwing. A static isRunning flag records whether a BaseActivity
 * subclass is between onResume and onPause.
 */
package com.prirato.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.prirato.app.Rretrofit.ApiTask;
import com.prirato.app.Rretrofit.Utils;

public class BaseActivity extends AppCompatActivity {
    private Utils app;
    public ApiTask apiTask;
    public static String imgStorepath;

    public BaseActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application object must be a Utils, otherwise this cast throws during onCreate.
        app = (Utils) getApplicationContext();
        apiTask = app.getApiTask();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public void showProgressDialog(Context context) {
        try {
            Utils.showProgressDialog(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void dismissProgressDialog() {
        try {
            Utils.dismissProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so every subclass shares one flag, and whichever onResume or onPause ran last
     * decides its value.
     */
    public static boolean isRunning;

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;

    }

}
