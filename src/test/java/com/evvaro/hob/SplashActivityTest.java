/*
 * Tests that the splash screen starts MainActivity after a wait and finishes itself, and that the
 * started main screen holds a home fragment whose gallery has three items. Pressing Back during
 * the splash must start nothing.
 */
package com.evvaro.hob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashOpensMainScreenWithTheWallpaperGallery() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        Intent started = null;
        // The test polls every 100 ms with real sleeps, for up to 10 s, until the splash has
        // started something.
        for (int waited = 0; started == null && waited < 10000; waited += 100) {
            Thread.sleep(100);
            started = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("MainActivity started after the splash time", started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building MainActivity from the started intent checks that this very intent leads to the
        // home screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        assertNotNull(home);
        Gallery gallery = (Gallery) home.getView().findViewById(R.id.gallery);
        assertEquals(3, gallery.getAdapter().getCount());
    }

    @Test
    public void backDuringTheSplashOpensNothing() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.onBackPressed();
        // Three seconds of real waiting give a start time to show up if Back had not stopped it.
        Thread.sleep(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
