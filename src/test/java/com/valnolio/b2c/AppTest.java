package com.valnolio.b2c;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pridarix.common.fcm.GCMInvoker;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.OrderHelper;
import com.pridarix.common.models.MenuItem;
import com.pridarix.common.models.User;
import com.pridarix.common.utils.ApplicationUtil;
import com.pridarix.common.utils.PreferenceUtil;
import com.valnolio.b2c.fragments.payment.CODFragment;
import com.valnolio.b2c.helper.ActivityHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import com.sun.net.httpserver.HttpServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Host setup shared by the tests: a fresh backend stand-in on 127.0.0.1 per test, the app's "ip"
 * preference and the push endpoint pointed at it, the app's static state reset, Firebase's init
 * provider created, and ways to wait for the app's AsyncTasks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Inside the seeded business boundary of restaurant "12" and offer zone 1. */
    protected static final double LAT = 28.61, LNG = 77.21;

    /** Seeded menu items of restaurant "12": name, price, type. */
    protected static final Map<String, String[]> MENU = Map.of(
            "101", new String[]{"Margherita Pizza", "199", "vegetarian"},
            "102", new String[]{"Chicken Pepperoni Pizza", "299", "Non-vegetarian"},
            "103", new String[]{"Paneer Tikka Pizza", "249", "vegetarian"},
            "201", new String[]{"Garlic Bread", "99", "vegetarian"},
            "301", new String[]{"Cold Coffee", "89", "vegetarian"},
            "302", new String[]{"Fresh Lime Soda", "59", "vegetarian"});

    protected BackendServer server;
    protected Application app;
    private HttpServer other;

    @Before
    public void setUpHost() throws Exception {
        server = BackendServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ApplicationHelper.getInstance().destroy();
        ActivityHelper.businessBoundaries = null;
        MenuActivity.filters = null;
        CODFragment.rdbCOD = CODFragment.rdbSodexo = CODFragment.rdbPaytm = null;
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear()
                .putString("ip", "127.0.0.1:" + server.getPort()).commit();
        GCMInvoker.SEND_URL = "http://127.0.0.1:" + server.getPort() + "/fcm/send";
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.valnolio.b2c.firebaseinitprovider");
        ApplicationUtil.prepareActivityHelper(app);
    }

    @After
    public void tearDownHost() {
        server.stop();
        if (other != null)
            other.stop(0);
    }

    /**
     * Points the app at another server that answers every API call with status "1" and this
     * response text; null points it back at the stand-in.
     */
    protected void replyWith(String response) throws IOException {
        if (other != null)
            other.stop(0);
        other = null;
        if (response == null) {
            PreferenceUtil.setIp("127.0.0.1:" + server.getPort());
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "1");
        reply.addProperty("response", response);
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        other.start();
        PreferenceUtil.setIp("127.0.0.1:" + other.getAddress().getPort());
    }

    /** Grants the location permissions and gives the device a fix. */
    protected void giveFix(double lat, double lng) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
    }

    /** Logs the given stored user in, as a completed sign-in leaves the app. */
    protected User logIn(String userId) {
        User user = new Gson().fromJson(server.user(userId), User.class);
        PreferenceUtil.setUser(user);
        PreferenceUtil.setLogin(true);
        return user;
    }

    /** Runs the main looper (and the AsyncTasks' background threads) until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call())
                return;
            Thread.sleep(25);
        }
        fail("condition not met in time");
    }

    /** Waits for the AsyncTasks started so far (they run one after another), then lets their results in. */
    protected static void drainTasks() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(15, TimeUnit.SECONDS));
        settle();
    }

    /** Taps the button, and the screen goes (as on a rotation) before the reply comes: the reply is dropped. */
    protected static void leaveBeforeReply(ActivityController<?> screen, View button) throws Exception {
        button.performClick();
        screen.pause().stop().destroy();
        drainTasks();
    }

    /** Lets pending work (network replies, Picasso's delayed posts) finish. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }

    /**
     * Starts the home screen with a fix at LAT/LNG, which the device's Geocoder names "Connaught
     * Place, New Delhi, Delhi 110001", and waits until it has loaded restaurant "12" and the boundaries.
     */
    protected void startHome() throws Exception {
        giveFix(LAT, LNG);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).create();
        Address place = new Address(Locale.US);
        place.setAddressLine(0, "Connaught Place, New Delhi, Delhi 110001");
        shadowOf((Geocoder) ReflectionHelpers.getField(home.get(), "geocoder")).setFromLocation(Collections.singletonList(place));
        home.start().postCreate(null).resume().visible();
        waitUntil(() -> ApplicationHelper.getInstance().getRestaurant() != null);
        settle();
    }

    /** Adds the seeded menu item to the cart as the menu screens do. */
    protected static void addToCart(String menuItemId) {
        MenuItem item = new MenuItem();
        item.setMenuItemId(menuItemId);
        item.setMenuItemName(MENU.get(menuItemId)[0]);
        item.setPrice(MENU.get(menuItemId)[1]);
        item.setType(MENU.get(menuItemId)[2]);
        OrderHelper.addToCart(item);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown row of the list whose texts hold the text, or null. */
    protected static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text))
                return list.getChildAt(i);
        return null;
    }

    /** The texts a user sees in the view tree. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown())
            return;
        if (view instanceof TextView)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}
