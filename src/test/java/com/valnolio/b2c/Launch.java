package com.valnolio.b2c;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.pridarix.common.fcm.GCMInvoker;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part (backend stand-in, "ip" preference, location permission and fix,
 * Firebase's init provider), launches HomeActivity under Robolectric, prints the screen's texts and
 * writes a PNG screenshot. Run: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 * [-Dlat=28.6139 -Dlng=77.2090] [-Dshot=target/home.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("ip", "127.0.0.1:" + server.getPort()).commit();
            GCMInvoker.SEND_URL = "http://127.0.0.1:" + server.getPort() + "/fcm/send";
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

            LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(System.getProperty("lat", "28.6139")));
            fix.setLongitude(Double.parseDouble(System.getProperty("lng", "77.2090")));
            fix.setTime(System.currentTimeMillis());
            shadowOf(locationManager).simulateLocation(fix);

            FirebaseApp.clearInstancesForTest();
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.valnolio.b2c.firebaseinitprovider");

            ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                Thread.sleep(50);
            }

            View root = controller.get().getWindow().getDecorView();
            StringBuilder texts = new StringBuilder("Screen of " + controller.get().getClass().getSimpleName() + ":\n");
            collect(root, texts);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                texts.append("Dialog:\n");
                collect(dialog.getWindow().getDecorView(), texts);
            }
            System.out.println(texts);

            String shot = System.getProperty("shot", "target/home.png");
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(shot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + shot);
        } finally {
            server.stop();
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
