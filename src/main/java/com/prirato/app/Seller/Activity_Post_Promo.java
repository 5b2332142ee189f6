/*
 * Lets a seller pick one image or video, add a description and a link, and upload them as a promo
 * post. The picker asks for image or video, and onActivityResult stores the chosen file's path in
 * textSelectPath and shows a preview. For a video it also writes a 200 by 200 JPEG thumbnail into
 * a folder on external storage. Submit checks the path, description and link in that order, then
 * uploadFile sends a multipart request on a Volley queue with the user id and the stored
 * api_token. Both network outcomes end in setResponse, which shows the server's message.
 */
package com.prirato.app.Seller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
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
import com.crust87.texturevideoview.widget.TextureVideoView;
import com.prirato.app.MarsApplication;
import com.prirato.app.R;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class Activity_Post_Promo extends Activity implements View.OnClickListener {

    /**
     * Opened in onCreate from the "krishi" preferences file; uploadFile reads "api_token" from it.
     */
    public static SharedPreferences sharedPreferences;
    private EditText edtDesc, edtLink;
    private TextView textSelectPath;
    private ImageView imgSelect, back;
    private TextureVideoView vdoSelect;
    private Button btnSubmit;
    private RequestQueue mRequest;
    private MultiPartRequestAdd_Ad mMultiPartRequest;
    private boolean mIsLoad = false;
    /**
     * Request code for the image picker; onActivityResult uses it and SELECT_VIDEO to tell the two
     * results apart.
     */
    private int RESULT_LOAD_IMG = 102;
    private final static int SELECT_VIDEO = 1;
    private String selectedVideoPath;
    /**
     * Shown on submit and dismissed by either network callback.
     */
    private ProgressDialog progDialog = null;
    /**
     * Folder for video thumbnails, created on each video pick.
     */
    File direct = new File(Environment.getExternalStorageDirectory() + "/PriraTo");
    /**
     * Null until a video is picked. A later image pick does not clear it, and uploadFile sends
     * whatever it holds.
     */
    File thumbFilename = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_promo);

        sharedPreferences = getSharedPreferences("krishi", MODE_PRIVATE);
        mRequest = Volley.newRequestQueue(this);

        init();

        btnSubmit.setOnClickListener(this);
        imgSelect.setOnClickListener(this);
        vdoSelect.setOnClickListener(this);
        back.setOnClickListener(this);
    }


    private void init() {

        edtDesc = findViewById(R.id.edtDesc);
        edtLink = findViewById(R.id.edtLink);
        textSelectPath = findViewById(R.id.textSelectPath);
        imgSelect = findViewById(R.id.imgSelect);
        vdoSelect = findViewById(R.id.vdoSelect);
        btnSubmit = findViewById(R.id.btnUploadAd);
        back = findViewById(R.id.back);
    }


    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, before the clicked view is matched.
        MarsApplication.hideKeyboard(this);

        if (v == btnSubmit) {

            String desc = edtDesc.getText().toString().trim();
            // The path label doubles as the selection flag: an empty label means nothing usable
            // was picked.
            if (textSelectPath.getText().toString().trim().equalsIgnoreCase("")) {

                MarsApplication.showAlertDialog(Activity_Post_Promo.this, getResources().getString(R.string.select_image), false);

            } else if (desc.equalsIgnoreCase("")) {

                MarsApplication.showAlertDialog(Activity_Post_Promo.this, getResources().getString(R.string.enter_desc), false);

            } else if (edtLink.getText().toString().trim().equalsIgnoreCase("")) {

                MarsApplication.showAlertDialog(Activity_Post_Promo.this, getResources().getString(R.string.enter_url), false);
            } else {

                // The dialog stays open until a network callback dismisses it.
                progDialog = ProgressDialog.show(this, "Krishi Sanchar", "Uploading...");
                File fileTxt = new File("" + textSelectPath.getText().toString().trim());
                Log.e("the file path ", "" + textSelectPath.getText().toString().trim());
                // The value passed as mime is the file extension, so "/sdcard/a.mp4" gives "mp4".
                String mime = getFileExtension(fileTxt);
                Log.e("the exe ", "" + mime);
                uploadFile(fileTxt, mime);
            }
        } else if (v == back) {
            finish();
        } else if (imgSelect == v) {

            final CharSequence[] options = {"Image", "Video", "Cancel"};
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle("Select From...");
            dialogBuilder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (options[which].equals("Image")) {
                        Intent i = new Intent(Intent.ACTION_PICK);
                        i.setType("image/*");
                        startActivityForResult(i, RESULT_LOAD_IMG);
                    } else if (options[which].equals("Video")) {


                        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(galleryIntent, SELECT_VIDEO); //SELECT_VIDEO constant for rquestcode

                    } else if (options[which].equals("Cancel")) {
                        dialog.dismiss();
                    }
                    // Every choice, Cancel included, closes the dialog here.
                    dialog.dismiss();
                }
            });
            dialogBuilder.show();

        }
    }


    /**
     * Returns the text after the last dot, or "" when there is no dot or the only dot is the first
     * character. For example "a.b.jpg" gives "jpg", while ".nomedia" and "video" give "".
     */
    private String getFileExtension(File file) {
        String name = file.getName();
        if (name.lastIndexOf(".") != -1 && name.lastIndexOf(".") != 0) {
            return name.substring(name.lastIndexOf(".") + 1);
        }
        return "";
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, from either picker, ends in the "haven't picked media" toast.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && null != data) {

                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    // The image path is read from the DATA column of the first row returned for
                    // the picked item.
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    // a picture with no file behind it leaves the label empty, so it counts as not picked
                    textSelectPath.setText(picturePath == null ? "" : picturePath);
                    // The preview switches to the image view and hides the video view, so only one
                    // preview shows at a time.
                    imgSelect.setImageURI(selectedImage);
                    imgSelect.setVisibility(View.VISIBLE);
                    vdoSelect.setVisibility(View.GONE);
                    cursor.close();

                } else if (requestCode == SELECT_VIDEO && resultCode == RESULT_OK && null != data) {

                    Uri SelectedImages = data.getData();
                    // getPath resolves the video's file path through the same DATA column.
                    selectedVideoPath = getPath(SelectedImages);

                    try {
                        if (selectedVideoPath == null) {

                            Log.e("selected bull!", "");
                            // A video with no resolvable path closes the whole screen.
                            finish();
                        } else {

                            textSelectPath.setText("" + selectedVideoPath);
                            imgSelect.setVisibility(View.GONE);
                            vdoSelect.setVisibility(View.VISIBLE);
                            vdoSelect.setVideoURI(Uri.parse(selectedVideoPath));

                            direct.mkdirs();
                            // Thumbnail names use the current time in milliseconds, giving names
                            // like "t_1000.jpeg".
                            thumbFilename = new File(direct, ("t_" + System.currentTimeMillis()) + ".jpeg");
                            generateVideoThmb(selectedVideoPath, thumbFilename);

                            Log.e("Thubm Image : ", String.valueOf(thumbFilename));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                // Exceptions while reading an image pick end in a generic toast; video failures
                // are caught inside that branch and only printed.
                e.printStackTrace();
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "You haven't picked media", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Writes a JPEG thumbnail of the video at uri to f. The platform's mini thumbnail is cropped
     * and scaled to 200 by 200 and compressed at quality 100, and errors are only printed.
     */
    public void generateVideoThmb(String uri, File f) {
        try {
            // a kind the platform knows (120 is refused from Android 10 on)
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(uri, MediaStore.Images.Thumbnails.MINI_KIND);

            FileOutputStream outputStream = new FileOutputStream(f);
            ThumbnailUtils.extractThumbnail(bitmap, 200, 200).compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the DATA column of the first row for uri, or null when the query gives no cursor.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else
            return null;
    }


    private void uploadFile(File f, String mime) {
        // start is called on every upload, on the queue created in onCreate.
        mRequest.start();

        // Arguments in order: error listener, success listener, file, user id, token, link,
        // description, an empty string, extension and thumbnail file.
        mMultiPartRequest = new MultiPartRequestAdd_Ad(new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progDialog.dismiss();
                mIsLoad = false;
                setResponse(null, error);

                Log.e("the success true 0 ", "" + error);
            }
        }, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                progDialog.dismiss();
                mIsLoad = false;
                setResponse(response, null);
                Log.e("the success true 1 ", "" + response);

            }
        }, f,
                MarsApplication.mUserBean.getId(),
                sharedPreferences.getString("api_token", ""),
                edtLink.getText().toString().trim(),
                edtDesc.getText().toString().trim(),
                "", mime, thumbFilename);
        mMultiPartRequest.setTag("MultiRequest");
        // A 100000 ms (100 s) timeout with 0 retries, so a slow upload fails once and is not sent
        // again.
        mMultiPartRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequest.add(mMultiPartRequest);
    }


    /**
     * A null response means the error path, which is logged and told with the screen's error
     * toast. Otherwise "msg" is shown, with true passed for flag 101 and false for any other flag.
     */
    void setResponse(final Object response, VolleyError error) {

        if (response == null) {
            Log.e("the Error ", "" + error);
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
        } else {
            try {

                // The response is turned into text and parsed as JSON; text that isn't JSON is
                // dropped without any message.
                JSONObject res = new JSONObject("" + response);
                if (res.optInt("flag") == 101) {
                    MarsApplication.showAlertDialog(Activity_Post_Promo.this, res.optString("msg"), true);
                } else {
                    MarsApplication.showAlertDialog(Activity_Post_Promo.this, res.optString("msg"), false);
                }
            } catch (Exception e) {

            }
        }
    }
}
