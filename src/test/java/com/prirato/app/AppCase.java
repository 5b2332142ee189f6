package com.prirato.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prirato.app.indcuo.avantgardesdk.PaymentGateActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Store;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests and of the launcher: starts the stand-in backend on a free port, points
 * the app's bases at it, and drives screens as a user would (type, click, wait for replies).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppCase {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(Integer.getInteger("backend.port", 0));
        MarsApplication.BaseURL = backend.buyerBase();
        MarsApplication.SellerBaseURL = backend.sellerBase();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the backend has answered every call and the app is idle. */
    protected void settle() {
        // counted in real 10 ms sleeps: the sandbox's clocks stand still while the looper is paused
        int quiet = 0;
        for (int i = 0; i < 3000 && quiet < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = backend.inFlight() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            sleep(10);
        }
    }

    /** Runs the main looper until the condition holds (or fails after 30 s). */
    protected void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 3000) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        settle();
    }

    /** Lets the clock run, for the app's delayed steps. */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /**
     * Lets the clock run while the screen draws its frames, as a display does: animations that
     * move on draw (the drawer's slide) run to their end.
     */
    protected void frames(Activity activity, long millis) {
        View decor = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas(frame));
        }
        settle();
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Creates, starts, resumes and shows an activity, then lets its first calls finish. */
    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app(), cls));
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        settle();
        return activity;
    }

    /** Opens the screen the activity started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The showing dialog, if any. */
    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The dialogs showing, newest first. */
    protected static List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            showing.remove(dialog);
            if (dialog.isShowing()) {
                showing.add(0, dialog);
            }
        }
        return showing;
    }

    /** The dialogs showing over that screen, newest first: the first is the one a user's tap reaches. */
    protected static List<Dialog> dialogs(Activity activity) {
        List<Dialog> over = new ArrayList<>();
        for (Dialog dialog : dialogs()) {
            Context context = dialog.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == activity) {
                over.add(dialog);
            }
        }
        return over;
    }

    /** A view by id in the showing dialog, else in the activity. */
    protected static <V extends View> V view(Activity activity, int id) {
        Dialog dialog = dialog();
        V view = dialog == null ? null : dialog.findViewById(id);
        if (view == null) {
            view = activity.findViewById(id);
        }
        if (view == null) {
            throw new AssertionError("no view " + app().getResources().getResourceEntryName(id));
        }
        return view;
    }

    protected void click(Activity activity, int id) {
        View view = view(activity, id);
        if (!view.performClick()) {
            throw new AssertionError("nothing handles a click on " + app().getResources().getResourceEntryName(id));
        }
        settle();
    }

    protected static void type(Activity activity, int id, String text) {
        EditText edit = view(activity, id);
        edit.setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** The message of the app's popup (MarsApplication.showAlertDialog). */
    protected static String popup() {
        Dialog dialog = dialog();
        TextView msg = dialog == null ? null : dialog.findViewById(R.id.popup_msg);
        return msg == null ? null : msg.getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a RecyclerView row as a finger would, scrolling it into view first. */
    protected void tapRow(RecyclerView list, int position) {
        // a finger takes its time: taps closer than the double-tap timeout would read as one double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        touchRow(list, position);
        settle();
    }

    /** Takes the step with the network gone, checks the screen tells the message, then brings the network back. */
    protected void assertToldOffline(Activity screen, int message, Runnable step) {
        MarsApplication.BaseURL = "http://127.0.0.1:1"; // the network is gone
        step.run();
        waitFor("the failure", () -> popup() != null);
        assertEquals(screen.getString(message), popup());
        click(screen, R.id.popup_ok);
        MarsApplication.BaseURL = backend.buyerBase();
    }

    /** Runs the payment gateway stand-in on the host's request and hands its answer back. */
    protected void payThroughGateway(Activity host) {
        Intent request = shadowOf(host).peekNextStartedActivityForResult().intent;
        PaymentGateActivity gate = Robolectric.buildActivity(PaymentGateActivity.class, request).setup().get();
        answer(host, shadowOf(gate).getResultCode(), shadowOf(gate).getResultIntent());
    }

    /** Touches a RecyclerView's row as a finger would, the replies it asks for left to come. */
    protected void touchRow(RecyclerView list, int position) {
        View row = visibleRow(list, position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A RecyclerView's row, scrolled into view on the screen. */
    protected static View visibleRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View row = list.getLayoutManager().findViewByPosition(position);
        if (row == null) {
            throw new AssertionError("no row " + position + " in the list");
        }
        return row;
    }

    /** Stores a login the way LoginActivity and Seller_Login_Activity store theirs. */
    protected JsonObject logIn(String table, String email) {
        JsonObject user = backend.store.find(table, "email", email);
        try {
            JSONObject data = new JSONObject(user.toString());
            data.remove("password");
            MarsApplication.saveUserInfo(app(), data, Store.text(user, "password"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        app().getSharedPreferences("krishi", Context.MODE_PRIVATE).edit().putBoolean("isLogin_KS", true)
                .putString("api_token", "token-" + Store.text(user, "email")).commit();
        return user;
    }

    /** Starts the app from its launcher screen and taps "allow" on its permission request. */
    protected SplashActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        allow(splash);
        return splash;
    }

    /** Taps "allow" on the activity's runtime permission request, if it made one. */
    protected void allow(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // the app's timers (the splash) run in real time
        sleep(2500);
        settle();
    }

    /** The phone's position, as its location service reports it. */
    protected static void location(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** The phone's geocoder, knowing three towns: a point is named after the nearest. */
    @Implements(Geocoder.class)
    public static class Towns {
        static final String[][] NAMES = {{"Navrangpura", "Ahmedabad"}, {"Sanand GIDC", "Sanand"}, {"Sector 21", "Gandhinagar"}};
        static final double[][] POINTS = {{23.0225, 72.5714}, {22.9920, 72.3810}, {23.2156, 72.6369}};

        static Address town(int i) {
            Address address = new Address(Locale.getDefault());
            address.setFeatureName("12");
            address.setSubLocality(NAMES[i][0]);
            address.setLocality(NAMES[i][1]);
            address.setAdminArea("Gujarat");
            address.setCountryName("India");
            address.setAddressLine(0, NAMES[i][0] + ", " + NAMES[i][1] + ", Gujarat");
            address.setLatitude(POINTS[i][0]);
            address.setLongitude(POINTS[i][1]);
            return address;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            int near = 0;
            for (int i = 1; i < POINTS.length; i++) {
                if (Math.hypot(POINTS[i][0] - lat, POINTS[i][1] - lon) < Math.hypot(POINTS[near][0] - lat, POINTS[near][1] - lon)) {
                    near = i;
                }
            }
            return Collections.singletonList(town(near));
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            for (int i = 0; i < NAMES.length; i++) {
                if (NAMES[i][1].equalsIgnoreCase(name)) {
                    found.add(town(i));
                }
            }
            listener.onGeocode(found);
        }
    }

    /** Answers the activity's last startActivityForResult as the started screen would. */
    protected void answer(Activity activity, int resultCode, Intent data) {
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, resultCode, data);
        settle();
    }

    /**
     * A picture in the phone's shared Pictures folder (a copy of a placeholder image), known to the
     * media store, as a gallery app would hand it back: pick(activity, file) answers an ACTION_PICK.
     */
    protected static File picture(String name) throws Exception {
        File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        java.nio.file.Files.copy(new File("stubs/backend/data/files/tractor.png").toPath(), file.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** Answers the activity's ACTION_PICK with the file, through the media store as the device would. */
    protected void pick(Activity activity, File file) {
        answer(activity, Activity.RESULT_OK, picked(file));
    }

    /** A picker's answer: the file's item in the media store. */
    protected static Intent picked(File file) {
        Uri uri = Uri.parse("content://media/external/images/media/" + Math.abs(file.getAbsolutePath().hashCode()));
        MediaStoreProvider.paths.put(uri.toString(), file.getAbsolutePath());
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        return new Intent().setData(uri);
    }

    /** The media store's answer to a query for a picked item's columns (its file path in _data). */
    public static class MediaStoreProvider extends ContentProvider {
        static final Map<String, String> paths = new HashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns.DATA};
            MatrixCursor cursor = new MatrixCursor(columns);
            String path = paths.get(uri.toString());
            if (path != null) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = MediaStore.MediaColumns.DATA.equals(columns[i]) ? path : new File(path).getName();
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The texts (and stars) shown on the screen and in its dialog, top to bottom. */
    protected static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = dialog();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The texts (and stars) a view shows, top to bottom. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** A RecyclerView's row, laid out as on a screen tall enough to hold the whole list. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof RatingBar) {
            texts.add(((RatingBar) view).getRating() + " stars");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen (and its dialog) into target/screenshots/NAME.png. */
    protected static File screenshot(Activity activity, String name) throws Exception {
        List<Dialog> over = dialogs(activity);
        View view = !over.isEmpty() ? over.get(0).getWindow().getDecorView() : activity.getWindow().getDecorView();
        if (view.getWidth() == 0) {
            view = activity.getWindow().getDecorView();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }
}
