/*
 * Drives HomeActivity under Robolectric from three location states (a fix inside restaurant 12's
 * area, a fix outside every area, and permission granted with both providers off) and checks which
 * fragment fills frame_home, which restaurant ApplicationHelper ends up holding, and which dialog
 * shows. Location state must be arranged before launchHome, because setup() runs the activity's
 * lifecycle at once. The ApplicationHelper singleton and PreferenceUtil are shared across launches
 * within a test, which is how a second home screen sees the first one's restaurant and how logIn
 * changes what the menu items open. It also checks the options menu for guests and signed-in
 * users, and the manual-location round trip through ChangeLocationActivity.
 */
package com.valnolio.b2c;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.models.AppDetails;
import com.pridarix.common.utils.PreferenceUtil;
import com.valnolio.b2c.fragments.menu.MenuHomeFragment;
import com.valnolio.b2c.fragments.menu.NoLocationFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start with no location and its options menu, and a location entered by hand. */
public class HomeTest extends AppTest {

    /**
     * The dialog text expected whenever the position lies outside every area, or no position is
     * known, and the default restaurant is loaded.
     */
    private static final String YET_TO_SERVE = "Sorry, we are yet to serve in your area";

    /**
     * setup() runs create, start and resume in one call, so the activity has already asked for a
     * location when this returns.
     */
    private HomeActivity launchHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Grants both location permissions but disables the GPS and network providers, so the app sees
     * permission with no provider to read from.
     */
    private void locationOff() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    /**
     * Returns whatever fragment currently sits in frame_home, or null before any has been
     * committed.
     */
    private static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_home);
    }

    /** Waits for the menu home to show restaurant 12's categories. */
    private static void waitForMenuOf12(final HomeActivity home) throws Exception {
        // The fragment type alone is not enough, since categories arrive after the fragment is
        // shown; "Beverages" appearing on screen marks restaurant 12's categories as bound.
        waitUntil(() -> shown(home) instanceof MenuHomeFragment && texts(home.getWindow().getDecorView()).contains("Beverages"));
        assertEquals("12", ApplicationHelper.getInstance().getRestaurant().getRestaurantId());
    }

    /**
     * The latest dialog stays the latest even after it is dismissed, so isShowing is checked
     * together with its text.
     */
    private static void waitForDialog(final String text) throws Exception {
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
        });
    }

    @Test
    public void fixInsideBoundaryShowsItsPromotionsAndCategories() throws Exception {
        giveFix(LAT, LNG);
        HomeActivity home = launchHome();
        waitForMenuOf12(home);

        String screen = texts(home.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Pizzas") && screen.contains("Starters"));
        // Restaurant 12 carries two promotions: one pager page each, and one indicator dot per
        // page.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.layout_dots)).getChildCount());
        AppDetails details = ApplicationHelper.getInstance().getAppDetails();
        // The fix is stored in AppDetails as strings with two decimals.
        assertEquals("28.61", details.getLatitude());
        assertEquals("77.21", details.getLongitude());
        // No showing dialog here means the yet-to-serve message was not raised for a served
        // position.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog != null && dialog.isShowing());
    }

    @Test
    public void fixOutsideEveryBoundaryShowsYetToServe() throws Exception {
        // A fix far from both test areas.
        giveFix(19.07, 72.87);
        HomeActivity home = launchHome();
        waitForDialog(YET_TO_SERVE);
        assertTrue(shown(home) instanceof MenuHomeFragment);
        // With no matching area the home screen falls back to restaurant 34.
        assertEquals("34", ApplicationHelper.getInstance().getRestaurant().getRestaurantId());

        // a menu home that goes before its restaurant arrives drops the reply
        Fragment gone = MenuHomeFragment.newInstance();
        // Committed and then removed at once, so the fragment's restaurant request returns after
        // it has gone; draining the tasks must not throw.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.frame_home, gone).commitNow();
        home.getSupportFragmentManager().beginTransaction().remove(gone).commitNow();
        drainTasks();

        // a home screen that goes (as on a rotation) before its boundaries and address arrive drops them
        Robolectric.buildActivity(HomeActivity.class).create().destroy();
        drainTasks();
        // Drained a second time so that work queued by the first drain also runs.
        drainTasks();
    }

    @Test
    public void locationOffShowsNoLocationWithWorkingButtons() throws Exception {
        locationOff();
        HomeActivity home = waitForNoLocation(launchHome());
        ShadowActivity shadowHome = shadowOf(home);
        home.findViewById(R.id.btn_enable_location).performClick();
        // The enable-location button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowHome.getNextStartedActivity().getAction());
        home.findViewById(R.id.btn_enter_manually).performClick();
        ShadowActivity.IntentForResult manual = shadowHome.getNextStartedActivityForResult();
        assertEquals(ChangeLocationActivity.class.getName(), manual.intent.getComponent().getClassName());
        // A request started from a fragment has the fragment's index packed into the upper 16 bits
        // of the code by the support library, so only the low 16 bits are compared with 101.
        assertEquals(101, manual.requestCode & 0xffff);

        // Skipping to the menu without any location loads the default restaurant.
        home.findViewById(R.id.txt_skip_to_menu).performClick();
        waitForDialog(YET_TO_SERVE);
        assertTrue(shown(home) instanceof MenuHomeFragment);
        assertEquals("34", ApplicationHelper.getInstance().getRestaurant().getRestaurantId());

        // Next time the user turns location on and taps refresh.
        HomeActivity second = waitForNoLocation(launchHome());
        // The fix becomes available only now, so refresh is what must re-read the location.
        giveFix(LAT, LNG);
        second.findViewById(R.id.btn_refresh).performClick();
        waitForMenuOf12(second);
    }

    private static HomeActivity waitForNoLocation(final HomeActivity home) throws Exception {
        waitUntil(() -> shown(home) instanceof NoLocationFragment);
        return home;
    }

    @Test
    public void optionsMenuOpensScreensThroughSignInForGuestsAndLogsOut() throws Exception {
        locationOff();
        HomeActivity home = launchHome();
        ShadowActivity shadowHome = shadowOf(home);
        // items and options are parallel arrays: tapping items[i] as a guest must send "option" =
        // options[i] to LoginActivity.
        int[] items = {R.id.action_profile, R.id.action_orders, R.id.action_addresses, R.id.action_my_credits, R.id.action_refer_and_earn};
        String[] options = {"profile", "orders", "address", "my_credits", "rne"};
        for (int i = 0; i < items.length; i++) {
            shadowHome.clickMenuItem(items[i]);
            Intent next = shadowHome.getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(options[i], next.getStringExtra("option"));
        }
        // Notifications open without signing in.
        shadowHome.clickMenuItem(R.id.action_notifications);
        assertEquals(NotificationActivity.class.getName(), shadowHome.getNextStartedActivity().getComponent().getClassName());

        // After logIn the same items open their screens directly.
        logIn("1");
        shadowHome.clickMenuItem(R.id.action_profile);
        assertEquals(ProfileActivity.class.getName(), shadowHome.getNextStartedActivity().getComponent().getClassName());
        shadowHome.clickMenuItem(R.id.action_my_credits);
        assertEquals(MyCreditsActivity.class.getName(), shadowHome.getNextStartedActivity().getComponent().getClassName());

        // Logout clears the stored login flag, the stored user and the helper's in-memory user.
        shadowHome.clickMenuItem(R.id.action_logout);
        assertFalse(PreferenceUtil.getLogin());
        assertNull(PreferenceUtil.getUser());
        assertNull(ApplicationHelper.getInstance().getUser());
        // Back to guest behaviour: profile goes through sign-in again.
        shadowHome.clickMenuItem(R.id.action_profile);
        assertEquals(LoginActivity.class.getName(), shadowHome.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void placeEnteredByHandReloadsHomeForIt() throws Exception {
        locationOff();
        HomeActivity home = waitForNoLocation(launchHome());
        shadowOf(home).clickMenuItem(R.id.action_change_location);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // Started from the activity's own menu, so the code is not packed and is compared whole.
        assertEquals(101, started.requestCode);
        // Robolectric records the start but does not run it, so the screen is built from the
        // recorded intent.
        ChangeLocationActivity change = Robolectric.buildActivity(ChangeLocationActivity.class, started.intent).setup().get();
        EditText edtLocation = change.findViewById(R.id.edt_location);

        // An empty field is refused.
        change.findViewById(R.id.btn_set_location).performClick();
        // String.valueOf turns a null error into "null", so a missing error fails the comparison
        // instead of throwing.
        assertEquals("Please enter a location", String.valueOf(edtLocation.getError()));
        assertFalse(change.isFinishing());

        // The Geocoder (a device service) knows the typed place.
        Address place = new Address(Locale.US);
        place.setLatitude(LAT);
        place.setLongitude(LNG);
        place.setAddressLine(0, "Connaught Place, New Delhi");
        // The activity's private geocoder field is read by reflection, and its shadow answers the
        // lookup with this one place.
        Geocoder geocoder = ReflectionHelpers.getField(change, "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(place));
        edtLocation.setText("Connaught Place");
        change.findViewById(R.id.btn_set_location).performClick();
        settle();

        // A found place finishes the screen with RESULT_OK and writes the fix and address line
        // into AppDetails.
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertTrue(change.isFinishing());
        AppDetails details = ApplicationHelper.getInstance().getAppDetails();
        assertEquals("28.61", details.getLatitude());
        assertEquals("77.21", details.getLongitude());
        assertEquals("Connaught Place, New Delhi", details.getCurrentAddress());

        // Hands RESULT_OK back to the home screen, which must reload for the new position and show
        // restaurant 12's menu.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitForMenuOf12(home);
    }
}
