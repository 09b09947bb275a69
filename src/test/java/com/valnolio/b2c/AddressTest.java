package com.valnolio.b2c;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Saved addresses, added, edited and deleted. */
public class AddressTest extends AppTest {

    @Test
    public void savedAddressesAddEditDelete() throws Exception {
        logIn("1");
        startHome();
        AddressActivity screen = Robolectric.buildActivity(AddressActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> rowWith(list, "Shop 3, Khan Market") != null);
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

        // a new address is placed where the phone is
        line1.setText("22 Barakhamba Road");
        screen.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> rowWith(list, "22 Barakhamba Road") != null);
        String added = texts(rowWith(list, "22 Barakhamba Road"));
        assertTrue(added, added.contains("Other") && added.contains("Connaught Place, New Delhi, Delhi 110001"));
        assertEquals(0, screen.getSupportFragmentManager().getBackStackEntryCount());

        // an edited one keeps its own place
        rowWith(list, "Tower B, 9th Floor").findViewById(R.id.img_edit).performClick();
        settle();
        EditText edit = screen.findViewById(R.id.edt_address1);
        assertEquals("Tower B, 9th Floor", edit.getText().toString());
        edit.setText("Tower C, 9th Floor");
        screen.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> rowWith(list, "Tower C, 9th Floor") != null && rowWith(list, "Tower B, 9th Floor") == null);
        assertTrue(texts(rowWith(list, "Tower C, 9th Floor")).contains("DLF Cyber City, Gurugram, Haryana 122002"));

        // deleted: the Khan Market row (no type, no located address) moves up and shows only its own texts
        rowWith(list, "Tower C, 9th Floor").findViewById(R.id.img_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> rowWith(list, "Tower C, 9th Floor") == null);
        String moved = texts(rowWith(list, "Shop 3, Khan Market"));
        assertFalse(moved, moved.contains("Office") || moved.contains("DLF"));

        // the stand-in kept the changes: a new visit lists the three left
        AddressActivity again = Robolectric.buildActivity(AddressActivity.class).setup().get();
        RecyclerView reloaded = again.findViewById(R.id.recycler_view);
        waitUntil(() -> rowWith(reloaded, "22 Barakhamba Road") != null);
        assertEquals(3, reloaded.getChildCount());

        // a save the server refuses, with the screen gone before the reply: the reply is dropped
        ActivityController<AddressActivity> gone = Robolectric.buildActivity(AddressActivity.class).setup();
        gone.get().findViewById(R.id.btn_add_address).performClick();
        settle();
        ((EditText) gone.get().findViewById(R.id.edt_address1)).setText("5 Janpath");
        ((EditText) gone.get().findViewById(R.id.edt_address2)).setText("Near Gate 1");
        replyWith("failed");
        leaveBeforeReply(gone, gone.get().findViewById(R.id.btn_save));
    }
}
