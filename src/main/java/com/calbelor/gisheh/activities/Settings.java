/*
 * Defines the SharedPreferences key names and writes boolean settings to the default
 * SharedPreferences. setDefaults, reached through firstRun, stores fixed starting values for four
 * keys, and saveSettings copies the four checkbox states into those same keys. Both write with a
 * synchronous commit, and onPreferenceClick consumes no clicks.
 */
package com.calbelor.gisheh.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

@SuppressWarnings("deprecation")
public class Settings extends PreferenceActivity implements Preference.OnPreferenceClickListener {

    CheckBoxPreference save_username;
    CheckBoxPreference load_images;
    CheckBoxPreference fix_farsi;
    CheckBoxPreference auto_update;

    /**
     * Log tag used by saveSettings.
     */
    public static final String CLASS_TAG = "Settings";
    //SharedPreferences keys
    public static final String PREF_SAVE_USERNAME = "pref_save_username";
    public static final String PREF_LOGIN_LOGOUT = "pref_login_logout";
    public static final String PREF_LOAD_IMAGES = "pref_image_load";
    public static final String PREF_ALW = "pref_alw";
    public static final String PREF_UPDATE = "pref_update";
    public static final String PREF_CLEAR_ARCHIVES = "pref_clear_archives";
    public static final String PREF_CLEAR_REPORTS = "pref_clear_reports";
    public static final String PREF_RESET = "pref_reset";
    public static final String PREF_AUTOMATIC_UPDATE = "pref_automatic_update";
    public static final String PREF_VERSION = "pref_version";

    /**
     * Only writes the defaults, which overwrites any values already stored under those four keys.
     */
    public static void firstRun(Context context) {
        setDefaults(context);
    }

    public static void setDefaults(Context context) {
        // default SharedPreferences of the application
        SharedPreferences appSettings = PreferenceManager.getDefaultSharedPreferences(context);
        // creating the SharedPreferences Editor for storing default settings
        SharedPreferences.Editor pref_editor = appSettings.edit();
        // default save username preference value is true
        pref_editor.putBoolean(PREF_SAVE_USERNAME, true);
        // default load images preference value is true
        pref_editor.putBoolean(PREF_LOAD_IMAGES, true);
        // default alw preference value is false
        pref_editor.putBoolean(PREF_ALW, false);
        // default automatic update preference value is true
        pref_editor.putBoolean(PREF_AUTOMATIC_UPDATE, true);

        // commit writes to storage synchronously, so the defaults are persisted by the time this
        // returns.
        pref_editor.commit();
    }

    public void saveSettings() {

        SharedPreferences appSettings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor pref_editor = appSettings.edit();

        pref_editor.putBoolean(PREF_SAVE_USERNAME, save_username.isChecked());
        pref_editor.putBoolean(PREF_LOAD_IMAGES, load_images.isChecked());
        // The fix_farsi checkbox is stored under PREF_ALW, the key that setDefaults sets to false.
        pref_editor.putBoolean(PREF_ALW, fix_farsi.isChecked());
        pref_editor.putBoolean(PREF_AUTOMATIC_UPDATE, auto_update.isChecked());



        // Keys not written here keep their previous values.
        pref_editor.commit();

        Log.d(CLASS_TAG, "Saved Settings on SharedPreferences");
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning false leaves the click unconsumed, so the preference's normal handling still
        // runs.
        return false;
    }
}
