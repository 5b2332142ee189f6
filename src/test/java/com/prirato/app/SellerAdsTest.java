/*
 * Drives the seller's ad screens against the backend's "ads" table. It covers the list under
 * drawer row 7, posting through Activity_Post_Promo, editing through Seller_Edit_Promo and the
 * read-only Activity_Ad_Detail. post() is the shared posting path: open the add screen, pick image
 * or video in the "Select From..." dialog, hand back a file, fill the description and link,
 * upload, then close the reply popup, and it returns the stored row by description. The refusal
 * and failure cases compare the table's size before and after, so nothing may be stored.
 * CloudPictures stands for a gallery entry that has no file path.
 */
package com.prirato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prirato.app.Seller.Activity_Ad_Detail;
import com.prirato.app.Seller.Activity_Post_Promo;
import com.prirato.app.Seller.Seller_Edit_Promo;
import com.prirato.app.Seller.Seller_Main_Activity;

import java.io.File;
import java.net.URL;

import backend.Api;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SellerAdsTest extends SellerCase {

    /**
     * The drawer row is tapped on every call, so a second call gives the list as rebuilt after new
     * posts rather than the old adapter.
     */
    private RecyclerView myAds(Seller_Main_Activity home) {
        drawer(home, 7);
        return view(home, R.id.recyclerView);
    }

    /** Taps the media box and answers "Select From..." with the option. */
    private void choose(Activity screen, String option) {
        click(screen, R.id.imgSelect);
        ListView options = ((AlertDialog) dialog()).getListView();
        // Position 0 answers "Image"; any other option string answers position 1, the video entry.
        options.performItemClick(null, option.equals("Image") ? 0 : 1, 0);
        // Pending work is run so whatever the choice starts has happened before the caller hands
        // back a file.
        settle();
    }

    private JsonObject post(Seller_Main_Activity home, String option, File media, String description) {
        click(home, R.id.add);
        Activity_Post_Promo post = (Activity_Post_Promo) next(home);
        choose(post, option);
        // Images go through pick; videos go through pickVideo, which registers a media-store URI
        // that resolves to the file's path.
        if (option.equals("Image")) {
            pick(post, media);
        } else {
            pickVideo(post, media);
        }
        type(post, R.id.edtDesc, description);
        type(post, R.id.edtLink, "http://seeds.example/offer");
        click(post, R.id.btnUploadAd);
        // The upload reply comes back later, so the test waits for a popup before reading it.
        waitFor("the reply", () -> popup() != null);
        assertTrue(popup(), popup().contains("added"));
        click(post, R.id.popup_ok);
        // Pressing OK on the "added" popup must close the post screen.
        assertTrue(post.isFinishing());
        // The new row is found by its description, so each post in one test needs a description of
        // its own.
        return backend.store.find("ads", "description", description);
    }

    /**
     * Downloads the whole file at the URL and returns its byte count, so uploaded media can be
     * compared with the local file's length.
     */
    private static long size(String url) throws Exception {
        return new URL(url).openStream().readAllBytes().length;
    }

    @Test
    public void drawerRowSevenListsTheSellersAdsAndPostsAnImageAndAVideoAd() throws Exception {
        Seller_Main_Activity home = openSeller("meena@example.com");
        RecyclerView list = myAds(home);
        assertEquals(1, list.getAdapter().getItemCount());
        // The one seeded ad is listed as "Enabled".
        assertEquals("Enabled", this.<TextView>inRow(list, 0, R.id.txtEnable).getText().toString());

        JsonObject image = post(home, "Image", picture("offer.png"), "Kharif offer on seeds");
        assertEquals("image", Store.text(image, "type"));
        assertEquals("1", Store.text(image, "seller_id"));
        assertEquals(new File("stubs/backend/data/files/tractor.png").length(), size(Store.text(image, "image")));

        File clip = video("demo.mp4");
        JsonObject video = post(home, "Video", clip, "Watch the seed drill at work");
        assertEquals("video", Store.text(video, "type"));
        // video() writes 8 bytes, so the stored video must download as exactly 8 bytes, the whole
        // clip.
        assertEquals(clip.length(), size(Store.text(video, "image")));
        // the thumbnail made on the phone from the video's frame
        assertTrue(size(Store.text(video, "thumb")) > 0);

        list = myAds(home);
        // One seeded ad plus the image and the video ad gives 3 rows.
        assertEquals(3, list.getAdapter().getItemCount());
        // The video, posted last, is expected to be stored under id "4".
        assertEquals("Watch the seed drill at work", Store.text(backend.store.find("ads", "advertisement_id", "4"), "description"));
    }

    @Test
    public void editAnAdKeepsItsMediaAndTheDetailShowsIt() {
        Seller_Main_Activity home = openSeller("meena@example.com");
        RecyclerView list = myAds(home);
        // This is the store's own row object, and lines below read it after the edit, so the test
        // expects the store to update that object in place.
        JsonObject ad = backend.store.find("ads", "advertisement_id", "1");
        String media = Store.text(ad, "image");
        tap(inRow(list, 0, R.id.imgEdit));
        Seller_Edit_Promo edit = (Seller_Edit_Promo) next(home);
        assertEquals("http://seeds.example/sale", text(edit, R.id.edtLink));
        type(edit, R.id.edtDesc, "Seed sale: 15% off this week.");
        click(edit, R.id.btnUploadAd);
        waitFor("the reply", () -> popup() != null);
        assertTrue(popup(), popup().contains("updated"));
        assertEquals("Seed sale: 15% off this week.", Store.text(ad, "description"));
        // No new media was picked, so the stored media URL must stay as it was.
        assertEquals(media, Store.text(ad, "image"));

        // The list from before the edit is reused; tapping the row's picture opens the detail
        // screen.
        tap(inRow(list, 0, R.id.imgPromo));
        Activity_Ad_Detail detail = (Activity_Ad_Detail) next(home);
        assertEquals("Seed sale: 15% off this week.", text(detail, R.id.textName));
        assertEquals("0 Views", text(detail, R.id.total_view));
        assertEquals("http://seeds.example/sale", text(detail, R.id.textLink));
    }

    @Test
    public void aVideoAdOpensForEditWithItsUrlAndMissingFieldsGetTheCodedMessages() throws Exception {
        // A video ad for seller "1" is stored before the home opens, and the test expects it in
        // list row 0.
        backend.store.insert("ads", "advertisement_id", Api.obj("seller_id", "1", "type", "video",
                "image", backend.url() + "/files/clip.mp4", "thumb", backend.url() + "/files/tractor.png",
                "description", "Drill demo", "link", "drill.example", "status", "1", "total_view", "4", "total_share", "0"));
        Seller_Main_Activity home = openSeller("meena@example.com");
        RecyclerView list = myAds(home);
        tap(inRow(list, 0, R.id.imgEdit));
        Seller_Edit_Promo edit = (Seller_Edit_Promo) next(home);
        // For a video ad the edit screen shows the media's URL in the path field.
        assertEquals(backend.url() + "/files/clip.mp4", text(edit, R.id.textSelectPath));

        click(home, R.id.add);
        Activity_Post_Promo post = (Activity_Post_Promo) next(home);
        // The count taken here lets the last line prove that none of the three refused uploads
        // stored a row.
        int before = backend.store.table("ads").size();
        click(post, R.id.btnUploadAd);
        // The checks come in a fixed order: media first, then description, then link. Each one is
        // met in turn to reach the next message.
        assertEquals(post.getString(R.string.select_image), popup());
        click(post, R.id.popup_ok);
        choose(post, "Image");
        pick(post, picture("offer.png"));
        click(post, R.id.btnUploadAd);
        assertEquals(post.getString(R.string.enter_desc), popup());
        click(post, R.id.popup_ok);
        type(post, R.id.edtDesc, "Offer");
        click(post, R.id.btnUploadAd);
        assertEquals(post.getString(R.string.enter_url), popup());
        assertEquals(before, backend.store.table("ads").size());
    }

    @Test
    public void anAdWithoutLinkOrThumbIsListedWithTheOthers() {
        Seller_Main_Activity home = openSeller("meena@example.com");
        JsonArray ads = new JsonArray();
        // The first ad has no link and no thumb, and the second has an empty thumb; both must
        // still be listed.
        ads.add(Api.obj("advertisement_id", "5", "media", backend.url() + "/files/ad-seeds.png", "status", "Enabled", "type", "image"));
        ads.add(Api.obj("advertisement_id", "1", "media", backend.url() + "/files/ad-seeds.png", "status", "Disabled", "type", "image",
                "link", "http://seeds.example/sale", "thumb", ""));
        // The list route is answered with just these two ads, in this order.
        backend.seller("/advertisement/list", r -> Api.ok("Advertisements", Api.obj("advertisement", ads)));
        RecyclerView list = myAds(home);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 shows the status text as the reply gave it.
        assertEquals("Disabled", this.<TextView>inRow(list, 1, R.id.txtEnable).getText().toString());
    }

    /** A gallery that hands back a picture with no file path (one kept in the cloud). */
    public static class CloudPictures extends MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[projection.length]);
            return cursor;
        }
    }

    @Test
    public void aPictureWithNoFileIsNotTakenAndAFailedUploadIsTold() throws Exception {
        Seller_Main_Activity home = openSeller("meena@example.com");
        myAds(home);
        click(home, R.id.add);
        Activity_Post_Promo post = (Activity_Post_Promo) next(home);
        int before = backend.store.table("ads").size();
        choose(post, "Image");
        // Registering the provider under "cloud.example" makes the content URI below resolve to
        // CloudPictures.
        Robolectric.buildContentProvider(CloudPictures.class).create("cloud.example");
        // Delivers the picked URI to the post screen the way a returning gallery would.
        answer(post, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://cloud.example/pictures/7")));
        type(post, R.id.edtDesc, "Offer");
        type(post, R.id.edtLink, "http://seeds.example/offer");
        click(post, R.id.btnUploadAd);
        // The path-less picture must not count as chosen, so the media message comes first even
        // though the text fields are filled.
        assertEquals(post.getString(R.string.select_image), popup());
        click(post, R.id.popup_ok);

        choose(post, "Image");
        pick(post, picture("offer.png"));
        // The seller base URL is pointed at port 1 on the loopback address, which the test expects
        // to refuse the connection, so the upload fails.
        MarsApplication.SellerBaseURL = "http://127.0.0.1:1/seller/index.php?route=rest_api";
        click(post, R.id.btnUploadAd);
        // The failure is reported later as this toast, so the test waits for it.
        waitFor("the failure", () -> "Something went wrong".equals(toast()));
        assertEquals(before, backend.store.table("ads").size());
    }
}
