/*
 * Checks the seller home activity in three ways. Each of the four tiles must replace the home
 * fragment, with back returning to Fragment_Seller_Home. The take-tour pager must pair each page's
 * title with its image while the dot row follows the current page. Reopening home from its header
 * button must leave exactly one registered receiver for "start.fragment.action". shows() compares
 * pixels because the drawable on screen and the one loaded from resources are different objects.
 */
package com.prirato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirato.app.Seller.Fragment_Seller_Home;
import com.prirato.app.Seller.Fragment_Take_tour;
import com.prirato.app.Seller.Seller_Main_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SellerHomeTest extends AccountCase {

    /**
     * Loads the expected drawable from resources and compares bitmaps with sameAs, which compares
     * pixels; both drawables must be BitmapDrawables or the casts fail.
     */
    private static boolean shows(ImageView view, int drawable) {
        BitmapDrawable expected = (BitmapDrawable) view.getResources().getDrawable(drawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected.getBitmap());
    }

    @Test
    public void eachTileOpensItsScreenAndBackReturnsToTheTiles() {
        logIn("sellers", "meena@example.com");
        Seller_Main_Activity home = launch(Seller_Main_Activity.class);
        // Tiles and expected screen class names are paired by index.
        int[] tiles = {R.id.ll_sell_product, R.id.ll_info, R.id.ll_promo, R.id.ll_transaction};
        String[] screens = {"Seller_Product_List1", "Fragment_Take_tour", "Seller_Promo_list", "Seller_Transaction_History"};
        for (int i = 0; i < tiles.length; i++) {
            click(home, tiles[i]);
            // The simple class name is compared, so a screen of a same-named class in another
            // package would also pass.
            assertEquals(screens[i], shown(home).getClass().getSimpleName());
            home.onBackPressed();
            settle();
            assertTrue(shown(home) instanceof Fragment_Seller_Home);
        }
    }

    @Test
    public void tourPagesAreTitledByWhatTheyShowAndTheDotFollowsThePage() {
        logIn("sellers", "meena@example.com");
        Seller_Main_Activity home = launch(Seller_Main_Activity.class);
        click(home, R.id.ll_info);
        assertTrue(shown(home) instanceof Fragment_Take_tour);
        ViewPager pager = home.findViewById(R.id.view_pager);
        ViewGroup dots = home.findViewById(R.id.pager_dots);
        int[] images = {R.drawable.myproduct, R.drawable.addproduct, R.drawable.ic_launcher};
        String[] titles = {"MY PRODUCT", "ADD PRODUCT", "ADVERTISE"};
        for (int page = 0; page < titles.length; page++) {
            pager.setCurrentItem(page); // where a swipe ends
            settle();
            for (int dot = 0; dot < titles.length; dot++) {
                // Only the dot at the current page's index shows tab_selector; every other dot
                // shows default_dot.
                int drawable = dot == page ? R.drawable.tab_selector : R.drawable.default_dot;
                assertTrue("dot " + dot + " on page " + page, shows((ImageView) dots.getChildAt(dot), drawable));
            }
            for (int i = 0; i < pager.getChildCount(); i++) { // the page and its neighbours
                String title = ((TextView) pager.getChildAt(i).findViewById(R.id.pager_test)).getText().toString();
                // The title's index picks the expected image, so each child's image must match its
                // own title whichever neighbour it is; a title not in the list gives -1 and the
                // lookup throws.
                int shown = java.util.Arrays.asList(titles).indexOf(title);
                assertTrue(title, shows((ImageView) pager.getChildAt(i).findViewById(R.id.image_pager), images[shown]));
            }
        }
    }

    @Test
    public void theHomeReopenedByItsHeaderButtonIsTheOnlyOneListening() {
        logIn("sellers", "meena@example.com");
        // setup() takes the activity through create, start and resume, as a normal launch would.
        ActivityController<Seller_Main_Activity> first = Robolectric.buildActivity(Seller_Main_Activity.class).setup();
        settle();
        first.get().findViewById(R.id.header_home).performClick(); // finishes it and opens a fresh one
        // Taking the old activity through destroy lets anything it undoes on teardown run before
        // receivers are counted.
        first.pause().stop().destroy();
        launch(Seller_Main_Activity.class);
        // Counts registered receivers whose filter has the action; 1 means the destroyed home left
        // none behind.
        long listening = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction("start.fragment.action")).count();
        assertEquals(1, listening);
    }
}
