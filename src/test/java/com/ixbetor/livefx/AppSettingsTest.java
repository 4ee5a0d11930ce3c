/*
 * Checks AppSettings' string-array store. An array put under a key reads back whole, a missing key
 * reads back as a single empty string, and getCustomShaderNames lists only keys shaped
 * Custom<name>_shaders, dropping a name once its key is removed.
 */
package com.ixbetor.livefx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    @Test
    public void customChainsAreStoredAsStringArraysUnderTheirNames() {
        // AppSettings.instance is used only after init has been given an Activity context.
        AppSettings.init(Robolectric.buildActivity(Activity.class).get());
        AppSettings settings = AppSettings.instance;
        settings.putStringArray("CustomWaves_shaders", new String[] {"Blur", "Sobel"});
        // "Other" lacks the Custom…_shaders shape, so it is left out of the custom names. From
        // "CustomWaves_shaders" only "Waves" is listed.
        settings.putStringArray("Other", new String[] {"x"});

        assertArrayEquals(new String[] {"Blur", "Sobel"}, settings.getStringArray("CustomWaves_shaders"));
        assertArrayEquals(new String[] {""}, settings.getStringArray("Missing"));
        assertEquals(java.util.Collections.singletonList("Waves"), settings.getCustomShaderNames());

        settings.remove("CustomWaves_shaders");
        assertEquals(0, settings.getCustomShaderNames().size());
    }
}
