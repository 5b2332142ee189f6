/*
 * Drives the buyer's Thoughts tab under Robolectric against the test backend, covering the feed
 * list, likes, picture downloads, the detail screen with its paged comments, and posting a new
 * thought. Each test logs a buyer in and works the activities through the AppCase helpers. It then
 * checks both what the screen shows and what backend.store holds afterwards. The tests rely on the
 * data starting with three thoughts, with row 1 of the feed being thoughts_id 2.
 */
package com.prirato.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import backend.Api;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

public class ThoughtsTest extends AppCase {

    /**
     * Only feed() sets this, so home.get() is usable only in tests that called feed() first.
     */
    private ActivityController<Main_Activity> home;

    /** The buyer home's Thoughts tab, as Ravi. */
    private RecyclerView feed() {
        logIn("customers", "ravi@example.com");
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window, so views can be clicked and measured.
        home = Robolectric.buildActivity(Main_Activity.class).setup().visible();
        settle();
        click(home.get(), R.id.textThought);
        // The list is looked up by id on the home activity after the tab click.
        return view(home.get(), R.id.recycler_view);
    }

    /**
     * A null from findViewById, when the row lacks the id, ends in a NullPointerException. A view
     * that is not a TextView gives a ClassCastException.
     */
    static String textOf(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The file the backend serves at the URL, as a download would save it. */
    private static byte[] fetch(String url) throws Exception {
        // This is a plain JDK connection made outside the app, so the bytes compared are exactly
        // what the server serves. readAllBytes needs Java 9 or later.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void feedShowsThePostsWithTheirLikesAndALikeTogglesTheCount() {
        RecyclerView list = feed();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Sow wheat early", textOf(visibleRow(list, 0), R.id.textTitle));
        assertEquals("2", textOf(visibleRow(list, 0), R.id.textLike));
        View mulch = visibleRow(list, 1);
        assertEquals("Mulching saves water", textOf(mulch, R.id.textTitle));
        assertEquals("Ravi Patel", textOf(mulch, R.id.textAuthor));
        assertEquals("1", textOf(mulch, R.id.textLike));
        assertEquals("2", textOf(mulch, R.id.textComments));

        // The first click adds the buyer's like. The count goes from 1 to 2, and thought_likes
        // gains a second row for thoughts_id 2.
        mulch.findViewById(R.id.imgLike).performClick();
        settle();
        assertEquals("2", textOf(mulch, R.id.textLike));
        assertEquals(2, backend.store.where("thought_likes", "thoughts_id", "2").size());
        // bound again (as a recycled row is), it keeps the new count
        list.getAdapter().notifyItemChanged(1);
        // Binding the row again must show the new count, not the count from the first load.
        assertEquals("2", textOf(visibleRow(list, 1), R.id.textLike));

        // The row is fetched afresh because the change notification may bind a different view at
        // position 1. A second click takes the like back off, so the button toggles the like
        // rather than only adding one.
        visibleRow(list, 1).findViewById(R.id.imgLike).performClick();
        settle();
        assertEquals("1", textOf(visibleRow(list, 1), R.id.textLike));
        assertEquals(1, backend.store.where("thought_likes", "thoughts_id", "2").size());
    }

    @Test
    public void aReloadThatBreaksOffPartwayLeavesTheFeedShown() {
        RecyclerView list = feed();
        // the next reload's first post comes without its comment count
        JsonArray data = new JsonArray();
        data.add(Api.obj("thoughts_id", "9", "image", "", "author", "Ravi Patel", "intro_text", "Drip lines",
                "subject", "Drip", "like", "0", "user_like", "0"));
        // Backend.buyer puts the handler into a map keyed by path, so this replaces the list
        // handler for every later request.
        backend.buyer("/thoughts/list", r -> Api.ok("Thoughts", data));
        // Going through pause and resume is what makes the feed ask the list path again.
        home.pause().resume();
        settle();
        // Both the old count and the old first title remain, so a reply that breaks partway leaves
        // the previous list, not a partial one.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Sow wheat early", textOf(visibleRow(list, 0), R.id.textTitle));
    }

    @Test
    public void downloadHandsThePictureToTheDownloadManagerAndAPostWithoutOneShowsNeither() throws Exception {
        RecyclerView list = feed();
        visibleRow(list, 1).findViewById(R.id.imgDownload).performClick();
        assertEquals("Downloading...", toast());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        // Exactly one request was queued, so index 0 is the one from this click.
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(backend.url() + "/files/thought-field.png", request.getUri().toString());
        // The path is passed as the failure message. The saved file name is fixed and does not
        // follow the picture's own name.
        assertTrue(request.getDestination().getPath(), request.getDestination().getPath().endsWith("/Pictures/PriraTo/fileName.jpg"));
        // The relative path resolves against the working directory, so the test must run from the
        // project root.
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/data/files/thought-field.png").toPath()),
                fetch(request.getUri().toString()));

        View neem = visibleRow(list, 2);
        assertEquals("Neem oil against aphids", textOf(neem, R.id.textTitle));
        // Row 2 has no picture, so the picture and the download button must both be GONE, not
        // merely invisible.
        assertEquals(View.GONE, neem.findViewById(R.id.imgPromo).getVisibility());
        assertEquals(View.GONE, neem.findViewById(R.id.imgDownload).getVisibility());
    }

    @Test
    public void detailShowsThePostAndItsCommentsAndASentCommentJoinsTheList() {
        tapRow(feed(), 1);
        Activity_Thought detail = (Activity_Thought) next(home.get());
        assertEquals("Mulching saves water", text(detail, R.id.textTitle));
        assertEquals("Ravi Patel", text(detail, R.id.textAuthor));
        assertEquals("1", text(detail, R.id.textLike));
        // This post has a picture, so the detail screen shows it.
        assertEquals(View.VISIBLE, view(detail, R.id.imgPromo).getVisibility());
        RecyclerView comments = view(detail, R.id.recycler_view_riview);
        assertEquals(2, comments.getAdapter().getItemCount());
        assertEquals("Sunita Verma", textOf(visibleRow(comments, 0), R.id.textCommentName));
        assertEquals("Which straw do you use, paddy or wheat?", textOf(visibleRow(comments, 0), R.id.textCommentText));

        click(detail, R.id.btnAddRiview);
        // The first click with an empty comment box sends nothing, and the stored count stays at
        // 2.
        assertEquals(2, backend.store.where("thought_comments", "thoughts_id", "2").size());
        type(detail, R.id.edtComment, "Paddy straw worked for me too.");
        click(detail, R.id.btnAddRiview);
        // The list is polled because the new comment does not appear synchronously with the click.
        waitFor("the comment", () -> comments.getAdapter().getItemCount() == 3);
        assertEquals("Ravi Patel", textOf(visibleRow(comments, 2), R.id.textCommentName));
        assertEquals("Paddy straw worked for me too.", textOf(visibleRow(comments, 2), R.id.textCommentText));
        List<JsonObject> stored = backend.store.where("thought_comments", "thoughts_id", "2");
        // Index 2 is the third stored comment for thought 2, the new one. Its customer_id 1 shows
        // the comment was sent as the logged-in buyer.
        assertEquals("1", Store.text(stored.get(2), "customer_id"));
    }

    @Test
    public void commentsComeTenToAPageAndAPagePastTheEndIsRefusedLeavingTheList() {
        logIn("customers", "ravi@example.com");
        // These 13 comments with paging at 10 give a full first page, a second page of 3, and an
        // empty third page.
        for (int i = 1; i <= 13; i++) {
            backend.store.insert("thought_comments", "thoughts_data_id", Api.obj("thoughts_id", "1",
                    "customer_id", "2", "data_text", "Comment " + i, "created_at", "2024-06-06 10:00:00"));
        }
        // The detail screen is opened directly with ID "1", without going through the feed.
        Activity_Thought detail = launch(Activity_Thought.class, new Intent(app(), Activity_Thought.class).putExtra("ID", "1"));
        // no picture: the detail hides it, as the feed does
        assertEquals(View.GONE, view(detail, R.id.imgPromo).getVisibility());
        RecyclerView comments = view(detail, R.id.recycler_view_riview);
        assertEquals(10, comments.getAdapter().getItemCount());
        // After a second of idle time the next page has arrived: 10 plus 3 gives 13.
        idleFor(1000);
        assertEquals(13, comments.getAdapter().getItemCount());
        // A further second brings page 3. It is past the end, and the list stays at 13.
        idleFor(1000);
        assertEquals(13, comments.getAdapter().getItemCount());
        // The last row holds the last comment inserted, so pages are appended in stored order.
        assertEquals("Comment 13", textOf(visibleRow(comments, 12), R.id.textCommentText));
    }

    @Test
    public void aPostedThoughtWithAPictureHeadsTheFeed() throws Exception {
        feed();
        click(home.get(), R.id.fab);
        Activity_Post_Thought post = (Activity_Post_Thought) next(home.get());
        click(post, R.id.imgSelect);
        File photo = picture("drip.png");
        // The file is handed to the screen as the chosen picture, and its absolute path becomes
        // the label text.
        pick(post, photo);
        assertEquals(photo.getAbsolutePath(), text(post, R.id.textSelectPath));
        type(post, R.id.edtLink, "Drip lines under mulch");
        type(post, R.id.edtDesc, "Drip lines under the mulch use even less water.");
        click(post, R.id.btnUploadAd);
        waitFor("the reply", () -> popup() != null);
        assertEquals("Your thought has been shared.", popup());
        click(post, R.id.popup_ok);
        // Confirming the success popup closes the posting screen.
        assertTrue(post.isFinishing());
        JsonObject thought = backend.store.find("thoughts", "subject", "Drip lines under mulch");
        assertEquals("1", Store.text(thought, "customer_id"));
        // The image field holds a URL served by the backend. Its bytes match the picked file, so
        // the upload kept the picture unchanged.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(Store.text(thought, "image")));

        home.pause().resume();
        settle();
        RecyclerView list = view(home.get(), R.id.recycler_view);
        // After the reload the feed holds 3 + 1 = 4 thoughts, with the new one first.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Drip lines under mulch", textOf(visibleRow(list, 0), R.id.textTitle));
        assertEquals("Ravi Patel", textOf(visibleRow(list, 0), R.id.textAuthor));
        // The download button shows because this thought has a picture.
        assertEquals(View.VISIBLE, visibleRow(list, 0).findViewById(R.id.imgDownload).getVisibility());
    }

    @Test
    public void anEmptySubjectOrDescriptionGetsTheCodedMessageAndNoCall() {
        logIn("customers", "ravi@example.com");
        Activity_Post_Thought post = launch(Activity_Post_Thought.class);
        type(post, R.id.edtDesc, "Drip lines save water.");
        click(post, R.id.btnUploadAd);
        assertEquals("Enter Subject", popup());
        click(post, R.id.popup_ok);
        type(post, R.id.edtLink, "Drip lines");
        // A description of spaces only is refused like an empty one.
        type(post, R.id.edtDesc, "  ");
        click(post, R.id.btnUploadAd);
        assertEquals("Enter description", popup());
        // The table still holds the 3 thoughts, so neither refused attempt reached the backend.
        assertEquals(3, backend.store.table("thoughts").size());
    }
}
