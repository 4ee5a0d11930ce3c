package com.app.core.prefs;

import android.content.SharedPreferences;

/**
 * Base class for preference adapters that read from a {@link SharedPreferences} instance.
 */
public abstract class PreferencesHolder {
    /**
     * Set once in the constructor and never replaced, so every read goes to the same preferences
     * instance.
     */
    private final SharedPreferences preferences;

    public PreferencesHolder(final SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Final so that no subclass can read from a different store than the one given to the
     * constructor.
     */
    public final SharedPreferences getPreferences() {
        return this.preferences;
    }
}
