/*
 * Gives the app one shared handle on a private preferences file: init builds the single instance
 * from an Activity and stores it in the public static field, and callers then read flags and
 * values through that field. Boolean flags default to true when unset, and string arrays are
 * stored as one pipe-joined string. The shutter, fling and preview-animation wrappers all read and
 * write the same preferences object as the direct getters.
 */
package com.ixbetor.livefx;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.app.core.prefs.FlingPreference;
import com.app.core.prefs.KeyedBooleanPreference;
import com.app.core.prefs.PreviewAnimPreference;

import java.util.ArrayList;
import java.util.Map;

/**
 * Wraps the Android shared preferences to help simplify access to my app's preferences.
 *
 */
public final class AppSettings {

    /**
     * Stays null until init runs, so init must be called before any caller reads settings through
     * it.
     */
    public static AppSettings instance;

    private final SharedPreferences prefs;
    private final KeyedBooleanPreference shutterSound;
    private final FlingPreference flingPreference;
    private final PreviewAnimPreference previewAnimPreference;


    private AppSettings(SharedPreferences prefs) {
        this.prefs = prefs;
        this.shutterSound = new KeyedBooleanPreference(prefs, "SHUTTER_SOUND");
        this.flingPreference = new FlingPreference(prefs);
        this.previewAnimPreference = new PreviewAnimPreference(prefs);
    }

    public static void init(Activity app) {
        // Each call replaces the instance; code that kept a reference to the earlier one keeps
        // using it.
        instance = new AppSettings(app.getSharedPreferences("eaw_race_pilot", Context.MODE_PRIVATE));
    }

    public final boolean isVibrateEnabled() {
        return prefs.getBoolean("vibrate", true);
    }

    public final boolean isSfxEnabled() {
        return prefs.getBoolean("sfx", true);
    }

    /**
     * Joins the elements with '|' and commits synchronously, so an element that itself contains
     * '|' comes back split: {"a|b","c"} reads back as {"a","b","c"}.
     */
    public final void putStringArray(String key, String[] arr) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            if (i > 0)
                buffer.append('|');
            buffer.append(arr[i]);
        }
        String value = buffer.toString();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Splits on a literal pipe. A missing key reads as the empty string, which yields a
     * one-element array holding "", not an empty array; trailing empty elements are dropped, so
     * {"a",""} is stored as "a|" and reads back as {"a"}.
     */
    public final String[] getStringArray(String key) {
        String values = prefs.getString(key, "");
        return values.split("[|]");
    }

    public final void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    public final ArrayList getCustomShaderNames() {
        ArrayList list = new ArrayList();
        Map all = prefs.getAll();
        for (Object key : all.keySet()) {
            String stringKey = (String)key;
            // Strips the 6-character prefix and the 8-character suffix, so "CustomWaves_shaders"
            // yields "Waves" and "Custom_shaders" yields an empty name.
            if (stringKey.startsWith("Custom") && stringKey.endsWith("_shaders")) {
                list.add(stringKey.substring(6, stringKey.length() - 8));
            }
        }
        return list;
    }

    public final float getScreenBrightness() {
        // The percent is stored as a string, so "75" gives 0.75; a value that is not an integer
        // throws NumberFormatException.
        int percent = Integer.parseInt(prefs.getString("screenBrightness", "100"));
        return percent / 100f;
    }

    public final KeyedBooleanPreference getShutterSound() {
        return shutterSound;
    }

    public final FlingPreference getFlingPreference() {
        return flingPreference;
    }

    public final PreviewAnimPreference getPreviewAnimPreference() {
        return previewAnimPreference;
    }

}
