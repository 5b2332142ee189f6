/*
 * Exercises the seller's product screens against the test backend: the list under drawer row 6,
 * the two add forms, the edit form and deletion. Tests fill the forms through the shared helpers,
 * press Upload and wait for the reply. They then read the stored product back to check prices,
 * dates, category and filter ids, pictures and related products. Some tests replace backend
 * handlers or the base URL to capture what a form sends or to make the call fail.
 */
package com.prirato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prirato.app.Seller.Activity_Edit_Post_Product;
import com.prirato.app.Seller.Activity_Post_Product;
import com.prirato.app.Seller.Activity_Post_Product1;
import com.prirato.app.Seller.Seller_Main_Activity;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Api;
import backend.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SellerProductsTest extends SellerCase {

    private RecyclerView myProducts(Seller_Main_Activity home) {
        drawer(home, 6);
        return view(home, R.id.recycler_view);
    }

    @Test
    public void drawerRowSixListsTheSellersOwnProductsAndDeleteRemovesOne() {
        Seller_Main_Activity home = openSeller("meena@example.com");
        RecyclerView list = myProducts(home);
        // Seller 1 has four products; the urea seen here is not among them.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Tractor ploughing service", this.<TextView>inRow(list, 0, R.id.textName).getText().toString());
        assertTrue(texts(home).contains("Hybrid tomato seeds"));
        assertFalse(texts(home).contains("Urea 45 kg"));

        // Row 0 is product 7. The delete runs only after the dialog's positive button, and the
        // test then waits for the backend to drop it.
        tap(inRow(list, 0, R.id.imgDelete));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the delete", () -> backend.store.find("products", "product_id", "7") == null);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, backend.store.where("products", "seller_id", "1").size());
    }

    @Test
    public void addAProductWithPicturesCategoriesAndASpecialPrice() throws Exception {
        Seller_Main_Activity home = openSeller("meena@example.com");
        myProducts(home);
        click(home, R.id.add);
        Activity_Post_Product add = (Activity_Post_Product) next(home);
        // Both files exist before the gallery opens so it has pictures to offer; the main picture
        // is created and picked separately.
        picture("field-1.png");
        picture("field-2.png");
        click(add, R.id.cameraimage);
        pickInGallery(add);
        click(add, R.id.imgSelect);
        pick(add, picture("main.png"));
        type(add, R.id.edtName, "Organic potash");
        type(add, R.id.edtPrice, "640");
        type(add, R.id.edtQuantity, "20");
        type(add, R.id.edtDesc, "Potash from sugar cane, 20 kg bag.");
        type(add, R.id.edtSpecial, "599");
        click(add, R.id.txtFdate);
        DatePickerDialog date = (DatePickerDialog) dialog();
        // DatePickerDialog months count from 0, so this is 15 January 2027, stored as 2027-01-15.
        date.updateDate(2027, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(view(add, R.id.chkUsed));
        click(add, R.id.rrCategory);
        ListView categories = view(add, R.id.listSubmenu);
        // each return from a picker reloads the categories: still one row each
        assertEquals(backend.store.table("categories").size(), categories.getAdapter().getCount());
        // The two ticked rows are stored as category ids 2 and 21 and shown joined by a comma.
        tick(categories, "Fertilizers");
        tick(categories, "Fertilizers > Organic");
        click(add, R.id.subSelect);
        assertEquals("Fertilizers,Fertilizers > Organic", text(add, R.id.text_categoty));

        click(add, R.id.btnUploadAd);
        waitFor("the reply", () -> popup() != null);
        assertTrue(popup(), popup().contains("added"));
        JsonObject p = backend.store.find("products", "name", "Organic potash");
        assertEquals("1", Store.text(p, "seller_id"));
        // Prices typed as whole numbers are stored with two decimals.
        assertEquals("640.00", Store.text(p, "price"));
        assertEquals("599.00", Store.text(p, "special"));
        assertEquals("2027-01-15", Store.text(p, "special_start"));
        assertEquals("[\"2\",\"21\"]", Store.text(p, "category_ids"));
        assertEquals("[\"24\"]", Store.text(p, "filter_ids"));
        JsonArray images = p.getAsJsonArray("images");
        assertEquals(3, images.size());
        // The main picture is also the first entry of images.
        assertEquals(Store.text(p, "image"), images.get(0).getAsString());
        // Fetches the third picture from its URL and compares its byte length with the stub
        // tractor.png, so the stored picture must hold real file bytes.
        assertEquals(new File("stubs/backend/data/files/tractor.png").length(),
                new URL(images.get(2).getAsString()).openStream().readAllBytes().length);
        click(add, R.id.popup_ok);
        assertTrue(add.isFinishing());
    }

    @Test
    public void eachMissingRequiredFieldGetsItsCodedMessageWithNoCall() throws Exception {
        Seller_Main_Activity home = openSeller("meena@example.com");
        myProducts(home);
        click(home, R.id.add);
        Activity_Post_Product add = (Activity_Post_Product) next(home);
        int before = backend.store.table("products").size();
        // Messages in the order the form reports them. After each one, only that field is filled,
        // so the next press fails on the next field. Quantity is never filled, so the last press
        // fails too.
        String[] messages = {add.getString(R.string.enter_product_name), add.getString(R.string.select_product_image),
                add.getString(R.string.enter_product_price), add.getString(R.string.enter_desc), add.getString(R.string.enter_product_qty)};
        for (int step = 0; step < messages.length; step++) {
            click(add, R.id.btnUploadAd);
            assertEquals(messages[step], popup());
            click(add, R.id.popup_ok);
            if (step == 0) type(add, R.id.edtName, "Neem oil");
            if (step == 1) {
                click(add, R.id.imgSelect);
                pick(add, picture("neem.png"));
            }
            if (step == 2) type(add, R.id.edtPrice, "250");
            if (step == 3) type(add, R.id.edtDesc, "Cold pressed, 1 litre.");
        }
        // No press reached the backend, so the product table keeps its size.
        assertEquals(before, backend.store.table("products").size());
    }

    @Test
    public void editChangesThePriceKeepsPictureAndRelatedAndRemovesAnExtraPicture() {
        // the wheat seeds: no special price, a related product and one extra picture
        JsonObject wheat = backend.store.find("products", "product_id", "2");
        // Changed in the store before the screen opens so the edit form loads them.
        wheat.getAsJsonArray("related").add("1");
        wheat.getAsJsonArray("images").add(backend.url() + "/files/compost.png");
        String picture = Store.text(wheat, "image");
        Seller_Main_Activity home = openSeller("meena@example.com");
        RecyclerView list = myProducts(home);
        // Row 2 opens the wheat seeds, whose related product shows by name below.
        tap(inRow(list, 2, R.id.imgEdit));
        Activity_Edit_Post_Product edit = (Activity_Edit_Post_Product) next(home);
        assertEquals("Seeds,Seeds > Grain seeds", text(edit, R.id.text_categoty));
        assertEquals("Hybrid tomato seeds", text(edit, R.id.text_Product));
        RecyclerView extra = view(edit, R.id.moreproductlist);
        // The one extra picture added above is listed and can be deleted.
        assertEquals(1, extra.getAdapter().getItemCount());

        type(edit, R.id.edtPrice, "1750");
        tap(inRow(extra, 0, R.id.delete));
        assertEquals(0, extra.getAdapter().getItemCount());
        click(edit, R.id.btnUploadAd);
        waitFor("the reply", () -> popup() != null);
        assertTrue(popup(), popup().contains("updated"));
        assertEquals("1750.00", Store.text(wheat, "price"));
        // Main picture, related list and categories go back unchanged. The deleted extra picture
        // leaves one entry in images, and the empty special price stays empty.
        assertEquals(picture, Store.text(wheat, "image"));
        assertEquals(1, wheat.getAsJsonArray("images").size());
        assertEquals("[\"1\"]", Store.text(wheat, "related"));
        assertEquals("[\"1\",\"12\"]", Store.text(wheat, "category_ids"));
        assertEquals("", Store.text(wheat, "special"));
    }

    @Test
    public void anotherSellersProductIsRefused() {
        openSeller("meena@example.com");
        // Product 4 is the urea, absent from this seller's list.
        Intent intent = new Intent(app(), Activity_Edit_Post_Product.class).putExtra("id", "4");
        Activity_Edit_Post_Product edit = launch(Activity_Edit_Post_Product.class, intent);
        // The refusal comes as a toast, the form stays empty and no popup appears; the product
        // itself is unchanged.
        assertEquals("Warning: Product not found!", toast());
        assertEquals("", text(edit, R.id.edtName));
        assertNull(popup());
        assertEquals("Urea 45 kg", Store.text(backend.store.find("products", "product_id", "4"), "name"));
    }

    @Test
    public void aFormWithNoCategoryOrRelatedProductSendsNoIdsAndAFailedUploadIsTold() throws Exception {
        openSeller("meena@example.com");
        List<String> sent = new ArrayList<>();
        for (String path : new String[]{"/product/add", "/product/edit"}) {
            // Each handler records what it receives as category|related and always answers
            // success, so the three forms can be compared.
            backend.seller(path, r -> {
                sent.add(r.get("category") + "|" + r.get("related"));
                return Api.ok("Success: Your product has been saved.", null);
            });
        }
        // both add screens with the required fields only; the wheat seeds have no related product
        List<Activity> forms = new ArrayList<>();
        for (Class<? extends Activity> screen : Arrays.asList(Activity_Post_Product.class, Activity_Post_Product1.class)) {
            Activity add = launch(screen);
            click(add, R.id.imgSelect);
            pick(add, picture("neem.png"));
            type(add, R.id.edtName, "Neem oil");
            type(add, R.id.edtPrice, "250");
            type(add, R.id.edtQuantity, "5");
            type(add, R.id.edtDesc, "Cold pressed, 1 litre.");
            forms.add(add);
        }
        forms.add(launch(Activity_Edit_Post_Product.class, new Intent(app(), Activity_Edit_Post_Product.class).putExtra("id", "2")));
        for (Activity form : forms) {
            click(form, R.id.btnUploadAd);
            // Waits until this form's call is recorded, a count of 1, 2 and 3 in turn, which keeps
            // sent in the same order as forms.
            waitFor("the reply", () -> sent.size() == forms.indexOf(form) + 1);
        }
        // Both add forms with no category or related product send empty values; the edit form
        // sends product 2's categories 1 and 12 and no related ids.
        assertEquals(Arrays.asList("|", "|", "1,12|"), sent);

        // the server out of reach: each screen says so
        MarsApplication.SellerBaseURL = "http://127.0.0.1:1/seller/index.php?route=rest_api";
        for (Activity form : forms) {
            click(form, R.id.btnUploadAd);
            waitFor("the failure", () -> "Something went wrong".equals(toast()));
            // Clearing the toasts makes the next form's wait see only its own message.
            ShadowToast.reset();
        }
    }
}
