/*
 * Exercises sign-in on LoginActivity against the backend, which texts a six-digit code per request
 * and keeps the last text for each number. The phone form leads to the verify form. A known user
 * finishes there, while a number with no name and email goes on to a sign-up form. The two launch
 * options used lead to ProfileActivity and ReferAndEarnActivity. The code is either typed or
 * filled in from an incoming SMS, built here as a raw GSM PDU broadcast. A last test leaves each
 * network step's screen before its reply arrives.
 */
package com.valnolio.b2c;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in from LoginActivity, for a stored user and for a new one. */
public class SignInTest extends AppTest {

    /**
     * Matched exactly by findFragmentByTag, spaces included.
     */
    private static final String VERIFY = "fragment_verify_sign _in", SIGN_UP = "fragment_sign _up";

    private ActivityController<LoginActivity> loginScreen(String option) {
        Intent intent = new Intent(app, LoginActivity.class).putExtra("option", option);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    private LoginActivity launchLogin(String option) {
        return loginScreen(option).get();
    }

    /**
     * Waits until the tagged fragment exists and is resumed, so its view takes input, then looks
     * it up again to return it.
     */
    private static Fragment waitForFragment(final LoginActivity login, final String tag) throws Exception {
        waitUntil(() -> {
            Fragment fragment = login.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment != null && fragment.isResumed();
        });
        return login.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void waitForFinish(final LoginActivity login) throws Exception {
        waitUntil(login::isFinishing);
    }

    /** Sends the phone number from the sign-in form and returns the verify form. */
    private static Fragment sendCode(LoginActivity login, String phone) throws Exception {
        ((EditText) login.findViewById(R.id.edt_phone_number)).setText(phone);
        login.findViewById(R.id.btn_send_code).performClick();
        return waitForFragment(login, VERIFY);
    }

    /**
     * The code follows ": " in the text, so "Your verification code is: 048213" gives "048213".
     */
    private String codeSentTo(String mobile) {
        String sms = server.lastSms(mobile);
        return sms.substring(sms.indexOf(": ") + 2);
    }

    @Test
    public void storedUserSignsInWithTheCodeFromTheSms() throws Exception {
        LoginActivity login = launchLogin("profile");
        EditText edtPhone = login.findViewById(R.id.edt_phone_number);
        // Nine digits fail the phone check and set the field's error.
        edtPhone.setText("987654321");
        login.findViewById(R.id.btn_send_code).performClick();
        assertEquals("Please enter valid phone number", String.valueOf(edtPhone.getError()));

        Fragment verify = sendCode(login, "9876543210");
        String code = codeSentTo("9876543210");
        EditText edtCode = verify.getView().findViewById(R.id.edt_code);
        // Swaps the first digit for one it cannot be, so the guess always differs: 482913 becomes
        // 182913, and 182913 becomes 282913.
        String wrong = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
        edtCode.setText(wrong);
        verify.getView().findViewById(R.id.btn_verify).performClick();
        waitUntil(() -> edtCode.getError() != null);
        assertEquals("Incorrect code", String.valueOf(edtCode.getError()));
        assertFalse(PreferenceUtil.getLogin());

        // An SMS from another sender is ignored; the app's SMS fills in the code and verifies it.
        app.sendBroadcast(sms("AD-OTHERS", server.lastSms("9876543210")));
        // settle runs the receiver's work, so an unchanged field shows the foreign sender was
        // ignored.
        settle();
        assertEquals(wrong, edtCode.getText().toString());
        // The same text from the expected sender fills in the code and verifies it with no click,
        // which finishes the screen.
        app.sendBroadcast(sms("VM-DELZYO", server.lastSms("9876543210")));
        waitForFinish(login);

        assertEquals(code, edtCode.getText().toString());
        assertTrue(PreferenceUtil.getLogin());
        assertEquals("1", PreferenceUtil.getUser().getUserId());
        assertEquals(ProfileActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newUserSignsUpWithReferralCode() throws Exception {
        // A new number has no name and email, so verification leads on to the sign-up form while
        // the user is still logged out.
        LoginActivity login = launchLogin("rne");
        Fragment verify = sendCode(login, "9123456780");
        ((EditText) verify.getView().findViewById(R.id.edt_code)).setText(codeSentTo("9123456780"));
        verify.getView().findViewById(R.id.btn_verify).performClick();
        Fragment signUp = waitForFragment(login, SIGN_UP);
        assertFalse(PreferenceUtil.getLogin());

        ((EditText) signUp.getView().findViewById(R.id.edt_name)).setText("Ravi Kumar");
        ((EditText) signUp.getView().findViewById(R.id.edt_email)).setText("ravi.kumar@example.com");
        signUp.getView().findViewById(R.id.chk_referral).performClick();
        EditText edtReferral = signUp.getView().findViewById(R.id.edt_code);
        assertTrue(edtReferral.isShown());
        edtReferral.setText("ASHA50");
        // a reply with another status is refused, and the next attempt still sends this user
        replyWith("{\"status\":\"user_not_updated\"}");
        signUp.getView().findViewById(R.id.btn_finish).performClick();
        waitUntil(() -> "Error in updating user".equals(ShadowToast.getTextOfLatestToast()));
        // The retry reaches the server, which stores the name, the email and a pending referral,
        // as asserted below.
        replyWith(null);
        signUp.getView().findViewById(R.id.btn_finish).performClick();
        waitForFinish(login);

        JsonObject stored = server.userByMobile("9123456780");
        assertEquals("Ravi Kumar", stored.get("userName").getAsString());
        assertEquals("ravi.kumar@example.com", stored.get("email").getAsString());
        assertEquals("pending", stored.get("referStatus").getAsString());
        assertTrue(PreferenceUtil.getLogin());
        assertEquals(stored.get("userId").getAsString(), ApplicationHelper.getInstance().getUser().getUserId());
        // The "rne" launch option leads to ReferAndEarnActivity, where "profile" led to
        // ProfileActivity.
        assertEquals(ReferAndEarnActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // No push token is issued here, so none is registered.
        settle();
        assertNull(server.userByMobile("9123456780").get("gcmRegistrationId"));
    }

    /** Each step whose screen goes (as on a rotation) before its reply comes drops the reply. */
    @Test
    public void stepsLeftBeforeTheirReplyDropIt() throws Exception {
        ActivityController<LoginActivity> login = loginScreen("profile");
        ((EditText) login.get().findViewById(R.id.edt_phone_number)).setText("9876543210");
        leaveBeforeReply(login, login.get().findViewById(R.id.btn_send_code));

        // Resend and verify both need the verify form, so each run starts a fresh screen, sends a
        // code and types the real one.
        for (int button : new int[]{R.id.btn_resend, R.id.btn_verify}) {
            login = loginScreen("profile");
            Fragment verify = sendCode(login.get(), "9876543210");
            ((EditText) verify.getView().findViewById(R.id.edt_code)).setText(codeSentTo("9876543210"));
            leaveBeforeReply(login, verify.getView().findViewById(button));
        }

        // The new number gets to the sign-up form, whose finish button is the last step left to
        // test.
        login = loginScreen("profile");
        Fragment verify = sendCode(login.get(), "9123456780");
        ((EditText) verify.getView().findViewById(R.id.edt_code)).setText(codeSentTo("9123456780"));
        verify.getView().findViewById(R.id.btn_verify).performClick();
        Fragment signUp = waitForFragment(login.get(), SIGN_UP);
        ((EditText) signUp.getView().findViewById(R.id.edt_name)).setText("Ravi Kumar");
        ((EditText) signUp.getView().findViewById(R.id.edt_email)).setText("ravi.kumar@example.com");
        leaveBeforeReply(login, signUp.getView().findViewById(R.id.btn_finish));
    }

    /** The SMS_RECEIVED broadcast the telephony stack sends for a GSM SMS-DELIVER. */
    private static Intent sms(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                          // no SMSC address
        pdu.write(0x04);                          // SMS-DELIVER, no more messages
        // Alphanumeric addresses count semi-octets of the packed bytes: nine characters pack into
        // (63 + 7) / 8 = 8 bytes, written as 16.
        pdu.write(2 * pack7(sender).length);      // address length, semi-octets
        pdu.write(0xD0);                          // alphanumeric sender
        pdu.write(pack7(sender), 0, pack7(sender).length);
        pdu.write(0x00);                          // protocol id
        pdu.write(0x00);                          // GSM 7-bit data coding
        pdu.write(new byte[]{0x42, 0x21, 0x01, 0x01, 0x00, 0x00, 0x00}, 0, 7); // service centre time stamp
        pdu.write(text.length());                 // user data length, septets
        pdu.write(pack7(text), 0, pack7(text).length);
        // The "3gpp" format tells the platform's SMS parsing to read the PDU as GSM rather than
        // CDMA.
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    /** GSM 7-bit packing; the texts here use only characters the default alphabet shares with ASCII. */
    private static byte[] pack7(String text) {
        // n characters need ceil(7n / 8) bytes; for example, 6 characters need (42 + 7) / 8 = 6.
        byte[] out = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            // bit is where character i starts in the packed stream.
            int bit = i * 7, septet = text.charAt(i) & 0x7f;
            // The byte cast drops the bits that overflow this byte; those bits go into the next
            // byte below.
            out[bit / 8] |= (byte) (septet << (bit % 8));
            // At offset 0 or 1 the 7 bits fit in the byte; past that they spill over. Character 1
            // starts at bit 7, so 1 bit lands in byte 0 and septet >> 1, its other 6 bits, lands
            // in byte 1.
            if (bit % 8 > 1)
                out[bit / 8 + 1] |= (byte) (septet >> (8 - bit % 8));
        }
        return out;
    }
}
