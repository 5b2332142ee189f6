/*
 * Entry screen that checks runtime permissions and then, after a two-second delay, routes the user
 * according to the stored login state. onCreate logs the signing-certificate digests and calls
 * CheckForAllPermition. That method goes straight to startSplash on devices below API 23, or when
 * all four permissions are already held. Otherwise it requests the missing ones, and
 * onRequestPermissionsResult either starts the splash or shows an alert that can retry or close
 * the screen. startSplash's timer task opens the seller or buyer main screen for a logged-in user,
 * or else shows a full-screen dialog leading to one of two login screens.
 */
package com.prirato.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.prirato.app.Seller.Seller_Login_Activity;
import com.prirato.app.Seller.Seller_Main_Activity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

    private static int SPLASH_TIME_OUT = 1000;
    private Handler handler = new Handler();
    /**
     * Static, and filled from the "krishi" store in onCreate; the timer task reads "isLogin_KS"
     * and "seller" from it.
     */
    public static SharedPreferences sharedPreferences;
    private Context context;
    private Timer timer;

    /* permission */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        sharedPreferences = getSharedPreferences("krishi", MODE_PRIVATE);
        context = this;
        // Logs a Base64 SHA digest for each signing certificate of this package. Base64.DEFAULT
        // ends the output with a newline.
        generateKeyHask();

        CheckForAllPermition();
    }

    public void generateKeyHask() {
        try {
            // Each certificate gives one log line. Failures other than a missing digest algorithm,
            // such as a failed package lookup, fall into the generic catch and are only logged.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("AccessTokenManager", "printHashKey() Hash Key: " + new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("AccessTokenManager", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("AccessTokenManager", "printHashKey()", e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("the ", "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer stays null until startSplash runs, for example while permissions are still
        // being requested. Cancelling it stops a task that is still waiting, so that task cannot
        // start an activity after this screen is destroyed.
        if (timer != null)
            timer.cancel();
    }

    public void startSplash() {
        // The task runs once, 2000 ms after scheduling, on the Timer's own background thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Logged-in users skip the dialog, and their user info is loaded into
                // MarsApplication.mUserBean first. A "seller" value equal to "1" (ignoring case)
                // opens the seller main screen; any other value, including the empty default,
                // opens Main_Activity.
                if (sharedPreferences.getBoolean("isLogin_KS", false)) {
                    MarsApplication.mUserBean = MarsApplication.getUserInfo(SplashActivity.this);
                    if (sharedPreferences.getString("seller", "").equalsIgnoreCase("1")) {
                        Intent i = new Intent(SplashActivity.this, Seller_Main_Activity.class);
                        startActivity(i);
                        finish();
                    } else {
                        Intent i = new Intent(SplashActivity.this, Main_Activity.class);
                        startActivity(i);
                        finish();
                    }
                } else {

                    // The dialog is built on the UI thread because this task runs on the Timer's
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final Dialog d = new Dialog(SplashActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                            d.setContentView(R.layout.login_select);
                            // The dialog cannot be cancelled, so the back key does not dismiss it;
                            // only the two buttons leave it.
                            d.setCancelable(false);
                            d.show();
                            Button btnEnglish = (Button) d.findViewById(R.id.btnEnglish);
                            Button btnHindi = (Button) d.findViewById(R.id.btnHindi);

                            // Each button dismisses the dialog, opens its login screen and
                            // finishes the splash so that back does not return here. btnEnglish
                            // leads to the seller login and btnHindi to LoginActivity.
                            btnEnglish.setOnClickListener(view -> {
                                d.dismiss();
                                Intent i = new Intent(SplashActivity.this, Seller_Login_Activity.class);
                                startActivity(i);
                                finish();

                            });

                            btnHindi.setOnClickListener(view -> {
                                d.dismiss();

                                Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                                startActivity(i);
                                finish();

                            });


                        }
                    });
                }
            }
        }, 2000);

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void CheckForAllPermition() {
        // Below API 23 permissions are granted at install time, so no runtime request is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startSplash();
            return;
        }

        final List<String> permissionsList = new ArrayList<String>();
        final List<String> permissionsNeeded = new ArrayList<String>();

        // Each missing permission goes into permissionsList. permissionsNeeded gets a label only
        // when the missing permission has no rationale to show; for example, a camera permission
        // that was denied once with a rationale shown is added to the list but gets no label.
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Write in SD Card");
        if (!addPermission(permissionsList, Manifest.permission.CAMERA))
            permissionsNeeded.add("Camera");
        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
            permissionsNeeded.add("Read from SD Card");
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add("Location");

        // Both branches request the same array with the same code, so any missing permission leads
        // to one request, and the splash waits for its result.
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {

                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                return;
            }

            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return;
        }

        startSplash();
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        // Returns true when the permission is already granted or when a rationale should be shown.
        // It returns false only for a missing permission with no rationale to show, such as one
        // that has never been asked for.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            // All four permissions start as GRANTED, because those left out of the request were
            // already held; the returned results then overwrite their entries. For example, if
            // only CAMERA was requested and denied, CAMERA is DENIED, the others stay GRANTED, and
            // the alert is shown.
            Map<String, Integer> perms = new HashMap<String, Integer>();
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
            // Fill with actual results from user
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);

            if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                //Write Calling Fuction when All Permition Granted
                startSplash();

            } else {
                // Any denial shows a short toast followed by the permission alert instead of
                // continuing.
                Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                //Write Calling Fuction when Permition Rejected
                showPermitionAlert();
            }
        }
    }

    public void showPermitionAlert() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Permition Required");
            alertDialogBuilder.setMessage("You have not allow permition. All permition are required.");
            alertDialogBuilder.setPositiveButton("Allow Permition", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retrying runs the full check again, which requests only the permissions
                    // still missing and may go straight to startSplash.
                    CheckForAllPermition();
                }
            });
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // Cancel closes the splash without routing anywhere.
                    finish();
                }
            });
            alertDialogBuilder.show();
        } catch (Exception e) {
            // Errors while building or showing the alert are only printed.
            e.printStackTrace();
        }
    }
}
