package com.telneria.videotoaudio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.telneria.videotoaudio.activities.AudioTrimmerActivity;
import com.telneria.videotoaudio.activities.MainActivity;
import com.telneria.videotoaudio.activities.Splash;
import com.telneria.videotoaudio.classes.Contants;
import com.telneria.videotoaudio.fragments.ConvertedFragment;
import com.telneria.videotoaudio.trimingvideos.TrimmerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Plays the phone for the tests: the launcher's start, pickers' answers, and real media files made
 * and measured with ffmpeg, made known to the host's media framework.
 */
public final class Phone {
    private Phone() {
    }

    /** Starts Splash as the launcher does, and the MainActivity it opens after its wait. */
    public static MainActivity launch() {
        // Each test is a new start of the app, whose process holds no player and no cut yet.
        ConvertedFragment.mediaPlayer = null;
        AudioTrimmerActivity.audio_trimed = false;
        TrimmerActivity.trimed = false;
        try {
            // Nor the FileProvider roots, which a new test's storage folder changes.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        return (MainActivity) next(splash);
    }

    /** Builds the activity of this app that the given one started, waiting for it to be started. */
    public static Activity next(Activity from) {
        Intent intent = waitFor(() -> {
            Intent started = shadowOf(from).getNextStartedActivity();
            while (started != null && started.getComponent() == null) {
                started = shadowOf(from).getNextStartedActivity();
            }
            return started;
        });
        // The media framework reads the lengths of the files that the last screen saved.
        for (File saved : outputFolder().listFiles()) {
            known(saved);
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the value is there (not null, not false), for at most a minute. */
    public static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Answers the picker that the fragment started last with the given file. */
    public static void pick(Activity activity, File file) {
        pick(activity, Uri.fromFile(file));
    }

    /** Answers the picker that the fragment started last with the given address. */
    public static void pick(Activity activity, Uri picked) {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item with the given title in the popup menu that is open. */
    public static void menuItem(String title) {
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        ListView menu = find(WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1]));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).toString().equals(title)) {
                menu.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static Fragment screen(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.screen_area);
    }

    public static File outputFolder() {
        File dir = new File(Environment.getExternalStorageDirectory(), Contants.dirName);
        dir.mkdirs();
        return dir;
    }

    /** A real video with sound, made by ffmpeg. */
    public static File video(File dir, String name, int seconds) {
        File f = new File(dir, name);
        run("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-f", "lavfi",
                "-i", "sine=frequency=440", "-t", "" + seconds, "-pix_fmt", "yuv420p", f.getPath());
        return known(f);
    }

    /** A real audio file made by ffmpeg, in the format its name's extension gives. */
    public static File audio(File dir, String name, int seconds) {
        File f = new File(dir, name);
        run("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "sine=frequency=440", "-t", "" + seconds, f.getPath());
        return known(f);
    }

    /** Tells the host's media framework the real length of the file, as a phone would read it. */
    public static File known(File f) {
        String ms = "" + durationMs(f);
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, ms);
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(Integer.parseInt(ms), 0);
        for (Uri uri : new Uri[]{Uri.parse(f.getPath()), Uri.fromFile(f)}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri), info);
        }
        return f;
    }

    public static long durationMs(File f) {
        return Math.round(Double.parseDouble(probe(f, "format=duration")) * 1000);
    }

    /** One entry that ffprobe reads from the file, such as "format=format_name". */
    public static String probe(File f, String entry) {
        return run("ffprobe", "-v", "error", "-show_entries", entry, "-of", "default=nw=1:nk=1", f.getPath()).trim();
    }

    private static String run(String... command) {
        try {
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            StringBuilder out = new StringBuilder();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String line = r.readLine(); line != null; line = r.readLine()) {
                    out.append(line).append('\n');
                }
            }
            if (p.waitFor() != 0) {
                throw new AssertionError(Arrays.toString(command) + "\n" + out);
            }
            return out.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
