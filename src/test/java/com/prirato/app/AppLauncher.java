package com.prirato.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Not a test: the app's start under Robolectric (its host here), against the stand-in backend.
 * Opens the manifest's launcher activity (or -Dlaunch.activity=CLASS, as `am start` would), taps
 * "allow" on a permission request, runs the main looper, prints the texts of the screen and of its
 * dialogs and saves target/screenshots/launch-N.png. -Dlaunch.steps="click:ID;type:ID=TEXT;row:ID=N;back"
 * then acts as a user would, step by step, following the screens the app opens and pausing the
 * ones behind; pick:FILE answers a picture pick as the phone's gallery would. -Dlaunch.media=FILE,FILE
 * puts pictures in the phone's Pictures folder.
 * The phone's geocoder knows the towns of AppCase.Towns.
 * Its name matches none of surefire's test patterns, so `mvn test` skips it.
 */
@Config(shadows = AppCase.Towns.class)
public class AppLauncher extends AppCase {

    @Test
    public void launch() throws Exception {
        String pkg = app().getPackageName();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        String named = System.getProperty("launch.activity", "");
        if (named.isEmpty()) {
            List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(intent, 0);
            named = found.get(0).activityInfo.name;
        }
        intent.setClassName(pkg, named.startsWith(".") ? pkg + named : named);
        location(Double.parseDouble(System.getProperty("launch.lat", "23.0225")),
                Double.parseDouble(System.getProperty("launch.lon", "72.5714")));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (String media : System.getProperty("launch.media", "").split(",")) {
            if (!media.trim().isEmpty()) {
                File file = new File(media.trim());
                Files.copy(file.toPath(), new File(pictures, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }

        // the app's logout ends the process: here it only says so
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Activity activity = start(intent);
            int step = 0;
            show(activity, step);
            for (String action : System.getProperty("launch.steps", "").split(";")) {
                if (action.trim().isEmpty()) continue;
                System.out.println("== " + action.trim());
                activity = act(activity, action.trim());
                if (exited) break;
                show(activity, ++step);
            }
        } finally {
            System.setSecurityManager(null);
        }
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        System.out.println("starting " + intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().visible();
        Activity activity = controller.get();
        controllers.put(activity, controller);
        allow(activity);
        settle();
        return activity;
    }

    private boolean exited;

    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /** The current screen's pick (ACTION_PICK) that the phone's gallery would answer, or null. */
    private Intent picking;

    /**
     * The view with that id a user sees on top: in the newest dialog still showing, else the last
     * one drawn (the top fragment's).
     */
    private static View top(Activity activity, int id) {
        List<View> found = new ArrayList<>();
        List<Dialog> over = dialogs(activity);
        if (!over.isEmpty()) {
            collect(over.get(0).getWindow().getDecorView(), id, found);
        }
        if (found.isEmpty()) {
            collect(activity.getWindow().getDecorView(), id, found);
        }
        if (found.isEmpty()) {
            throw new AssertionError("no view " + app().getResources().getResourceEntryName(id));
        }
        return found.get(found.size() - 1);
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The screens behind the current one, with the request each started it for (or null). */
    private final Deque<Object[]> behind = new ArrayDeque<>();

    private Activity act(Activity activity, String action) throws Exception {
        String verb = action.substring(0, action.indexOf(':') < 0 ? action.length() : action.indexOf(':'));
        String arg = action.substring(verb.length()).replaceFirst("^:", "");
        String id = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
        String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
        int res = !id.matches("\\w+") ? 0 : app().getResources().getIdentifier(id, "id", app().getPackageName());
        if (res == 0 && !id.isEmpty()) {
            res = app().getResources().getIdentifier(id, "id", "android");
        }
        try {
            switch (verb) {
                case "click":
                    top(activity, res).performClick();
                    break;
                case "type":
                    ((EditText) top(activity, res)).setText(value);
                    break;
                case "row":
                    tapRow((RecyclerView) top(activity, res), Integer.parseInt(value));
                    break;
                case "item":
                    AdapterView<?> list = (AdapterView<?>) top(activity, res);
                    int n = Integer.parseInt(value);
                    list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
                    break;
                case "rate":
                    ((RatingBar) top(activity, res)).setRating(Float.parseFloat(value));
                    break;
                case "pick":
                    comeBack(activity, picking, Activity.RESULT_OK, picked(new File(arg)));
                    break;
                case "back":
                    if (picking != null) comeBack(activity, picking, Activity.RESULT_CANCELED, null);
                    else if (!dialogs(activity).isEmpty()) dialogs(activity).get(0).onBackPressed();
                    else activity.onBackPressed();
                    break;
                case "wait":
                    idleFor(Long.parseLong(arg));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + action);
            }
            // a user looks at the screen a moment: animations (the drawer's) and short delays run out
            frames(activity, 1000);
        } catch (SecurityException exit) {
            System.out.println("the app ended its process (System.exit)");
            exited = true;
            return activity;
        }
        return follow(activity);
    }

    /**
     * Goes to the screen the app opened, pausing and stopping this one behind it (a finished one
     * ends), or back to the one behind when this one finished.
     */
    private Activity follow(Activity activity) throws Exception {
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        Intent request = forResult == null || forResult.requestCode < 0 ? null : forResult.intent;
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) next = shadowOf(activity.getApplication()).getNextStartedActivity();
        if (next != null && Intent.ACTION_PICK.equals(next.getAction()) && request != null) {
            System.out.println("a picker is open: pick:FILE answers it, back cancels it");
            picking = request;
            controllers.get(activity).pause().stop();
            return activity;
        }
        if (next != null && next.getComponent() != null) {
            ActivityController<? extends Activity> left = controllers.get(activity).pause();
            Activity started = start(next);
            if (activity.isFinishing()) {
                controllers.remove(activity).stop().destroy();
            } else {
                left.stop();
                behind.push(new Object[]{activity, request});
            }
            return follow(started);
        }
        if (!activity.isFinishing() || behind.isEmpty()) {
            return activity;
        }
        Object[] previous = behind.pop();
        Activity caller = (Activity) previous[0];
        ActivityController<? extends Activity> finished = controllers.remove(activity).pause();
        if (previous[1] != null) {
            System.out.println("result of " + activity.getClass().getSimpleName() + " back to " + caller.getClass().getSimpleName());
        }
        comeBack(caller, (Intent) previous[1], shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        finished.stop().destroy();
        return follow(caller);
    }

    /** The stopped screen comes back: it restarts, takes the result of what it asked for (if it did), resumes. */
    private void comeBack(Activity activity, Intent request, int resultCode, Intent result) {
        picking = null;
        ActivityController<? extends Activity> controller = controllers.get(activity).restart();
        if (request != null) {
            shadowOf(activity).receiveResult(request, resultCode, result);
        }
        controller.resume();
        settle();
    }

    private int toasts;

    private void show(Activity activity, int step) throws Exception {
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) {
            toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            System.out.println("toast: " + toast());
        }
        print("screen " + activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        for (Dialog dialog : dialogs(activity)) {
            print("dialog", dialog.getWindow().getDecorView());
        }
        System.out.println("screenshot: " + screenshot(activity, "launch-" + step).getAbsolutePath());
    }

    private static void print(String title, View window) {
        System.out.println(title + ":");
        for (String text : texts(window)) {
            System.out.println("  " + text.replace('\n', ' '));
        }
    }
}
