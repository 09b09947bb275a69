/*
 * Holds app-wide state in one lazily created shared object, so screens can pass the current
 * activity, context, fragment manager, app details, user, restaurant and order to one another
 * without arguments. Callers reach it through getInstance, fill it with setters and read it back
 * with getters. destroy drops the shared reference, so the next getInstance starts with every
 * field null.
 */
package com.pridarix.common.helper;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.pridarix.common.models.AppDetails;
import com.pridarix.common.models.Order;
import com.pridarix.common.models.Restaurant;
import com.pridarix.common.models.User;

/**
 * Helper class to communicate b/w activities and fragment.
 * It has a singleton instance with critical fields.
 * <p/>
 * One instance of ActivityHelper class exists at any given time.
 * Instance is created when needed and is destroyed when no more necessary.
 */
public class ApplicationHelper {

    // instance
    private static ApplicationHelper _instance = null;
    /**
     * Only the setters take this lock; getters read without it, and getInstance and destroy use
     * method-level synchronization instead.
     */
    private static final Object _lock = new Object();


    // to be used in underlying classes.
    private Activity activity;
    private Context context;
    private FragmentManager fragmentManager;
    private AppDetails appDetails;
    private Order order;
    private User user;
    private Restaurant restaurant;
    private static String TAG = ApplicationHelper.class.getSimpleName();

    /**
     * Access point for instance
     */
    public synchronized static ApplicationHelper getInstance() {

        // The object is created on first request; because the method is synchronized on the class,
        // two threads calling at once still get the same object.
        if (_instance == null) {
            _instance = new ApplicationHelper();
            Log.d(TAG, "instance of ActivityHelper created.");
        }
        return _instance;
    }

    /**
     * destroy the instance.
     */
    public synchronized void destroy() {
        if (_instance != null) {
            // Clearing the reference discards all stored state, since the next getInstance builds
            // a fresh object.
            _instance = null;
            Log.d(TAG, "ActivityHelper instance destroyed.");
        } else {
            Log.d(TAG, "nothing found to destroy.");
        }
    }

    /**
     * utilities.
     */
    public AppDetails getAppDetails() {
        // Each accessor reads and writes through the static _instance rather than this, so it acts
        // on whichever object getInstance last created.
        return _instance.appDetails;
    }

    public void setAppDetails(AppDetails appDetails) {
        synchronized (_lock) {
            _instance.appDetails = appDetails;
        }
    }

    public Context getContext() {
        return _instance.context;
    }

    public void setContext(Context context) {
        synchronized (_lock) {
            _instance.context = context;
        }
    }

    public Activity getActivity() {
        return _instance.activity;
    }

    public void setActivity(Activity activity) {
        synchronized (_lock) {
            _instance.activity = activity;
        }
    }

    public FragmentManager getFragmentManager() {
        return _instance.fragmentManager;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        synchronized (_lock) {
            _instance.fragmentManager = fragmentManager;
        }
    }

    public User getUser() {
        return _instance.user;
    }

    public void setUser(User user) {
        synchronized (_lock) {
            _instance.user = user;
        }
    }

    public Restaurant getRestaurant() {
        return _instance.restaurant;
    }

    public void setRestaurant(Restaurant restaurant) {
        synchronized (_lock) {
            _instance.restaurant = restaurant;
        }
    }

    public Order getOrder() {
        return _instance.order;
    }


    /* update order */
    public void setOrder(Order order) {
        synchronized (_lock) {
            // The order is replaced whole here; OrderHelper changes the returned Order in place
            // for cart edits and calls this only when starting a new order.
            _instance.order = order;
        }
    }
}
