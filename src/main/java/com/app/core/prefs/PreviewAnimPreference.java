/*
 * Reads the ENABLE_PREVIEW_ANIM flag through BooleanPreference, which answers true when the key
 * has never been stored.
 */
package com.app.core.prefs;

import android.content.SharedPreferences;

public final class PreviewAnimPreference extends BooleanPreference {

    public PreviewAnimPreference(final SharedPreferences preferences) {
        super(preferences, "ENABLE_PREVIEW_ANIM", true);
    }

    /**
     * Does the user want the preview animation?
     */
    public boolean isPreviewAnimEnabled() {
        return readValue();
    }

}
