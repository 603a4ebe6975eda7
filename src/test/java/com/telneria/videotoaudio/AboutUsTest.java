/*
 * Robolectric tests for the About Us screen, opened from the home screen's about card. The first
 * test checks the title and that four text views use the application's shared typeface. It then
 * checks that tapping privacy shows the web layout with a URL containing "privacy-policy", and
 * that Back first hides that layout and only the second Back closes the screen. The second test
 * follows AppController.adPos across three privacy taps.
 */
package com.telneria.videotoaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telneria.videotoaudio.activities.AboutUs;
import com.telneria.videotoaudio.activities.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {
    @Test
    public void privacyOpensPolicyThatBackClosesBeforeLeaving() {
        View card = Phone.launch().findViewById(R.id.card_about);
        card.performClick();
        AboutUs about = (AboutUs) Phone.next((android.app.Activity) card.getContext());
        assertEquals("About Us", about.getSupportActionBar().getTitle());
        for (int id : new int[]{R.id.appname, R.id.description, R.id.version, R.id.privacy}) {
            // assertSame requires the very same Typeface object held by AppController, not an
            // equal one.
            assertSame(((AppController) about.getApplication()).faceContent, ((TextView) about.findViewById(id)).getTypeface());
        }
        about.findViewById(R.id.privacy).performClick();
        assertEquals(View.VISIBLE, about.findViewById(R.id.web_layout).getVisibility());
        assertTrue(shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl().contains("privacy-policy"));
        // The first Back only hides the web view; the screen must stay open.
        about.onBackPressed();
        assertEquals(View.GONE, about.findViewById(R.id.web_layout).getVisibility());
        assertFalse(about.isFinishing());
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }

    @Test
    public void everyThirdPrivacyOpenShowsInterstitial() {
        View card = Phone.launch().findViewById(R.id.card_about);
        card.performClick();
        AboutUs about = (AboutUs) Phone.next((android.app.Activity) card.getContext());
        // The counter after each tap: 1, then 2, then back to 0 on the third tap.
        int[] expected = {1, 2, 0};
        for (int count : expected) {
            about.findViewById(R.id.privacy).performClick();
            assertEquals(count, AppController.adPos);
        }
    }
}
