/*
 * Holds process-wide state for the app in static fields: server endpoints, the request key, device
 * and FCM ids, the preferences file, the cached user and the image loader. onCreate sets up fonts,
 * the image loader, preferences and AppPreferences before any activity runs. saveUserInfo writes
 * the server's login JSON into preferences and then calls getUserInfo, which parses it back into
 * mUserBean. The remaining static helpers validate input, show a message dialog, convert dates and
 * cache a font and version info; several of them reassign the shared sharedPreferences field.
 */
package com.prirato.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.Model.UserBean;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MarsApplication extends Application{


    /**
     * Set by the constructor, so getInstance returns null until the framework has created the
     * application.
     */
    private static MarsApplication sInstance;
    /**
     * With both flags true, onLowMemory and onTrimMemory write their debug log lines.
     */
    public static final boolean DEBUG_MODE = true;
    public static final boolean DEBUG_LOGGING = true;

    /**
     * Sent as the "key" parameter by the login requests.
     */
    public static String URL_KEY = "YOUR_API_KEY";
    /**
     * Stays "default" until LoginActivity.init overwrites it with the FCM token.
     */
    public static String fcm_key = "default";
    public static String device_id = "";
    public static String login_type = "";

    public static final String TAG = "KRISHISH@NCH@R";
    public static final String APP_STORE = "google";
    public static final String CHANNLE_ID = "1001";
    public static final String CHANNEL_NAME = "prirato1001";

    public static String BaseURL = "https://farmmarket.example/index.php?route=rest_api";
    public static String SellerBaseURL = "https://farmmarket.example/seller/index.php?route=rest_api";
    public static String BaseURL_PAYMENT = "https://farmmarket.example/index.php?";
    public static String BaseURL_PROFILE = "https://farmmarket.example/index.php?route=rest_api";


    /**
     * The one preferences file name used by every getSharedPreferences call shown.
     */
    public static final String MyPREFERENCES = "krishi";
    /**
     * Reassigned by onCreate, getUserInfo and saveUserInfo; each call opens the same MyPREFERENCES
     * file.
     */
    public static SharedPreferences sharedPreferences;

    public static String CAT_ID = "";
    public static String LANGUAGE_ID = "";
    /**
     * A one-entry cache that getTypeface pairs with mFontName.
     */
    private static Typeface mFont;
    private static String mFontName;

    public static ImageLoader imageLoader;
    /**
     * Replaced only when getUserInfo gets through every field of the stored login JSON.
     */
    public static UserBean mUserBean;
    /**
     * Returns null when no login_response is stored or when parsing throws; otherwise it builds a
     * UserBean from the stored JSON plus the stored password key.
     */
    public static UserBean getUserInfo(Context context) {
        UserBean userBean = null;
        try {
            sharedPreferences = context.getSharedPreferences(MarsApplication.MyPREFERENCES, Context.MODE_PRIVATE);

            String tempRespo = sharedPreferences.getString("login_response", "");
            if (!tempRespo.equalsIgnoreCase("")) {
                JSONObject jsonObject = new JSONObject(tempRespo);
                UserBean parsedBean = new UserBean();
                // customer_id wins when both ids are present; a seller record fills the same id
                // field.
                if(jsonObject.has("customer_id")) {
                    parsedBean.setId(jsonObject.optString("customer_id"));
                }  else if(jsonObject.has("seller_id")) {
                    parsedBean.setId(jsonObject.optString("seller_id"));
                }

                parsedBean.setFirst_name(jsonObject.optString("firstname"));
                parsedBean.setLast_name(jsonObject.optString("lastname"));
                parsedBean.setEmail(jsonObject.optString("email"));
                parsedBean.setPassword(sharedPreferences.getString("password", ""));
                // getString throws when telephone or address_id is absent. The catch then returns
                // null and leaves mUserBean as it was.
                parsedBean.setMobile_no(jsonObject.getString("telephone"));
                parsedBean.setLocation(jsonObject.getString("address_id"));
                mUserBean = parsedBean;
                // Only returned once every field has been read
                userBean = parsedBean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userBean;
    }

    public static void initImageLoader(Context context) {
        // Images are cached on disk and decoded as RGB_565, which takes 2 bytes per pixel: a
        // 100×100 image needs 20,000 bytes instead of 40,000 with ARGB_8888.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache()).build();
        // imageLoader stays null until this runs; onCreate calls it at startup.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public MarsApplication() {
        sInstance = this;
    }

    public static MarsApplication getInstance() {
        return sInstance;
    }

	/* Generic App State Information */

    private static int sVersionCode;
    private static String sVersion;
    private static Activity activity;

    /**
     * The first call reads versionName from the package manager and every later call returns the
     * cached string. A failure caches "unknown", so it is not retried.
     */
    public static String getVersion() {

        // Early out if we have a cached version
        if (sVersion != null)
            return sVersion;

        try {
            final MarsApplication context = MarsApplication.getInstance();
            final ComponentName comp = new ComponentName(context, context.getClass());
            final PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                    comp.getPackageName(), 0);
            MarsApplication.sVersion = pinfo.versionName;

            return MarsApplication.sVersion;
        } catch (Exception e) {
            Log.w(TAG, "Problem getting version name.");
            MarsApplication.sVersion = "unknown";
            return MarsApplication.sVersion;
        }

    }

    /**
     * Always returns false.
     */
    public static boolean needsUpgrade() {
        return false;
    }

    /**
     * 0 means "not fetched yet", so a real versionCode of 0 is looked up again on every call. A
     * failure caches -1.
     */
    public static int getVersionCode() {

        // Early out if we have the code
        if (sVersionCode != 0)
            return sVersionCode;

        try {
            final MarsApplication context = MarsApplication.getInstance();
            final ComponentName comp = new ComponentName(context, context.getClass());
            final PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                    comp.getPackageName(), 0);
            MarsApplication.sVersionCode = pinfo.versionCode;

            return MarsApplication.sVersionCode;
        } catch (Exception e) {
            Log.w(TAG, "Problem getting version code.");
            MarsApplication.sVersionCode = -1;
            return MarsApplication.sVersionCode;
        }
    }

    public static void setCurrentActivity(Activity act) {
        activity = act;
    }

	/* Library Initialization */

    @Override
    public void onCreate() {
        // Fonts and the image loader are set up before the preferences and AppPreferences context,
        // all before any activity starts.
        super.onCreate();
        initCaligraphy();
        // Universal Image Loader Configuration
        initImageLoader(getApplicationContext());

        sharedPreferences = getSharedPreferences(MarsApplication.MyPREFERENCES, Context.MODE_PRIVATE);
        AppPreferences.setStoreContext(this);
    }

    private void initCaligraphy() {
        // Views get Gotham-Book by default unless they set the fontPath attribute.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Gotham-Book.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    @Override
    public void onLowMemory() {

        if (DEBUG_MODE && DEBUG_LOGGING)
            Log.d(TAG, "LowMemory, clearing bitmap cache");


        super.onLowMemory();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onTrimMemory(int level) {
        // Logs for every trim level except TRIM_MEMORY_UI_HIDDEN, then passes the level on to the
        // framework.
        if (level != TRIM_MEMORY_UI_HIDDEN)
            if (DEBUG_MODE && DEBUG_LOGGING)
                Log.d(TAG, "TrimMemory, clearing bitmap cache");

        super.onTrimMemory(level);
    }

    /**
     * Reloads only when the requested name differs from the cached one. Calls with "a.ttf", then
     * "a.ttf", then "b.ttf" load, reuse, then load again, and a return to "a.ttf" loads it once
     * more. A null fontName throws.
     */
    public static Typeface getTypeface(Context ctx, String fontName) {
        if (mFont == null || !fontName.equals(mFontName)) {
            mFont = Typeface.createFromAsset(ctx.getAssets(), fontName);
            mFontName = fontName;
        }
        return mFont;

    }

    /**
     * Rejects null, "", "null" and "NULL" in any case, whitespace-only text such as "   ", and
     * "(null)"; anything else passes, for example " x ".
     */
    public static boolean validateString(String string) {
        if (string == null) {
            return false;
        }
        if (string.isEmpty()) {
            return false;
        }
        if (string.equalsIgnoreCase("null")) {
            return false;
        }
        if (string.trim().length() > 0) {
            if (string.equalsIgnoreCase("(null)")) {
                return false;
            }
        } else {
            return false;
        }
        return true;

    }

    static Pattern pattern;
    static Matcher matcher;

    public static boolean validateEmail(String email) {
        pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * When nothing has focus it falls back to a new View built on the activity, so there is always
     * a view to take a window token from.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }



    /**
     * Shows msg in the popup_message layout. The dialog cannot be cancelled, so its OK text is the
     * only way to close it.
     */
    public static void showAlertDialog(final Context context, String sMessage, final boolean isFinish) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.popup_message);

        TextView text_msg = (TextView) dialog.findViewById(R.id.popup_msg);
        text_msg.setText(sMessage);

        TextView text_ok = (TextView) dialog.findViewById(R.id.popup_ok);
        text_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isFinish is true, context must be an Activity, or the cast below throws.
                if (isFinish) {
                    dialog.dismiss();
                    ((Activity) context).finish();
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * The output pattern comes before the input pattern. If parsing fails, the original dateString
     * is returned unchanged. Both formats use the default locale.
     */
    public static String convertDateFormat(String dateString, String outputformat, String inputFormat) {
        String outputDateString = dateString;
        try {

            SimpleDateFormat parseFormat = new SimpleDateFormat(inputFormat);
            SimpleDateFormat displayFormat = new SimpleDateFormat(outputformat);
            Date date = parseFormat.parse(dateString);
            outputDateString = displayFormat.format(date);
        } catch (Exception ex) {
            Log.e("  Exception Date ==>   ", ex.toString());
        }
        return outputDateString;
    }

    /**
     * Whole seconds since the epoch as decimal text; for example, 1999 ms gives "1".
     */
    public static String getTimestampID() {
        String str = "";
        try {
            Long tsLong = System.currentTimeMillis() / 1000;
            str = tsLong.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Writes the profile fields and the raw JSON under fixed keys, then refreshes mUserBean from
     * what was just committed. A null jsonObject throws on the first has() call, which is caught,
     * so nothing is written.
     */
    public static void saveUserInfo(Context context, JSONObject jsonObject, String password) {
        try {
            sharedPreferences = context.getSharedPreferences(MyPREFERENCES,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // A seller id is stored under the customer_id key, so later reads of that key cover
            // both account kinds.
            if(jsonObject.has("customer_id")) {
                editor.putString("customer_id", jsonObject.optString("customer_id"));
            } else if(jsonObject.has("seller_id")) {
                editor.putString("customer_id", jsonObject.optString("seller_id"));
            }
            editor.putString("firstname", jsonObject.optString("firstname"));
            editor.putString("lastname", jsonObject.optString("lastname"));
            editor.putString("email", jsonObject.optString("email"));
            editor.putString("telephone", jsonObject.optString("telephone"));
            editor.putString("address_id", jsonObject.optString("address_id"));
            // getUserInfo later rebuilds the UserBean from this whole JSON, not from the separate
            // keys.
            editor.putString("login_response", jsonObject.toString());
            // Set to "seller" whenever seller_id is present, even if customer_id is also present.
            editor.putString("login_type", jsonObject.has("seller_id") ? "seller" : "user");
            // the password itself is not kept on the phone
            editor.remove("password");
            editor.commit();
            // Runs after commit so the parse sees the stored login_response.
            getUserInfo(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
