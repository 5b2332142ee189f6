/*
 * Lets a user enter a subject and a description, optionally pick an image from the gallery, and
 * post them to a server as one multipart upload through Volley. onClick checks the input, shows a
 * progress dialog and calls uploadFile. onActivityResult writes the picked file's path into
 * textSelectPath, which is both the upload source and the test for the YES/NO attachment flag.
 * Either Volley listener dismisses the dialog and hands the reply to setResponse, which shows the
 * server's message.
 */
package com.prirato.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.File;

import org.json.JSONObject;

public class Activity_Post_Thought extends Activity implements View.OnClickListener {

    private RequestQueue mRequest;
    private MultiPartRequest_Share_Thought mMultiPartRequest;
    private EditText edtLink, edtDesc;
    /**
     * Static, so each onCreate reassigns it and other classes can read it; uploadFile reads
     * api_token from it.
     */
    public static SharedPreferences sharedPreferences;
    private boolean mIsLoad = false;
    private Button btnSubmit;
    private TextView textSelectPath;
    private ImageView imgSelect, back;
    /**
     * Request code for the gallery pick, matched again in onActivityResult.
     */
    private int RESULT_LOAD_IMG = 102;
    /**
     * Filled by getPath only for a SELECT_VIDEO result and empty until then.
     */
    private String selectedVideoPath = "";
    private static final int SELECT_VIDEO = 1;
    private ProgressDialog progDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_thought);
        sharedPreferences = getSharedPreferences("krishi", Context.MODE_PRIVATE);
        // One queue per activity instance; uploadFile restarts it and adds each upload to it.
        mRequest = Volley.newRequestQueue(this);
        // Must run before the listeners below are set, or btnSubmit, imgSelect and back are still
        // null.
        init();

        btnSubmit.setOnClickListener(this);
        imgSelect.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    private void init() {
        edtDesc = (EditText) findViewById(R.id.edtDesc);
        edtLink = (EditText) findViewById(R.id.edtLink);
        textSelectPath = (TextView) findViewById(R.id.textSelectPath);
        imgSelect = (ImageView) findViewById(R.id.imgSelect);
        btnSubmit = (Button) findViewById(R.id.btnUploadAd);
        back = (ImageView) findViewById(R.id.back);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, including back and image selection.
        MarsApplication.hideKeyboard(Activity_Post_Thought.this);

        if (v == btnSubmit) {
            String desc = edtDesc.getText().toString().trim();
            String title = edtLink.getText().toString().trim();

            // The subject is checked before the description, so only the first missing field is
            // reported; with both empty the user sees "Enter Subject".
            if (title.equalsIgnoreCase(""))
                MarsApplication.showAlertDialog(Activity_Post_Thought.this, "Enter Subject", false);
            else if (desc.equalsIgnoreCase(""))
                MarsApplication.showAlertDialog(Activity_Post_Thought.this, "Enter description", false);
            else {
                // Shown before the request is queued and dismissed only by the Volley listeners in
                // uploadFile.
                progDialog = ProgressDialog.show(Activity_Post_Thought.this, "Krishi Sanchar", "Uploading...");
                // A File is built even when no path was picked; the flag tells the server whether
                // it is real, e.g. empty text gives new File("") with "NO", and a picked gallery
                // path gives "YES".
                File uFile = new File("" + textSelectPath.getText().toString().trim());
                Log.e("the file path ", "" + textSelectPath.getText().toString().trim());
                if (textSelectPath.getText().toString().trim().equalsIgnoreCase(""))
                    uploadFile(uFile, "NO");
                else
                    uploadFile(uFile, "YES");

            }
        } else if (v == back) {
            finish();
        } else if (imgSelect == v) {
            Intent i = new Intent(Intent.ACTION_PICK);

            i.setType("image/*");
            startActivityForResult(i, RESULT_LOAD_IMG);
        }

    }

    /**
     * Returns the text after the last dot, or an empty string when there is no dot or it is first
     * or last, e.g. "photo.jpg" gives "jpg", ".hidden" and "name." give "".
     */
    private String getFileExtension(File f) {
        String ext = "";
        String s = f.getName();
        int i = s.lastIndexOf(".");

        if (i > 0 && i < s.length() - 1) {
            ext = s.substring(i + 1);
        }
        return ext;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick only shows a toast and leaves any earlier path and preview in
        // place.
        if (resultCode == Activity.RESULT_OK) {
            try {

                // When an Image is picked
                if (requestCode == RESULT_LOAD_IMG && resultCode == Activity.RESULT_OK
                        && null != data) {
                    // Get the Image from data
                    Uri selectedImage = data.getData();
                    // The DATA column holds the file-system path, which the upload needs as a File
                    // rather than a content Uri.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};


                    // Get the cursor
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    // Move to first row
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String imgDecodableString = cursor.getString(columnIndex);
                    textSelectPath.setText("" + imgDecodableString);

                    cursor.close();

                    // The preview is loaded from the content Uri, not from the stored path.
                    imgSelect.setImageURI(selectedImage);

                } else if (requestCode == SELECT_VIDEO && resultCode == Activity.RESULT_OK
                        && null != data) {
                    Uri selectedVideoUri = data.getData();
                    selectedVideoPath = getPath(selectedVideoUri);
                    try {
                        // A video whose path cannot be resolved closes the whole activity.
                        if (selectedVideoPath == null) {
                            Log.e("selected bull!", "");
                            finish();
                        } else {
                            textSelectPath.setText("" + selectedVideoPath);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Errors from the query or cursor, such as a null cursor, land here and the user
                // sees a toast.
                e.printStackTrace();
                Toast.makeText(Activity_Post_Thought.this, "Something went wrong", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(Activity_Post_Thought.this, "You haven't picked media", Toast.LENGTH_LONG).show();
        }
    }


    public String getPath(Uri uri) {

        // managedQuery leaves the cursor to the activity's lifecycle, so it is not closed here;
        // the Images DATA name read below is the same column, as both come from MediaColumns.DATA.
        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else
            return null;
    }

    private void uploadFile(File flieUpload, String upFlag) {
        // start() stops any running dispatchers and starts fresh ones before the new request is
        // added.
        mRequest.start();

        // The token falls back to a fixed string when none is stored; the empty string argument
        // sits between description and flag.
        mMultiPartRequest = new MultiPartRequest_Share_Thought(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // On failure setResponse gets a null response and only logs the error.
                progDialog.dismiss();
                mIsLoad = false;
                setResponse(null, volleyError);
                Log.e("the success true 0 ", "" + volleyError);
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                progDialog.dismiss();
                mIsLoad = false;
                setResponse(s, null);
                Log.e("the success true 1 ", "" + s);
            }
        }, flieUpload, MarsApplication.mUserBean.getId(), sharedPreferences.getString("api_token", "132456"),
                edtLink.getText().toString().trim(), edtDesc.getText().toString().trim(), "", upFlag);

        mMultiPartRequest.setTag("MultiRequest");
        // 100000 ms timeout, no retries, backoff 1.0: the upload is sent once and may wait up to
        // 100 seconds.
        mMultiPartRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000, 0, 1.0f));
        mRequest.add(mMultiPartRequest);
    }


    /**
     * A null response means the error listener called it; otherwise the reply is parsed as JSON,
     * and flag 101 passes true to showAlertDialog while any other or missing flag (optInt gives 0)
     * passes false. A body that does not parse is dropped with no dialog.
     */
    void setResponse(Object response, VolleyError result) {
        if (response == null) {
            Log.e("the Error ", "" + result);

        } else {
            try {
                JSONObject jsonObject = new JSONObject("" + response);
                if (jsonObject.optInt("flag") == 101) {
                    MarsApplication.showAlertDialog(Activity_Post_Thought.this, jsonObject.optString("msg"), true);

                } else {
                    MarsApplication.showAlertDialog(Activity_Post_Thought.this, jsonObject.optString("msg"), false);
                }

            } catch (Exception e) {

            }

        }

    }

}
