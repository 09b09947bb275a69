/*
 * Stores app settings and session data in the default SharedPreferences, which it reaches through
 * the context of the ApplicationHelper singleton; most settings are a getter and setter pair
 * sharing one key. Login, fingerprint, language and ip setters also copy the value into the
 * helper's app-details object, and their getters refresh that copy from storage on every read, so
 * the in-memory value follows whatever was last stored. The user, printer and recent-user list are
 * kept as Gson JSON strings. Every write goes through commit(), which writes synchronously; its
 * boolean result is ignored throughout.
 */
package com.pridarix.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.models.Printer;
import com.pridarix.common.models.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PreferenceUtil {
    /**
     * Absent key counts as logged out (false), and the value read overwrites the login flag held
     * in app details.
     */
    public static boolean getLogin() {
        ApplicationHelper helper = ApplicationHelper.getInstance();
        Context context = helper.getContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean is_login = preferences.getBoolean("is_login", false);
        helper.getAppDetails().setLogin(is_login);
        return is_login;
    }

    /**
     * Memory is updated before storage, so the app-details flag changes even if the commit later
     * fails.
     */
    public static void setLogin(boolean is_login) {
        ApplicationHelper helper = ApplicationHelper.getInstance();
        Context context = helper.getContext();
        helper.getAppDetails().setLogin(is_login);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_login", is_login);

        // Logging out drops the stored user JSON in the same commit as the flag and clears the
        // helper's user, so a later getUser returns null; logging in with true leaves any stored
        // user untouched.
        if (!is_login) {
            editor.remove("user");
            helper.setUser(null);
        }
        editor.commit();
    }

    /**
     * Same pattern as getLogin under its own key: missing means false, and the result is mirrored
     * into app details.
     */
    public static boolean getFingerPrint() {
        ApplicationHelper helper = ApplicationHelper.getInstance();
        Context context = helper.getContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean finger_print = preferences.getBoolean("is_finger_print", false);
        helper.getAppDetails().setFingerPrint(finger_print);
        return finger_print;
    }

    public static void setFingerPrint(boolean finger_print) {
        ApplicationHelper helper = ApplicationHelper.getInstance();
        Context context = helper.getContext();
        helper.getAppDetails().setFingerPrint(finger_print);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_finger_print", finger_print);
        editor.commit();
    }

    /**
     * Returns null when nothing was ever stored; in that case the helper's current user is left as
     * it is rather than cleared, and only a present key replaces it with the parsed object.
     */
    public static User getUser() {
        User user = null;

        ApplicationHelper helper = ApplicationHelper.getInstance();
        Context context = helper.getContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences.contains("user")) {
            String json = preferences.getString("user", null);
            user = new Gson().fromJson(json, User.class);
            helper.setUser(user);
        }
        return user;
    }

    /**
     * Sets the in-memory user first, then persists the whole object as JSON under the same key
     * getUser reads.
     */
    public static void setUser(User user) {
        ApplicationHelper helper = ApplicationHelper.getInstance();
        Context context = helper.getContext();
        helper.setUser(user);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user", new Gson().toJson(user));
        editor.commit();
    }

    /**
     * Reading consumes the flag: the first call on a fresh store sees the default true, writes
     * false, and returns true, so every later call returns false. Calling it just to check state
     * therefore uses up the first-visit answer.
     */
    public static boolean isFirstVisit() {
        ApplicationHelper helper = ApplicationHelper.getInstance();
        Context context = helper.getContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean is_first_visit = preferences.getBoolean("first_visit", true);
        if (is_first_visit) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("first_visit", false);
            editor.commit();
        }
        return is_first_visit;
    }

    /**
     * Defaults to on when never set; unlike login or language, this value is not mirrored into app
     * details.
     */
    public static boolean getSound() {
        ApplicationHelper helper = ApplicationHelper.getInstance();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(helper.getContext());
        return preferences.getBoolean("sound", true);
    }

    /**
     * Only persists the flag; callers that cache the sound setting must refresh it themselves.
     */
    public static void setSound(boolean sound) {
        ApplicationHelper helper = ApplicationHelper.getInstance();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(helper.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("sound", sound);
        editor.commit();
    }

    /**
     * Defaults to on when never set, and is read straight from storage without an in-memory copy.
     */
    public static boolean getVibrate() {
        ApplicationHelper helper = ApplicationHelper.getInstance();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(helper.getContext());
        return preferences.getBoolean("vibrate", true);
    }

    public static void setVibrate(boolean vibrate) {
        ApplicationHelper helper = ApplicationHelper.getInstance();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(helper.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("vibrate", vibrate);
        editor.commit();
    }

    /**
     * Uses the plural key notifications; missing means enabled.
     */
    public static boolean getNotification() {
        ApplicationHelper helper = ApplicationHelper.getInstance();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(helper.getContext());
        return preferences.getBoolean("notifications", true);
    }

    public static void setNotification(boolean notifications) {
        ApplicationHelper helper = ApplicationHelper.getInstance();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(helper.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("notifications", notifications);
        editor.commit();
    }

    /**
     * Falls back to en when unset and mirrors the result into app details, so that object holds a
     * language even before setLanguage is ever called.
     */
    public static String getLanguage() {
        ApplicationHelper helper = ApplicationHelper.getInstance();
        Context context = helper.getContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String lang = preferences.getString("lang", "en");
        helper.getAppDetails().setLanguage(lang);
        return lang;
    }

    public static void setLanguage(String lang) {
        ApplicationHelper helper = ApplicationHelper.getInstance();
        Context context = helper.getContext();
        helper.getAppDetails().setLanguage(lang);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lang", lang);
        editor.commit();
    }

    /**
     * Returns the stored host, or the built-in default when none was saved, and mirrors it into
     * app details.
     */
    public static String getIp() {
        ApplicationHelper helper = ApplicationHelper.getInstance();
        Context context = helper.getContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String ip = preferences.getString("ip", "api.example");

        helper.getAppDetails().setIp(ip);
        return ip;
    }

    /**
     * A new host takes effect in app details immediately and is also persisted for the next start.
     */
    public static void setIp(String ip) {
        ApplicationHelper helper = ApplicationHelper.getInstance();
        Context context = helper.getContext();
        helper.getAppDetails().setIp(ip);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ip", ip);
        editor.commit();
    }

    /**
     * Returns null, not an empty list, when the key was never written. The TypeToken supplies the
     * full List<String> type that Gson needs to deserialize the JSON array, since the generic
     * argument is erased at runtime.
     */
    public static List<String> getRecentUsers() {
        List<String> users = null;
        ApplicationHelper helper = ApplicationHelper.getInstance();
        Context context = helper.getContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences.contains("users")) {
            String json = preferences.getString("users", null);
            Type type = new TypeToken<List<String>>() {
            }.getType();
            users = new Gson().fromJson(json, type);
        }
        return users;
    }

    /**
     * Appends a username to the stored list only if it is absent, keeping insertion order with no
     * size limit. Example: stored ["a"], adding "b" writes ["a","b"]; adding "a" again writes
     * nothing, and the opened editor is simply discarded.
     */
    public static void setRecentUsers(String user) {
        List<String> users = null;
        ApplicationHelper helper = ApplicationHelper.getInstance();
        Context context = helper.getContext();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        users = getRecentUsers();
        if (users == null) users = new ArrayList<>();

        if (!users.contains(user)) {
            users.add(user);
            editor.putString("users", new Gson().toJson(users));
            editor.commit();
        }
    }

    /**
     * Takes the context from the caller rather than the helper; missing key means unlocked.
     */
    public static boolean getLock(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("lock_device", false);
    }

    /**
     * Persists only; there is no in-memory copy of the lock flag to update.
     */
    public static void setLock(boolean lock) {
        ApplicationHelper helper = ApplicationHelper.getInstance();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(helper.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("lock_device", lock);
        editor.commit();
    }

    /**
     * A missing, empty or whitespace-only value yields null; anything else is parsed as a Printer.
     */
    public static Printer getPrinter() {
        Printer printer = null;

        ApplicationHelper helper = ApplicationHelper.getInstance();
        Context context = helper.getContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String str_printer = preferences.getString("printer", null);
        if (str_printer != null && str_printer.trim().length() > 0) {
            printer = new Gson().fromJson(str_printer, Printer.class);
        }
        return printer;
    }

    /**
     * Overwrites the stored printer with its JSON form and keeps no in-memory copy, so getPrinter
     * reparses it on each call.
     */
    public static void setPrinter(Printer printer) {
        ApplicationHelper helper = ApplicationHelper.getInstance();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(helper.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("printer", new Gson().toJson(printer));
        editor.commit();
    }
}
