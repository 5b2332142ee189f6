/*
 * Drives the seller's machinery screens against the test backend: the list under drawer row 3, the
 * add and edit form, its map screen with place search, and deletion. Private helpers wrap each
 * form step, such as filling fields, picking pictures, opening the map with the phone at a given
 * point, and saving and answering the reply popup. The tests chain these helpers, then check both
 * the screen and the record the backend stored. home stays null until machinery() has run, so each
 * test calls that first.
 */
package com.prirato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.prirato.app.Seller.Seller_Main_Activity;


import backend.Store;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(shadows = AppCase.Towns.class)
public class SellerMachineryTest extends SellerMachineCase {

    /**
     * Set by machinery() and reused by the tests for the add button, row taps and the screens that
     * open from home.
     */
    private Seller_Main_Activity home;

    /** Drawer row 3: the seller's machinery list. */
    private RecyclerView machinery() {
        home = home();
        drawer(home, 3);
        return view(home, R.id.recycler_view);
    }

    /** Taps Save on the form and answers the message it shows; returns that message. */
    private String save(Activity form) {
        click(form, R.id.btnUploadAd);
        waitFor("the reply", () -> popup() != null);
        String message = popup();
        click(form, R.id.popup_ok);
        return message;
    }

    private void fill(Activity form) {
        type(form, R.id.edtName, "Sonalika paddy harvester");
        type(form, R.id.edtDesc, "Track harvester for wet fields.");
        type(form, R.id.edtcompanyName, "Shah Agro Works");
        type(form, R.id.edtcompanyDesc, "Farm machinery on hire since 2010.");
        type(form, R.id.edtlicense_detail, "GJ01-XY-4321");
        type(form, R.id.edtPrice, "2200");
    }

    /**
     * settle() lets the click's effects run before the next step reads or types into the form.
     */
    private void check(Activity form, int radio) {
        view(form, radio).performClick();
        settle();
    }

    private void fillContact(Activity form) {
        type(form, R.id.edtContact_Person, "Meena Shah");
        type(form, R.id.edtContact_number, "9123456780");
        type(form, R.id.edtRadius, "40");
        type(form, R.id.edtTiming, "6 AM - 6 PM");
    }

    /** Opens the map screen from the form, with the phone at the given point. */
    private Activity map(Activity form, double lat, double lon) {
        // The fix is set before the button is pressed so the map screen starts from it; next(form)
        // then returns the screen the button launched.
        location(lat, lon);
        click(form, R.id.btn_machine_location);
        return next(form);
    }

    /**
     * Sets the main picture by picking a file. It then adds one extra picture by tapping the first
     * cell of the gallery screen and passing that screen's result back to the form, which is why
     * the add test expects one additional_image.
     */
    private void pictures(Activity form) throws Exception {
        click(form, R.id.imgSelect);
        pick(form, picture("harvester.png"));
        click(form, R.id.cameraimage);
        Activity gallery = next(form);
        tapRow(view(gallery, R.id.gallery_grid), 0);
        click(gallery, R.id.gallery_done);
        answer(form, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    /** Looks a town up in the map's place search and takes its answer. */
    private void search(Activity map, String town) {
        // The place search runs as its own activity. The town goes into its input and button1
        // confirms it. Its result code and intent are then passed to the map as the answer.
        click(map, R.id.edt_places);
        Activity search = next(map);
        ((EditText) search.findViewById(android.R.id.input)).setText(town);
        search.findViewById(android.R.id.button1).performClick();
        answer(map, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    @Test
    public void addWithPicturesCategoryCostTypeAndADraggedMapPoint() throws Exception {
        RecyclerView list = machinery();
        String rows = rows(list).toString();
        // The seeded list already holds the tractor with its hourly price and the rotavator, and
        // nothing named Combine, before anything is added.
        assertTrue(rows, rows.contains("Mahindra 575 DI tractor | 800 Per hour") && rows.contains("Rotavator 7 ft") && !rows.contains("Combine"));
        click(home, R.id.add);
        Activity form = next(home);
        pictures(form);
        click(form, R.id.edtCategory);
        // Row 1 of the category list is Harvester, which the backend stores as category_id 2
        // (checked below).
        tapRow(view(form, R.id.recycler_vehicle_list), 1);
        assertEquals("Harvester", text(form, R.id.edtCategory));
        fill(form);
        // Per acre is stored as cost_type 1; the last test shows per hour stored as 2.
        check(form, R.id.radio_per_acre);
        fillContact(form);

        Activity map = map(form, 23.1180, 72.6040);
        assertEquals("12, Navrangpura, Ahmedabad, Gujarat, India", text(map, R.id.txt_location_name));
        // Touches go to the map fragment's own view, found through the support fragment manager.
        View area = ((android.support.v4.app.FragmentActivity) map).getSupportFragmentManager().findFragmentById(R.id.map).getView();
        float x = area.getWidth() / 2f, y = area.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events share one down time so they form a single gesture; the up event lands 200
        // pixels higher, 300 ms later, which drags the map.
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, y - 200, 0));
        // The label now names the dragged point, not the phone's fix.
        assertEquals("12, Sector 21, Gandhinagar, Gujarat, India", text(map, R.id.txt_location_name));
        click(map, R.id.img_save);

        assertEquals("Machinery added successfully", save(form));
        assertTrue(form.isFinishing());
        JsonObject added = backend.store.find("machines", "machinery_name", "Sonalika paddy harvester");
        assertEquals("1", Store.text(added, "seller_id"));
        assertEquals("2", Store.text(added, "category_id"));
        assertEquals("1", Store.text(added, "cost_type"));
        assertEquals("12, Sector 21, Gandhinagar, Gujarat, India", Store.text(added, "location"));
        // Expected latitude is the start point plus the 200-pixel drag times 360 / (256 * 2^15):
        // 72000 / 8388608 ≈ 0.00858, so about 23.12658, within 1e-6.
        assertEquals(23.1180 + 200 * 360 / (256 * Math.pow(2, 15)), Double.parseDouble(Store.text(added, "latitude")), 1e-6);
        assertTrue(Store.text(added, "image").startsWith(backend.url() + "/files/"));
        assertEquals(1, added.getAsJsonArray("additional_image").size());
    }

    @Test
    public void editKeepsTheMainPictureAndTheListingsPointUnlessAPlaceIsTyped() {
        RecyclerView list = machinery();
        // Row 0 is the tractor listing, stored under booking_id 1.
        row(list, 0).findViewById(R.id.imgEdit).performClick();
        Activity form = next(home);
        assertEquals("Mahindra 575 DI tractor", text(form, R.id.edtName));
        assertEquals("Tractor", text(form, R.id.edtCategory));
        type(form, R.id.edtPrice, "850");
        // Deletes the only extra picture; the saved record is later checked for an empty
        // additional_image.
        row(view(form, R.id.moreproductlist), 0).findViewById(R.id.delete).performClick();
        settle();

        // the phone is in Sanand; the map opens on the listing's point, and Save keeps it
        Activity map = map(form, 22.9920, 72.3810);
        click(map, R.id.img_save);
        // The form keeps the listing's own latitude and place name, not the Sanand fix of the
        // phone.
        assertEquals("23.0225", text(form, R.id.txt_lat));
        assertEquals("Ahmedabad, Gujarat", text(form, R.id.txt_location));
        assertEquals("Machinery updated successfully", save(form));
        JsonObject tractor = backend.store.find("machines", "booking_id", "1");
        assertEquals("850", Store.text(tractor, "cost_amount"));
        assertEquals("23.0225", Store.text(tractor, "latitude"));
        // The main picture was not changed, so the stored image stays the seeded file.
        assertEquals(backend.url() + "/files/tractor.png", Store.text(tractor, "image"));
        assertEquals(0, tractor.getAsJsonArray("additional_image").size());

        // a place typed into the search
        row(list, 0).findViewById(R.id.imgEdit).performClick();
        form = next(home);
        map = map(form, 22.9920, 72.3810);
        search(map, "Sanand");
        click(map, R.id.img_save);
        assertEquals("Machinery updated successfully", save(form));
        // tractor is the object found before this second edit, not looked up again; its location
        // and latitude now come from the searched place.
        assertEquals("Sanand,Sanand GIDC, Sanand, Gujarat", Store.text(tractor, "location"));
        assertEquals("22.992", Store.text(tractor, "latitude"));
    }

    @Test
    public void aPlaceSearchedBeforeTheFirstFixIsWhatSaveKeeps() {
        // Called only so that home is set; the list it returns is not needed here.
        machinery();
        click(home, R.id.add);
        Activity form = next(home);
        click(form, R.id.btn_machine_location); // the phone has no fix yet, so no map either
        Activity map = next(form);
        search(map, "Sanand");
        click(map, R.id.img_save);
        assertEquals("Sanand,Sanand GIDC, Sanand, Gujarat", text(form, R.id.txt_location));
        assertEquals("22.992", text(form, R.id.txt_lat));
    }

    @Test
    public void deleteAsksFirstAndAMachineGoneMeanwhileIsRefused() {
        RecyclerView list = machinery();
        // Row 1 is the booking_id 3 listing, and it is removed only after the dialog's positive
        // button is pressed.
        row(list, 1).findViewById(R.id.imgDelete).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(backend.store.find("machines", "booking_id", "3"));
        // One row left shows the list itself was refreshed after the delete, not just the store.
        assertEquals(1, list.getAdapter().getItemCount());

        // Removes the tractor from the backend while its row is still on screen, so the next
        // delete targets a record that no longer exists.
        backend.store.remove("machines", backend.store.find("machines", "booking_id", "1"));
        row(list, 0).findViewById(R.id.imgDelete).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Machine not found", popup());
    }

    @Test
    public void eachMissingFieldGetsItsCodedMessageWithNoCallAndHindiCostTypesAreKept() throws Exception {
        app().getSharedPreferences("krishi", Context.MODE_PRIVATE).edit().putString("lan", "hi").commit(); // as the language switch leaves it
        // This count is compared with the store after all the failed saves.
        int machines = machinery().getAdapter().getItemCount();
        click(home, R.id.add);
        Activity form = next(home);
        // Saves fail on the first missing field in this order: main picture, name, price, cost
        // type, contact person, location. Each step fills in just enough to reach the next
        // message.
        assertEquals(form.getString(R.string.select_machine_image), save(form));
        click(form, R.id.imgSelect);
        pick(form, picture("harvester.png"));
        assertEquals(form.getString(R.string.enter_machine_name), save(form));
        fill(form);
        // A price of a single space counts as missing.
        type(form, R.id.edtPrice, " ");
        assertEquals(form.getString(R.string.enter_machine_price), save(form));
        type(form, R.id.edtPrice, "900");
        assertEquals(form.getString(R.string.select_cost_type), save(form));
        assertEquals("प्रति घंटा", text(form, R.id.radio_per_hour));
        check(form, R.id.radio_per_hour);
        assertEquals(form.getString(R.string.enter_contact_person), save(form));
        fillContact(form);
        assertEquals(form.getString(R.string.select_machine_locarion), save(form));
        // No failed attempt reached the backend: seller 1 still has as many machines as the list
        // showed.
        assertEquals(machines, backend.store.where("machines", "seller_id", "1").size());

        // A fix plus the map's Save supplies the location, the last missing field, so this save
        // goes through.
        click(map(form, 22.9920, 72.3810), R.id.img_save);
        save(form);
        // The stored cost_type is the code 2 for per hour, whatever language the radio label is
        // shown in.
        assertEquals("2", Store.text(backend.store.find("machines", "machinery_name", "Sonalika paddy harvester"), "cost_type"));
    }
}
