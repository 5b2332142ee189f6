/*
 * Shows a three-page swipeable tour, where each page has an image and three text lines, with a row
 * of dots below that marks the current page. CustomPagerAdapter builds page i from index i of the
 * parallel arrays mResources, title, title2 and title3. addDots creates one ImageView per page,
 * and selectDot highlights only the dot for the given page. The page-change listener calls
 * selectDot on each swipe and stores the page in the static posi.
 */
package com.prirato.app.Seller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirato.app.R;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Take_tour extends Fragment {
    CustomPagerAdapter mCustomPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Static, so a single value is shared by every instance of this fragment and kept after the
     * view is rebuilt; it is written only in onPageSelected.
     */
    private static int posi;
    /**
     * The dot count comes from this constant, but the page count comes from mResources.length, so
     * the two must stay equal for each page to have its own dot.
     */
    private static final int NUM_PAGES = 3;
    private List<ImageView> dots;
    /**
     * Entry i of this array and of the three title arrays together make up page i. Every array
     * needs at least getCount() entries, or instantiateItem throws ArrayIndexOutOfBoundsException.
     */
    int[] mResources = {
            R.drawable.myproduct,
            R.drawable.addproduct,
            R.drawable.ic_launcher
    };
    private String title[] = {"MY PRODUCT","ADD PRODUCT","ADVERTISE"};
    private String title2[] = {"","",""};
    private String title3[] = {"Lorem Ipsum is simply dummy text of the printing","Lorem Ipsum is simply dummy text of the \n printing and typesetting industry. Lorem Ipsum","Lorem Ipsum is simply dummy \n  text of the printing and typesetting industry."};
    public Fragment_Take_tour() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_seller_tour,
                container, false);

        mViewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        mCustomPagerAdapter = new CustomPagerAdapter(getActivity());
        mViewPager.setAdapter(mCustomPagerAdapter);

        // The dots must exist before selectDot(0) runs, because selectDot reads the dots list,
        // which is still null until addDots fills it.
        addDots(rootView);

        mViewPager.setCurrentItem(0);
        // The listener is attached only after this call, so the first dot is highlighted here
        // directly rather than through onPageSelected.
        selectDot(0);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            public void onPageSelected(int position) {
                selectDot(position);
                posi = position;
                Log.e("the pos ",""+posi);
            }
            public void onPageScrollStateChanged(int state) {
            }
        });

        return rootView;
    }

    private void addDots(View rootView) {
        dots = new ArrayList<>();
        LinearLayout dotsLayout = (LinearLayout) rootView.findViewById(R.id.pager_dots);
        for (int i = 0; i < NUM_PAGES; i++) {
            ImageView dot = new ImageView(getActivity());
            // Every dot starts with the selected drawable; the selectDot(0) call right after reset
            // all dots except the first.
            dot.setImageDrawable(getResources().getDrawable(R.drawable.tab_selector));
            dotsLayout.addView(dot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dots.add(dot);
        }
    }
    public void selectDot(int idx) {
        Resources res = getResources();
        for (int i = 0; i < NUM_PAGES; i++) {
            // Example: for idx 1, dots 0 and 2 get default_dot and dot 1 gets tab_selector.
            int drawableId = (i == idx) ? (R.drawable.tab_selector) : (R.drawable.default_dot);
            Drawable drawable = res.getDrawable(drawableId);
            dots.get(i).setImageDrawable(drawable);
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        Log.e("Frontales", "resume");
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.e("Frontales", "Pause");
    }

    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            // The page count follows the image array, so adding a page means extending all four
            // arrays and NUM_PAGES.
            return mResources.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The cast assumes the root of pager_item is a LinearLayout, since instantiateItem
            // returns that root as the page key; any other root type would throw
            // ClassCastException.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.image_pager);
            imageView.setImageResource(mResources[position]);

            TextView textView = (TextView) itemView.findViewById(R.id.pager_test);
            textView.setText(title[position]);
            TextView textView2 = (TextView) itemView.findViewById(R.id.pager_test2);
            textView2.setText(title2[position]);
            TextView textView3 = (TextView) itemView.findViewById(R.id.pager_test3);
            textView3.setText(title3[position]);

            // PagerAdapter expects instantiateItem to attach the page to the container itself; the
            // returned view then doubles as the key that isViewFromObject matches.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same root view that instantiateItem added, and relies on the same
            // LinearLayout cast.
            container.removeView((LinearLayout) object);
        }
    }
}
