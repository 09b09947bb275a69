/*
 * Checks the profile screen against the backend's stored user. The first test covers the details
 * shown, the edit form's name check, date picker, state spinner, gender and gallery photo, and
 * that a save reaches the server and shows on screen. A second test signs up a fresh number
 * through the Login API directly, to get a user with an unused referral, then applies a wrong code
 * and a right one. The last test leaves each update's screen before its reply arrives.
 */
package com.valnolio.b2c;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.pridarix.common.models.Common;
import com.pridarix.common.utils.ApplicationUtil;
import com.pridarix.common.utils.HttpInvoker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile with its points and referral code, and its edit form. */
public class ProfileTest extends AppTest {

    @Test
    public void profileShowsDetailsAndEditUpdatesThem() throws Exception {
        logIn("1");
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        View profile = screen.findViewById(R.id.frame_profile);
        // The points text is waited for before the rest of the same view is read.
        waitUntil(() -> texts(profile).contains("70 Points"));
        String shown = texts(profile);
        for (String part : new String[]{"Asha Verma", "Female", "12/4/1990", "Delhi", "asha.verma@example.com", "9876543210"})
            assertTrue(shown, shown.contains(part));

        shadowOf(screen).clickMenuItem(R.id.action_edit);
        settle();
        View form = screen.getSupportFragmentManager().findFragmentByTag("fragment_edit_profile").getView();
        EditText name = form.findViewById(R.id.edt_name);
        assertEquals("Asha Verma", name.getText().toString());
        // the name emptied: refused
        name.setText("");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter valid name", name.getError().toString());

        name.setText("Asha Kapoor");
        // the date of birth is not typed: it comes from the picker
        assertFalse(form.findViewById(R.id.edt_dob).isFocusable());
        // Opens a DatePickerDialog; settle lets it show before ShadowDialog returns the latest
        // one.
        form.findViewById(R.id.txt_edit_dob).performClick();
        settle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is May and the field reads 20/5/1991: day
        // first, with no zero padding.
        picker.updateDate(1991, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("20/5/1991", ((EditText) form.findViewById(R.id.edt_dob)).getText().toString());
        ((Spinner) form.findViewById(R.id.spinner_state)).setSelection(ApplicationUtil.getStatePosition("Goa", screen));
        // The state is chosen by the spinner position ApplicationUtil gives for its name.
        form.findViewById(R.id.rdb_male).performClick();

        // a photo picked from the gallery
        form.findViewById(R.id.btn_gallery).performClick();
        // The gallery button starts ACTION_PICK for a result, which the test answers itself
        // further down.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        // a photo in the device's gallery (Robolectric's media store): a real small bitmap
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Robolectric's media store gives the new row a file path in its DATA column. The bitmap
        // is written to that path so the picked uri leads to real image bytes.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file;
        try (Cursor row = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            file = new File(row.getString(0));
        }
        // The folders of that path may not exist yet.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the picked uri back to the original request as an OK result, as a gallery app
        // would.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));

        form.findViewById(R.id.btn_save).performClick();
        // The edit fragment closing marks that the save's reply was handled.
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("fragment_edit_profile") == null);
        assertEquals("Profile Updated", ShadowToast.getTextOfLatestToast());
        shown = texts(profile);
        for (String part : new String[]{"Asha Kapoor", "Male", "20/5/1991", "Goa"})
            assertTrue(shown, shown.contains(part));
        // The stored user holds the chosen state in its jobProfile field, and the photo as a URL
        // under /appimages/users/ for user 1.
        JsonObject stored = server.user("1");
        assertEquals("Asha Kapoor", stored.get("userName").getAsString());
        assertEquals("Goa", stored.get("jobProfile").getAsString());
        assertTrue(stored.get("photo").getAsString().endsWith("/appimages/users/1.jpg"));
        // Fetching that URL and decoding it gives back the 16-pixel width, so the upload carried
        // the picked image itself.
        try (InputStream photo = new URL(stored.get("photo").getAsString()).openStream()) {
            assertEquals(16, BitmapFactory.decodeStream(photo).getWidth());
        }
    }

    @Test
    public void referralCodeApplies() throws Exception {
        // Logging in an unknown 10-digit number makes the backend create a user with no name and
        // an unused referral, before any screen opens.
        Common login = new Common();
        login.setApiName("Login");
        login.setObject("{\"mobile\":\"9123456780\"}");
        new HttpInvoker().loadFromNetwork(login);
        String userId = server.userByMobile("9123456780").get("userId").getAsString();
        logIn(userId);
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        settle();
        // The referral checkbox is shown for this user, and clicking it brings up the code field.
        View referral = screen.findViewById(R.id.chk_referral);
        assertEquals(View.VISIBLE, referral.getVisibility());
        referral.performClick();
        EditText code = screen.findViewById(R.id.edt_code);

        // a wrong code is refused
        code.setText("NOPE99");
        screen.findViewById(R.id.btn_apply).performClick();
        waitUntil(() -> "Invalid referral code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("unused", server.user(userId).get("referStatus").getAsString());

        // The backend marks the referral pending only when the code matches another user's
        // referral code.
        code.setText("ASHA50");
        screen.findViewById(R.id.btn_apply).performClick();
        waitUntil(() -> "Profile Updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("pending", server.user(userId).get("referStatus").getAsString());
        assertEquals(View.INVISIBLE, referral.getVisibility());
    }

    /** An update whose screen goes (as on a rotation) before its reply comes drops the reply. */
    @Test
    public void updatesLeftBeforeTheirReplyDropIt() throws Exception {
        logIn("1");
        // The controller is kept, not only the activity, so leaveBeforeReply can take the screen
        // down.
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class).setup();
        drainTasks();
        screen.get().findViewById(R.id.chk_referral).performClick();
        ((EditText) screen.get().findViewById(R.id.edt_code)).setText("RAVI50");
        leaveBeforeReply(screen, screen.get().findViewById(R.id.btn_apply));

        // A fresh screen for the edit-save case, since the first one was taken down.
        screen = Robolectric.buildActivity(ProfileActivity.class).setup();
        drainTasks();
        shadowOf(screen.get()).clickMenuItem(R.id.action_edit);
        settle();
        leaveBeforeReply(screen, screen.get().getSupportFragmentManager().findFragmentByTag("fragment_edit_profile").getView().findViewById(R.id.btn_save));
    }
}
