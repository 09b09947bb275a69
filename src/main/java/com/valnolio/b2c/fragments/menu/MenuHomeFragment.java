/*
 * Builds the restaurant home screen: a rotating pager of promotion images with a row of position
 * dots, above a two-column grid of categories. On creation, GetRestaurantTask picks a restaurant
 * id from the stored location and fetches that restaurant while a progress dialog is shown. It
 * stores the result in the ApplicationHelper, and updateView reads it back from there to fill the
 * pager and grid and to warn when the area is not served. current_page is shared by the
 * page-change listener and the auto-advance timer. pageSwitcher creates and starts the timer,
 * onPause cancels it and onResume restarts it.
 */
package com.valnolio.b2c.fragments.menu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnolio.b2c.R;
import com.valnolio.b2c.adapters.CategoryAdapter;
import com.valnolio.b2c.helper.ActivityHelper;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;
import com.pridarix.common.models.Common;
import com.pridarix.common.models.Promotion;
import com.pridarix.common.models.Restaurant;
import com.pridarix.common.utils.HttpInvoker;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MenuHomeFragment extends Fragment implements HelperInterface, View.OnClickListener {
    private RecyclerView recyclerView;
    private CategoryAdapter categoryAdapter;
    private ViewPager viewPager;
    private LinearLayout layoutDots;
    private TextView[] txtDots;
    /**
     * Index of the page shown. Both the timer in pageSwitcher and onPageSelected (after a swipe)
     * change it.
     */
    private int current_page = 0;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Stays null until pageSwitcher runs, which happens only with more than one promotion, so
     * onResume and onPause do nothing for a single promotion.
     */
    private CountDownTimer timer;

    public MenuHomeFragment() {
        // Required empty public constructor
    }

    public static Fragment newInstance() {
        return new MenuHomeFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_home, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        layoutDots = (LinearLayout) view.findViewById(R.id.layout_dots);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setNestedScrollingEnabled(true);
        } else {
            recyclerView.setNestedScrollingEnabled(false);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        categoryAdapter = new CategoryAdapter(getActivity(), new ArrayList<>());
        recyclerView.setAdapter(categoryAdapter);
        new GetRestaurantTask().execute();
        return view;
    }

    /**
     * Every value is read through getHelper().getRestaurant(), which GetRestaurantTask sets just
     * before this runs. If no restaurant was stored, nothing is shown.
     */
    private void updateView() {
        if (getHelper().getRestaurant() != null) {

            // Subscribes to the Firebase Cloud Messaging topic named by the restaurant id plus
            // "_promotional", so pushes sent to that topic reach this device.
            FirebaseMessaging.getInstance().subscribeToTopic(getHelper().getRestaurant().getRestaurantId() + "_promotional");


            if (getHelper().getRestaurant().getPromotions() != null && getHelper().getRestaurant().getPromotions().size() > 0) {
                viewPagerAdapter = new ViewPagerAdapter(getHelper().getRestaurant().getPromotions());
                viewPager.setAdapter(viewPagerAdapter);
                viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
                // Dots are drawn for page 0 right away because onPageSelected is not called for
                // the initial page. The timer starts only for two or more promotions, since a
                // single page has nothing to rotate to.
                addBottomDots(0);
                if (getHelper().getRestaurant().getPromotions().size() > 1)
                    pageSwitcher();
            }

            if ((getHelper().getRestaurant().getCategories() != null) && (getHelper().getRestaurant().getCategories().size() > 0)) {
                categoryAdapter.swap(getHelper().getRestaurant().getCategories());

            }

            // GetRestaurantTask normally fills in serviceReason. The fixed text here covers a
            // restaurant stored without one.
            if (!getHelper().getRestaurant().isServiceable()) {
                if (getHelper().getRestaurant().getServiceReason() != null)
                    showDialog(getHelper().getRestaurant().getServiceReason());
                else
                    showDialog("Sorry, we are yet to serve in your area");
            }
        }
    }

    /**
     * Pages are plain views. instantiateItem adds the view to the container and returns that same
     * view as the page key, which is why isViewFromObject compares by identity and destroyItem
     * removes the object as a view.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;
        private List<Promotion> promotions;

        public ViewPagerAdapter(List<Promotion> promotions) {
            this.promotions = promotions;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.layout_promotion, container, false);
            Promotion promotion = promotions.get(position);
            ImageView imgPromotion = (ImageView) view.findViewById(R.id.img_promotion);
            // The image URL is the stored server IP, then an images path, then the promotion's own
            // image path. Picasso scales the image to 1000 by 500 pixels and shows a default
            // drawable while it loads.
            String imageBaseUrl = "http://" + getHelper().getAppDetails().getIp() + "/appimages";
            Picasso.with(getActivity()).load(imageBaseUrl + promotion.getImage()).resize(1000, 500).placeholder(R.drawable.img_default).into(imgPromotion);

            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return promotions.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }


    /**
     * Rebuilds the whole dot row on each call: one white dot per promotion, then the dot at
     * currentPage recoloured with the accent color. The early return skips the work once the
     * fragment has no activity or resources, such as a page change arriving after detach.
     */
    private void addBottomDots(int currentPage) {
        if ((getActivity() == null) || (getResources() == null)) {
            return;
        }
        txtDots = new TextView[getHelper().getRestaurant().getPromotions().size()];
        layoutDots.removeAllViews();
        for (int i = 0; i < txtDots.length; i++) {
            txtDots[i] = new TextView(getActivity());
            txtDots[i].setText(Html.fromHtml("&#8226;"));
            txtDots[i].setTextSize(35);
            txtDots[i].setGravity(Gravity.CENTER);
            txtDots[i].setTextColor(getResources().getColor(R.color.color_white));
            layoutDots.addView(txtDots[i]);
        }

        // The length check keeps an empty promotion list from indexing into an empty array.
        if (txtDots.length > 0)
            txtDots[currentPage].setTextColor(getResources().getColor(R.color.color_accent));
    }

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Storing the index here keeps the timer in step after a manual swipe, so it advances
            // from the page the user chose.
            current_page = position;
            addBottomDots(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public ApplicationHelper getHelper() {
        return ApplicationHelper.getInstance();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        }
    }

    class GetRestaurantTask extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // The dialog is indeterminate and cannot be cancelled, so the screen stays blocked
            // until onPostExecute closes it.
            progressDialog = ProgressDialog.show(getActivity(), "", "Updating menu...", true, false);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Gson gson = new Gson();
            // The key stays "default" when either coordinate is missing. Otherwise ActivityHelper
            // maps the location to an id, and a "default" result from it is treated the same way
            // below.
            String key = "default";
            if ((getHelper().getAppDetails().getLatitude() != null)
                    && (getHelper().getAppDetails().getLongitude() != null)) {
                LatLng latLng = new LatLng(Double.parseDouble(getHelper().getAppDetails().getLatitude()), Double.parseDouble(getHelper().getAppDetails().getLongitude()));
                key = ActivityHelper.getRestaurantId(latLng);
            }
            Restaurant restaurant = new Restaurant();
            // With no matching restaurant, a fixed restaurant id is requested so a menu can still
            // be shown, but the result is marked unserviceable below.
            if (key.equals("default")) {
                restaurant.setRestaurantId("34");
                Log.d("robin", "No any restaurant in current location loading default");
            } else {
                restaurant.setRestaurantId(key);
            }
            String object = gson.toJson(restaurant);
            Common common_input = new Common();
            common_input.setApiName("GetRestaurant");
            common_input.setObject(object);
            HttpInvoker httpInvoker = new HttpInvoker();
            try {
                Common common = httpInvoker.loadFromNetwork(common_input);
                if (common != null) {
                    restaurant = gson.fromJson(common.getResponse(), Restaurant.class);
                    // set service availability
                    if (key.equals("default")) {
                        restaurant.setServiceable(false);
                        restaurant.setServiceReason("Sorry, we are yet to serve in your area");
                    } else {
                        // For a located restaurant the server's serviceable flag is kept. When it
                        // is not serviceable, the reason quotes its opening time, as "Sorry, we
                        // open at " followed by getOpenTime().
                        if (restaurant.isServiceable()) {
                            restaurant.setServiceReason(null);
                        } else {
                            restaurant.setServiceReason("Sorry, we open at " + restaurant.getOpenTime());
                        }
                    }
                    // The restaurant goes into the helper instead of being returned, and
                    // updateView reads it from there.
                    getHelper().setRestaurant(restaurant);
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Nothing is shown once the fragment is detached: its window is gone with the activity.
            if (getActivity() == null)
                return;
            progressDialog.cancel();

            if (success)
                updateView();
            else
                Toast.makeText(getActivity(), "Error in updating menu", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back and outside touches cannot dismiss this dialog. Only the OK button closes it, and that
     * button does nothing else.
     */
    private void showDialog(String reason) {
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(reason)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (timer != null) {
            // Starts the countdown again from its full 5 seconds after onPause cancelled it.
            timer.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timer != null)
            timer.cancel();
    }

    /**
     * Creates the timer once and starts it. Each run lasts 5 seconds and the 1-second ticks do
     * nothing, while onFinish advances a page and restarts the timer, so pages rotate every 5
     * seconds. From the last page it jumps to page 0 without animation, so with 3 promotions the
     * order is 0, 1, 2, 0. setCurrentItem fires onPageSelected, which updates current_page and the
     * dots again.
     */
    public void pageSwitcher() {
        if (timer == null)
            timer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (current_page == getHelper().getRestaurant().getPromotions().size() - 1) {
                        current_page = 0;
                        viewPager.setCurrentItem(current_page);
                    } else
                        viewPager.setCurrentItem(++current_page, true);
                    timer.start();
                }
            }.start();
    }

}
