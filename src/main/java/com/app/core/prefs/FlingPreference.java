package com.app.core.prefs;

import android.content.SharedPreferences;

public final class FlingPreference extends BooleanPreference {

    public FlingPreference(final SharedPreferences preferences) {
        // Reads the ENABLE_FLING key and passes true as the default.
        super(preferences, "ENABLE_FLING", true);
    }

    /**
     * Does the user want to use the fling gesture?
     */
    public boolean isFlingEnabled() {
        return readValue();
    }

}
