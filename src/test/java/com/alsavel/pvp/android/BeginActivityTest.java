package com.alsavel.pvp.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.alsavel.pvp.android.activities.BeginActivity;
import com.google.ads.consent.ConsentInformation;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeginActivityTest {
    @Before
    public void freshConsent() {
        // The consent stub is a static singleton; resetting keeps a location, status or failure
        // set elsewhere from carrying over.
        ConsentInformation.reset();
    }

    @Test
    public void launcherShowsHomeTabWithUrlField() {
        BeginActivity activity = Robolectric.buildActivity(BeginActivity.class).setup().get();
        // Runs work posted to the main looper during setup before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        EditText url = activity.findViewById(R.id.url_field);
        assertNotNull(url);
    }
}
