package com.app.core.prefs;

import android.content.SharedPreferences;

/**
 * A boolean preference entry under a given key, defaulting to true, that is read from a {@link SharedPreferences} instance.
 */
public final class KeyedBooleanPreference extends BooleanPreference {

    public KeyedBooleanPreference(final SharedPreferences preferences, final String key) {
        // The caller chooses the key, and true is passed as the default, as in the fixed-key
        // preferences.
        super(preferences, key, true);
    }

    public boolean isEnabled() {
        return readValue();
    }
}
