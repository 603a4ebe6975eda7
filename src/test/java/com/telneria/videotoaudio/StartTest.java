/*
 * Checks how MainActivity behaves when it starts: Phone.launch goes through Splash to the home
 * cards with their font and banner, asks for storage permission and answers with toasts, and takes
 * a second back press as exit. The notification tests skip Splash and build MainActivity directly
 * with the server-notification extras. That notification either launches an installed package's
 * launcher activity or views a link. Assertions rely on Robolectric recording toasts and started
 * intents, not on any screen being drawn.
 */
package com.telneria.videotoaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.ads.AdView;
import com.telneria.videotoaudio.activities.AppController;
import com.telneria.videotoaudio.activities.MainActivity;
import com.telneria.videotoaudio.fragments.Selection_Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Sent as the notification's "packagename" extra; when nothing matching is installed, this
     * exact string must come back as the viewed data.
     */
    private static final String STORE_URL = "https://market.example.com/details?id=com.example.player";

    @Test
    public void splashOpensHomeCardsInAppFontWithBanner() {
        MainActivity main = Phone.launch();
        assertTrue(Phone.screen(main) instanceof Selection_Fragment);
        assertTrue(main.findViewById(R.id.adView) instanceof AdView);
        AppController app = (AppController) main.getApplication();
        // Six home-card labels; each must have text and hold the very Typeface instance the
        // application keeps, because assertSame compares identity, not just the same font.
        int[] labels = {R.id.select_video_text, R.id.convetred_audios_text, R.id.cut_audios_text,
                R.id.cut_video_text, R.id.trimed_videos_text, R.id.card_about_text};
        for (int id : labels) {
            TextView label = main.findViewById(id);
            assertFalse(label.getText().toString().isEmpty());
            assertSame(app.faceContent, label.getTypeface());
        }
    }

    @Test
    public void storagePermissionIsAskedWithToastOnGrantAndDenial() {
        MainActivity main = Phone.launch();
        // The launch's first permission request must be for writing storage; its request code is
        // read back so the replies below reach the activity as the system's answer would.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Calling the callback directly runs the activity's grant and denial branches in turn,
        // each checked through the latest toast text.
        main.onRequestPermissionsResult(code, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("permission has been granted.", ShadowToast.getTextOfLatestToast());
        main.onRequestPermissionsResult(code, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[WARN] permission is not grunted.", ShadowToast.getTextOfLatestToast());

        // The dialog's denial comes back and the screen resumes: it is not asked again.
        Intent dialog = shadowOf(main).getNextStartedActivity();
        // Robolectric records the permission request as a started activity; answering it with the
        // two request-permissions extras delivers a denial through the activity's result path.
        shadowOf(main).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        // Counted before the pause and resume, so any toast shown on resuming would make the count
        // differ.
        int toasts = ShadowToast.shownToastCount();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        MainActivity main = Phone.launch();
        main.onBackPressed();
        assertEquals("Please Click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Idling 2100 ms moves the clock past the two-second window, so the next press counts as a
        // first press again; only the third press, made at once, finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void notificationLaunchesInstalledApp() {
        // A package with an activity that answers MAIN and LAUNCHER, so the package manager can
        // resolve a launch for "com.example.player".
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.player";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName("com.example.player", "com.example.player.Home");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);

        Intent started = notified();
        assertNotNull(started);
        assertEquals("com.example.player", started.getComponent().getPackageName());
    }

    @Test
    public void notificationOpensStoreUrlWhenAppIsMissing() {
        Intent started = notified();
        // With nothing installed, the intent is an implicit VIEW of the link, with no component
        // chosen.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(STORE_URL, started.getDataString());
        assertNull(started.getComponent());

        // A link that nothing installed can view is told, not a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        notified();
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a fresh MainActivity from a notification intent and returns the first started intent
     * that is not a permission request, or null if none was started.
     */
    private static Intent notified() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("SERVER_NOTIFICATION", true).putExtra("packagename", STORE_URL);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        Intent started = shadowOf(main).getNextStartedActivity();
        // Permission requests show up as started intents whose action ends in REQUEST_PERMISSIONS
        // and are skipped; an intent with no action is kept.
        while (started != null && started.getAction() != null && started.getAction().endsWith("REQUEST_PERMISSIONS")) {
            started = shadowOf(main).getNextStartedActivity();
        }
        return started;
    }
}
