package com.valnolio.b2c;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My credits and refer and earn, for the logged-in user 1. */
public class AccountTest extends AppTest {

    @Test
    public void myCreditsShowsBalanceAndTransactionsNewestFirst() throws Exception {
        logIn("1");
        MyCreditsActivity credits = Robolectric.buildActivity(MyCreditsActivity.class).setup().get();
        RecyclerView list = credits.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 3);

        assertEquals("70 Points", ((TextView) credits.findViewById(R.id.txt_points)).getText().toString());
        String rows = texts(list);
        int newest = rows.indexOf("Order Id : 901"), middle = rows.indexOf("05 Dec 2024"), oldest = rows.indexOf("02 Dec 2024");
        assertTrue(rows, newest >= 0 && newest < middle && middle < oldest);

        credits.findViewById(R.id.btn_refer_friends).performClick();
        assertEquals(ReferAndEarnActivity.class.getName(), shadowOf(credits).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void referAndEarnShowsCodeAndPointsAndShares() throws Exception {
        logIn("1");
        ReferAndEarnActivity refer = Robolectric.buildActivity(ReferAndEarnActivity.class).setup().get();
        TextView txtPoints = refer.findViewById(R.id.txt_points);
        waitUntil(() -> txtPoints.getText().toString().equals("70 Points"));
        assertEquals("ASHA50", ((TextView) refer.findViewById(R.id.txt_code)).getText().toString());
        assertEquals(70, ((ProgressBar) refer.findViewById(R.id.progress_points)).getProgress());

        // No app here handles the share for Facebook.
        shadowOf(app).checkActivities(true);
        refer.findViewById(R.id.btn_facebook).performClick();
        assertEquals("Facebook  have not been installed.", ShadowToast.getTextOfLatestToast());

        shadowOf(app).checkActivities(false);
        refer.findViewById(R.id.btn_more_share_options).performClick();
        Intent chooser = shadowOf(refer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("ASHA50"));
    }
}
