package com.app.core.prefs;

import android.content.SharedPreferences;

/**
 * Specialization of the {@link PreferencesHolder} that reads a boolean preference, falling back to the default value on failure.
 */
public abstract class BooleanPreference extends PreferencesHolder {
    private final String key;
    private final boolean defaultValue;

    /**
     * Each subclass fixes its own key here and then reads only through readValue().
     */
    public BooleanPreference(final SharedPreferences preferences, final String key,
                              final boolean defaultValue) {
        super(preferences);
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * Returns the value stored under key, or defaultValue when the key is absent; a
     * NumberFormatException during the read also yields defaultValue.
     */
    protected final boolean readValue() {
        try {
            final boolean result = getPreferences().getBoolean(key, defaultValue);
            // The formatted message is built but not used.
            String.format("CheckboxPreferenceAdapter %s = %s", key, result);
            return result;
        } catch (final NumberFormatException ignored) {
            return defaultValue;
        }
    }
}
