package com.valnolio.b2c;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start: does the host's part (AppTest: backend stand-in, "ip" preference, Firebase's init
 * provider; here the location permission and fix), launches HomeActivity under Robolectric, prints
 * the screen's texts and writes a PNG screenshot. Run: mvn -q test -Dtest=Launch
 * -Dsurefire.failIfNoSpecifiedTests=false [-Dlat=28.6139 -Dlng=77.2090] [-Dshot=target/home.png]
 */
public class Launch extends AppTest {

    @Test
    public void start() throws Exception {
        giveFix(Double.parseDouble(System.getProperty("lat", "28.6139")), Double.parseDouble(System.getProperty("lng", "77.2090")));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (int i = 0; i < 4; i++)
            settle();

        View root = home.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder("Screen of HomeActivity:\n").append(texts(root));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            shown.append("Dialog:\n").append(texts(dialog.getWindow().getDecorView()));
        System.out.println(shown.toString().replaceAll("\n+", "\n"));

        String shot = System.getProperty("shot", "target/home.png");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + shot);
    }
}
