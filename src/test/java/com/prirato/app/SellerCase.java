package com.prirato.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.Seller.Seller_Main_Activity;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** What the seller's product, ad and plan tests share: a logged-in seller's home, rows, pickers. */
public abstract class SellerCase extends AppCase {

    /** Logs the seller in as Seller_Login_Activity does (with its im_seller) and opens the seller home. */
    protected Seller_Main_Activity openSeller(String email) {
        JsonObject seller = logIn("sellers", email);
        app().getSharedPreferences("krishi", Context.MODE_PRIVATE).edit()
                .putString(AppPreferences.SELLER, Store.text(seller, "seller_group_id")).commit();
        return launch(Seller_Main_Activity.class);
    }

    /** Opens the drawer and taps its row. */
    protected void drawer(Seller_Main_Activity home, int row) {
        click(home, R.id.menu);
        tapRow(view(home, R.id.RecyclerView), row);
    }

    /** A view inside a row of a list, laid out as on the screen. */
    protected static <V extends View> V inRow(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    protected void tap(View view) {
        view.performClick();
        settle();
    }

    /** The messages of the app's popups still showing, newest first. */
    protected static List<String> popups() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : dialogs()) {
            TextView msg = dialog.findViewById(R.id.popup_msg);
            if (msg != null) {
                messages.add(msg.getText().toString());
            }
        }
        return messages;
    }

    /** Ticks the row of a multiple-choice list that shows the text. */
    protected void tick(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
            }
        }
        settle();
    }

    /** A video file in the phone's Movies folder, with one frame for the platform's thumbnail maker. */
    protected static File video(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 1_000_000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        return file;
    }

    /** Answers the activity's video ACTION_PICK with the file, through the media store. */
    protected void pickVideo(Activity activity, File file) {
        Uri uri = Uri.parse("content://media/external/video/media/" + Math.abs(file.getAbsolutePath().hashCode()));
        MediaStoreProvider.paths.put(uri.toString(), file.getAbsolutePath());
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        answer(activity, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Follows the app into the media picker, ticks every file it lists and presses Done; hands the
     * result back to the screen, which was paused while away.
     */
    protected void pickInGallery(Activity from) {
        Activity gallery = next(from);
        RecyclerView grid = view(gallery, R.id.gallery_grid);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            tapRow(grid, i);
        }
        click(gallery, R.id.gallery_done);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(from);
        answer(from, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        instrumentation.callActivityOnResume(from);
        settle();
    }
}
