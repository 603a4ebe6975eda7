/*
 * Drives the cutting flows end to end with real media: Phone makes files with ffmpeg, the tests
 * tap cards, answer pickers and menus, then build each trimmer the app starts through Phone.next.
 * A shared helper sets the seek bars and taps cut, and the MainActivity that follows is checked
 * for the screen it opens. Saved cuts are measured with ffprobe, within a few tens of
 * milliseconds. The grid test orders files by modification time across a rebuilt view, and the
 * failure test gives both trimmers a file that is not media.
 */
package com.telneria.videotoaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telneria.videotoaudio.activities.AudioTrimmerActivity;
import com.telneria.videotoaudio.activities.MainActivity;
import com.telneria.videotoaudio.activities.TrimOuterAudio;
import com.telneria.videotoaudio.fragments.ConvertedFragment;
import com.telneria.videotoaudio.fragments.TrimedVideos_Fragment;
import com.telneria.videotoaudio.trimingvideos.TrimmerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Cutting audios (from the list's edit, and from the device) and videos, and the cut videos' grid. */
@RunWith(RobolectricTestRunner.class)
public class TrimTest {
    /**
     * Each test's external storage; cut videos land in the folder below, apart from the audio
     * output folder that Phone.outputFolder gives.
     */
    private final File storage = Environment.getExternalStorageDirectory();
    private final File videos = new File(storage, "MLTrimedVideos");

    @Test
    public void editFromListSavesCutAndReturnsToConvertedAudios() {
        MainActivity main = Phone.launch();
        // Made after launch but before the list opens, so the list finds exactly this one file.
        Phone.audio(Phone.outputFolder(), "song.mp3", 4);
        main.findViewById(R.id.card_converted_audios).performClick();
        Phone.screen(main);
        RecyclerView list = main.findViewById(R.id.audio_recyclerview);
        // The list fills asynchronously; a false result keeps waitFor idling the looper and
        // retrying.
        Phone.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.iv_more).performClick();
        // Choosing Edit finishes MainActivity and starts the audio trimmer, built below from that
        // started intent.
        Phone.menuItem("Edit");
        assertTrue(main.isFinishing());

        Activity trimmer = Phone.next(main);
        assertEquals(AudioTrimmerActivity.class, trimmer.getClass());
        // Cutting 1000 to 3000 ms should save 2000 ms of audio; the .wav filter tells the cut
        // apart from the mp3 source.
        MainActivity back = cut(trimmer, 1000, 3000);
        assertTrue(Phone.screen(back) instanceof ConvertedFragment);
        File cut = Phone.outputFolder().listFiles((dir, name) -> name.endsWith(".wav"))[0];
        assertEquals(2000, Phone.durationMs(cut), 50);
        RecyclerView shown = back.findViewById(R.id.audio_recyclerview);
        // Two rows once the list is reloaded: the source and its cut.
        Phone.waitFor(() -> shown.getChildCount() == 2);
    }

    @Test
    public void cutAudioCardOpensPickedFileOrRefusesUnresolvedOne() {
        MainActivity main = Phone.launch();
        main.findViewById(R.id.card_cut_audio).performClick();
        // A content address that resolves to no file must be refused with a toast, and no trimmer
        // is started.
        Phone.pick(main, Uri.parse("content://media/external/audio/media/7"));
        assertEquals("Select Audio", ShadowToast.getTextOfLatestToast());

        File music = Phone.audio(storage, "music.mp3", 3);
        main.findViewById(R.id.card_cut_audio).performClick();
        Phone.pick(main, music);
        Activity trimmer = Phone.next(main);
        assertEquals(TrimOuterAudio.class, trimmer.getClass());
        // The picked file's path reaches the trimmer as the "PATH" extra.
        assertEquals(music.getPath(), trimmer.getIntent().getStringExtra("PATH"));
        assertTrue(Phone.screen(cut(trimmer, 500, 2500)) instanceof ConvertedFragment);
        // The source sits in the storage root, so the cut is the only file in the output folder.
        File cut = Phone.outputFolder().listFiles()[0];
        assertTrue(cut.getName().endsWith(".wav"));
        assertEquals(2000, Phone.durationMs(cut), 50);
    }

    @Test
    public void cutVideoCardSavesCutIntoGridThatOpensViewer() {
        MainActivity main = Phone.launch();
        main.findViewById(R.id.card_cut_video).performClick();
        Phone.pick(main, Uri.parse("content://media/external/video/media/7"));
        assertEquals("Select a video", ShadowToast.getTextOfLatestToast());

        File clip = Phone.video(storage, "clip.mp4", 3);
        main.findViewById(R.id.card_cut_video).performClick();
        Phone.pick(main, clip);
        Activity trimmer = Phone.next(main);
        assertEquals(TrimmerActivity.class, trimmer.getClass());
        // The length is passed as an int of milliseconds; a 3-second clip measures about 3000.
        assertEquals(Phone.durationMs(clip), trimmer.getIntent().getIntExtra("VIDEO_TOTAL_DURATION", 0));

        // Cutting 1000 to 2000 ms leaves about 1000 ms, checked with a 100 ms margin.
        MainActivity back = cut(trimmer, 1000, 2000);
        assertTrue(Phone.screen(back) instanceof TrimedVideos_Fragment);
        File cut = videos.listFiles()[0];
        assertEquals(1000, Phone.durationMs(cut), 100);
        RecyclerView grid = back.findViewById(R.id.myRecycler);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        Phone.waitFor(() -> grid.getChildCount() == 1);
        // Tapping a cut hands it to another app through the app's FileProvider, so the viewer
        // needs the read grant checked below.
        grid.getChildAt(0).findViewById(R.id.show_videos_layout).performClick();
        Intent viewer = shadowOf(back).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("com.telneria.videotoaudio.app_file_provider", viewer.getData().getAuthority());
        assertTrue(viewer.getData().getPath().endsWith("/" + cut.getName()));
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void gridListsEveryCutNewestFirst() {
        MainActivity main = Phone.launch();
        videos.mkdirs();
        String[] names = {"b.mp4", "c.mp4", "a.mp4"};
        for (int i = 0; i < names.length; i++) {
            new File(videos, names[i]).setLastModified(0);
            // Modification times of 1e6, 2e6 and 3e6 ms for b, c and a make a the newest, so the
            // expected order is a, c, b: position i takes names[2 - i], so position 0 is a.mp4.
            assertTrue(Phone.video(videos, names[i], 1).setLastModified(1000000L * (i + 1)));
        }
        main.findViewById(R.id.card_trimed_videos).performClick();
        // The second pass is the grid's view made again, when the screen comes back from the back stack.
        for (int pass = 0; pass < 2; pass++) {
            Phone.screen(main);
            RecyclerView grid = main.findViewById(R.id.myRecycler);
            // At least three children, since the grid may lay out the views before the adapter
            // count is checked.
            Phone.waitFor(() -> grid.getChildCount() >= 3);
            assertEquals(3, grid.getAdapter().getItemCount());
            for (int i = 0; i < names.length; i++) {
                grid.findViewHolderForAdapterPosition(i).itemView.performClick();
                assertTrue(shadowOf(main).getNextStartedActivity().getData().toString().endsWith(names[names.length - 1 - i]));
            }
            // Replacing the grid with an empty fragment on the back stack and popping it back
            // destroys and remakes the grid's view for the second pass.
            main.getSupportFragmentManager().beginTransaction().replace(R.id.screen_area, new Fragment()).addToBackStack(null).commit();
            main.getSupportFragmentManager().popBackStack();
        }
    }

    @Test
    public void failedCutsAreReportedAndSaveNothing() throws IOException {
        // A text file given a video name, so both cutters start and then fail.
        File broken = new File(storage, "broken.mp4");
        try (FileWriter w = new FileWriter(broken)) {
            w.write("not media");
        }
        // Built directly rather than through pickers; the video's length is given as 3000 since
        // the file cannot be measured.
        Intent audio = new Intent(Intent.ACTION_VIEW).putExtra("PATH", broken.getPath());
        Intent video = new Intent(Intent.ACTION_VIEW).putExtra("EXTRA_VIDEO_PATH", broken.getPath())
                .putExtra("VIDEO_TOTAL_DURATION", 3000);
        for (Activity trimmer : new Activity[]{Robolectric.buildActivity(TrimOuterAudio.class, audio).setup().get(),
                Robolectric.buildActivity(TrimmerActivity.class, video).setup().get()}) {
            trimmer.findViewById(R.id.trim_cut).performClick();
            // String.valueOf turns a missing toast into "null", so the wait keeps going until an
            // error toast appears.
            Phone.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("ERROR: "));
            // Cleared so the second trimmer's wait cannot match the first one's toast.
            ShadowToast.reset();
            assertEquals(null, shadowOf(trimmer).getNextStartedActivity());
        }
        // Neither folder may hold any file after a failed cut.
        assertEquals(0, Phone.outputFolder().list().length);
        assertEquals(0, videos.list().length);
    }

    /** Sets the cut's start and end (ms), cuts, and builds the MainActivity that the cutter opens. */
    private static MainActivity cut(Activity trimmer, int start, int end) {
        ((SeekBar) trimmer.findViewById(R.id.trim_start)).setProgress(start);
        ((SeekBar) trimmer.findViewById(R.id.trim_end)).setProgress(end);
        // Phone.next then waits for the MainActivity the cutter starts and registers the lengths
        // of the files just saved.
        trimmer.findViewById(R.id.trim_cut).performClick();
        return (MainActivity) Phone.next(trimmer);
    }
}
