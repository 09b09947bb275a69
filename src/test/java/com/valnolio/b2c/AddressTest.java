package com.valnolio.b2c;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 12: saved addresses, added, edited and deleted. */
public class AddressTest extends AppTest {

    @Test
    public void savedAddressesAddEditDelete() throws Exception {
        logIn("1");
        AddressActivity screen = Robolectric.buildActivity(AddressActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> rowWith(list, "B-12, Janpath Lane") != null);
        assertTrue(texts(rowWith(list, "B-12, Janpath Lane")).contains("Home"));

        screen.findViewById(R.id.btn_add_address).performClick();
        settle();
        assertEquals(View.GONE, screen.findViewById(R.id.btn_add_address).getVisibility());
        EditText line1 = screen.findViewById(R.id.edt_address1);
        ((EditText) screen.findViewById(R.id.edt_address2)).setText("Opp. Metro Gate 2");
        screen.findViewById(R.id.rdb_other).performClick();
        // the first line left empty: refused, the form stays
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter valid address", line1.getError().toString());
        settle();
        assertEquals(1, screen.getSupportFragmentManager().getBackStackEntryCount());

        line1.setText("22 Barakhamba Road");
        screen.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> rowWith(list, "22 Barakhamba Road") != null);
        assertTrue(texts(rowWith(list, "22 Barakhamba Road")).contains("Other"));
        assertEquals(0, screen.getSupportFragmentManager().getBackStackEntryCount());

        rowWith(list, "22 Barakhamba Road").findViewById(R.id.img_edit).performClick();
        settle();
        EditText edit = screen.findViewById(R.id.edt_address1);
        assertEquals("22 Barakhamba Road", edit.getText().toString());
        edit.setText("24 Barakhamba Road");
        screen.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> rowWith(list, "24 Barakhamba Road") != null && rowWith(list, "22 Barakhamba Road") == null);

        rowWith(list, "24 Barakhamba Road").findViewById(R.id.img_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> rowWith(list, "24 Barakhamba Road") == null);

        // the stand-in kept the deletion: a new visit lists only the seeded address
        AddressActivity again = Robolectric.buildActivity(AddressActivity.class).setup().get();
        RecyclerView reloaded = again.findViewById(R.id.recycler_view);
        waitUntil(() -> rowWith(reloaded, "B-12, Janpath Lane") != null);
        assertEquals(1, reloaded.getChildCount());
    }
}
