/*
 * Lets a seller edit an existing promotion. On creation it fetches the advertisement named by the
 * "id" extra and fills in the description, link, media path label and preview. The user may pick a
 * new image or video from the gallery. That sets imageChange, replaces the path label with the
 * local file path and, for a video, writes a thumbnail under external storage. On submit, the
 * label, description and link must be nonempty. A multipart Volley request then sends the file,
 * its extension, user id, api token, link, description, advertisement id, imageChange and
 * thumbnail, and a progress dialog stays up until a listener calls setResponse.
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
import android.os.Handler;
import android.os.Looper;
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
import com.bumptech.glide.Glide;
import com.crust87.texturevideoview.widget.TextureVideoView;
import com.prirato.app.MarsApplication;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Seller_Edit_Promo extends Activity implements View.OnClickListener {

    private EditText edtLink, edtDesc;
    private RequestQueue mRequest;
    private ImageView back, imgSelect;
    /**
     * Loaded in onCreate before init runs, because callData reads "api_token" from it during init;
     * uploadFile reads the same token.
     */
    public static SharedPreferences sharedPreferences;
    private TextView textSelectPath;
    private Button btnSubmit;
    private MultiPartRequestEditAd mMultiPartRequest;
    /**
     * Advertisement id from the launching intent, sent as advertisement_id when loading and as the
     * id of the edited ad on upload.
     */
    String id;

    private boolean mIsLoad = false;
    /**
     * Request code for the image picker; it differs from SELECT_VIDEO (1), which is how
     * onActivityResult tells the two picks apart.
     */
    private int RESULT_LOAD_IMG = 102;
    TextureVideoView vdoSelect;
    private static final int SELECT_VIDEO = 1;
    private String selectedVideoPath;
    /**
     * Main-looper handler that callData uses to run parsingResponse, which touches views, on the
     * main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Shown in onClick just before uploading and dismissed by both the error listener and the
     * success listener in uploadFile.
     */
    ProgressDialog progDialog = null;
    /**
     * Becomes true once any new image or video is picked, and is sent with the upload as is.
     */
    private boolean imageChange = false;

    /**
     * Folder on external storage where video thumbnails are written.
     */
    File direct = new File(Environment.getExternalStorageDirectory() + "/PriraTo");
    /**
     * Stays null unless a video was picked; it is passed to the upload request either way.
     */
    File thumbFilename = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_promo);
        // Must come before init(), since init calls callData, which needs the stored token.
        sharedPreferences = getSharedPreferences("krishi", MODE_PRIVATE);
        mRequest = Volley.newRequestQueue(this);
        init();
        btnSubmit.setOnClickListener(this);
        imgSelect.setOnClickListener(this);
        back.setOnClickListener(this);
        vdoSelect.setOnClickListener(this);

    }

    private void init() {
        edtLink = (EditText) findViewById(R.id.edtLink);
        edtDesc = (EditText) findViewById(R.id.edtDesc);

        textSelectPath = (TextView) findViewById(R.id.textSelectPath);
        imgSelect = (ImageView) findViewById(R.id.imgSelect);
        vdoSelect = (TextureVideoView) findViewById(R.id.vdoSelect);
        btnSubmit = (Button) findViewById(R.id.btnUploadAd);
        back = (ImageView) findViewById(R.id.back);
        // Read before callData so the view request carries this advertisement id.
        id = getIntent().getStringExtra("id");
        callData();


    }

    @Override
    public void onClick(View view) {
        MarsApplication.hideKeyboard(this);
        if (view == btnSubmit) {
            String Desc = "" + edtDesc.getText().toString().trim();
            // Checks run in order and only the first failure is shown: media path, then
            // description, then link.
            if (textSelectPath.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(this, getResources().getString(R.string.select_image), false);
            } else if (Desc.equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(this, getResources().getString(R.string.enter_desc), false);
            } else if (edtLink.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(this, getResources().getString(R.string.enter_url), false);
            } else {
                progDialog = ProgressDialog.show(this, "Krishi Sanchar", "Uploading...");

                // The label holds either a picked local path or the server media URL set by
                // parsingResponse, so the File may name a remote URL.
                File file = new File("" + textSelectPath.getText().toString().trim());
                Log.e("the file path ", "" + textSelectPath.getText().toString().trim());
                // For example, "/sdcard/DCIM/clip.mp4" gives "mp4".
                String extension = getFileExtension(file);
                Log.e("the exe ", "" + extension);
                uploadFile(file, extension);
            }
        } else if (view == back) {
            finish();
        } else if (imgSelect == view) {

            callView();
        } else if (vdoSelect == view) {

            callView();
        }

    }

    private void callView() {
        final CharSequence[] items_Story = {"Image", "Video", "Cancel"};

// Creating and Building the Dialog

        AlertDialog.Builder builder = new AlertDialog.Builder(Seller_Edit_Promo.this);
        builder.setTitle("Select From...");
        builder.setItems(items_Story, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {

                // Choices are matched by their label text, and every choice, including a picker
                // launch, ends by dismissing the dialog.
                if (items_Story[item].equals("Image")) {

                    Intent i = new Intent(Intent.ACTION_PICK);
                    i.setType("image/*");
                    startActivityForResult(i, RESULT_LOAD_IMG);

                } else if (items_Story[item].equals("Video")) {

                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, SELECT_VIDEO);

                } else if (items_Story[item].equals("Cancel")) {
                    dialog.dismiss();
                }
                dialog.dismiss();
            }

        });

        builder.show();
    }

    /**
     * Takes the text after the last dot of the file name. "a.b.jpg" gives "jpg", while ".hidden"
     * (dot at index 0) and "photo" (no dot) both give an empty string.
     */
    private String getFileExtension(File file) {
        String name = file.getName();
        if (name.lastIndexOf(".") != -1 && name.lastIndexOf(".") != 0) {
            return name.substring(name.lastIndexOf(".") + 1);
        }
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of the picker, shows the "haven't
        // picked media" toast.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && data != null) {

                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Resolves the content URI to a file path by querying its MediaStore DATA
                    // column and reading the first row.
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    // Set before the path is checked, so imageChange is true even when the picked
                    // image has no file path.
                    imageChange = true;
                    // a picture with no file behind it leaves the label empty, so it counts as not picked
                    textSelectPath.setText(picturePath == null ? "" : picturePath);
                    cursor.close();
                    // The preview loads from the content URI, not from the file path.
                    imgSelect.setImageURI(selectedImage);
                    imgSelect.setVisibility(View.VISIBLE);
                    vdoSelect.setVisibility(View.GONE);

                } else if (requestCode == SELECT_VIDEO && resultCode == RESULT_OK && data != null) {

                    // A null path finishes the whole screen without uploading.
                    selectedVideoPath = getPath(data.getData());
                    try {
                        if (selectedVideoPath == null) {
                            Log.e("selected bull!", "");
                            finish();
                        } else {
                            imageChange = true;
                            imgSelect.setVisibility(View.GONE);
                            vdoSelect.setVisibility(View.VISIBLE);
                            textSelectPath.setText("" + selectedVideoPath);

                            imgSelect.setVisibility(View.GONE);
                            vdoSelect.setVisibility(View.VISIBLE);
                            vdoSelect.setVideoURI(Uri.parse(selectedVideoPath));

                            direct.mkdirs();
                            // The name is "t_" plus the current time in milliseconds, so each pick
                            // writes a new file.
                            thumbFilename = new File(direct, "t_" + System.currentTimeMillis() + ".jpeg");
                            // Write a thumbnail of the selected video to thumbFilename
                            generateVideoThmb(selectedVideoPath, thumbFilename);
                            Log.e("Thubm Image : ", String.valueOf(thumbFilename));

                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();

            }

        } else {
            Toast.makeText(this, "You haven't picked media", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Takes a mini-kind frame from the video, scales it to 200x200 with extractThumbnail and
     * writes it as JPEG at quality 100. Any exception is only printed, and the stream is opened
     * before the bitmap work, so an empty file can remain.
     */
    public void generateVideoThmb(String path, File filename) {

        //  Getting Thumbnail of Video in Bitmap, 1st Arg is video path & Second is thumnail Type
        try {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);

            FileOutputStream fos = new FileOutputStream(filename);

            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 200);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the DATA column of the first row for the given URI and returns null only when the
     * query gives no cursor.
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


    private void uploadFile(File file, String extension) {
        mRequest.start();
        mMultiPartRequest = new MultiPartRequestEditAd(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed before setResponse so that its alert or toast is not
                // hidden behind it.
                progDialog.dismiss();
                mIsLoad = false;
                setResponse(null, error);
                Log.e("the success true 0 ", "" + error);
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                progDialog.dismiss();
                mIsLoad = false;
                setResponse(response, null);
                Log.e("the success true 1 ", "" + response);
            }
        }, file, MarsApplication.mUserBean.getId(), sharedPreferences.getString("api_token", ""),
                edtLink.getText().toString().trim(), edtDesc.getText().toString().trim(),  id,
                extension, imageChange, thumbFilename);
        mMultiPartRequest.setTag("MultiRequest");
        // A 100 s timeout, zero retries and a 1.0 backoff multiplier, so a slow upload is never
        // resent.
        mMultiPartRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 1.0f));
        mRequest.add(mMultiPartRequest);


    }

    /**
     * A null response means the request failed. That case is logged and told with the screen's
     * error toast. Flag 101 counts as success, and responses that fail to parse are ignored.
     */
    void setResponse(Object response, VolleyError volleyError) {
        if (response == null) {
            Log.e("the Error ", "" + volleyError);
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();

        } else {
            try {
                JSONObject object = new JSONObject("" + response);
                if (object.optInt("flag") == 101) {


                    MarsApplication.showAlertDialog(this, object.optString("msg"), true);

                } else {
                    MarsApplication.showAlertDialog(this, object.optString("msg"), false);
                }


            } catch (Exception e) {

            }

        }
    }

    /**
     * Loads the ad being edited. The handler is cleared and prepared, then the
     * seller_advertisement_view fields are posted to /advertisement/view.
     */
    private void callData() {
        try {


            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            nameValuePairs.add(new BasicNameValuePair("tag", "seller_advertisement_view"));
            nameValuePairs.add(new BasicNameValuePair("seller_id", "" + MarsApplication.getUserInfo(this).getId()));
            nameValuePairs.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            nameValuePairs.add(new BasicNameValuePair("advertisement_id", "" + id));

            WebServiceHandler request = new WebServiceHandler();
            request.ClearAll();
            request.Prepare();
            request.setPostParameterSeller("/advertisement/view", nameValuePairs);
            request.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response Register : " + responce);
                    // The parsing step updates views, so it is posted to the main-looper handler.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponse(responce);
                        }
                    });


                }

                @Override
                public void FailerCB(String responce) {
                    // Failure is only printed, leaving the form empty.
                    System.out.println("Response Error : " + responce);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Only flag 101 fills the form, from data.advertisement. Missing keys make getString throw,
     * and the exception is printed, leaving later fields unset.
     */
    public void parsingResponse(String response) {


        try {
            JSONObject Object = new JSONObject("" + response);
            if (Object.optInt("flag") == 101) {
                JSONObject jsonObjectData = Object.getJSONObject("data");
                JSONObject jsonObject = jsonObjectData.getJSONObject("advertisement");

                edtDesc.setText("" + jsonObject.getString("description"));

                edtLink.setText("" + jsonObject.getString("link"));
                // The server's media URL goes into the path label, so submitting without picking
                // new media still passes the first check.
                textSelectPath.setText("" + jsonObject.getString("image"));

                // For type "image" the image view loads the "image" URL with Glide, or the
                // no_media placeholder when it is empty.
                if(jsonObject.getString("type").equalsIgnoreCase("image")){
                    imgSelect.setVisibility(View.VISIBLE);
                    vdoSelect.setVisibility(View.GONE);

                    Log.e("Image : ",jsonObject.getString("image"));
                    if(jsonObject.getString("image").equalsIgnoreCase("")){
                        imgSelect.setImageResource(R.drawable.no_media);
                    }else {
                        Glide.with(this).
                                load(jsonObject.getString("image")).
                                into(imgSelect);
                    }

                }else {
                    // For any other type the video URI is set on the video view, but the image
                    // view is the one shown, with the "thumb" URL or the placeholder.
                    imgSelect.setVisibility(View.VISIBLE);
                    vdoSelect.setVisibility(View.GONE);

                    vdoSelect.setVideoURI(Uri.parse(jsonObject.getString("image")));

                    if(jsonObject.getString("thumb").equalsIgnoreCase("")){
                        imgSelect.setImageResource(R.drawable.no_media);
                    }else {
                        Glide.with(this).
                                load(jsonObject.getString("thumb")).
                                into(imgSelect);
                    }

                }


            } else {
                // Any flag other than 101 shows the server message in a non-success alert.
                MarsApplication.showAlertDialog(this,Object.optString("msg"),false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
