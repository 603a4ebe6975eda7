/*
 * Robolectric tests that run the converter screen end to end against real ffmpeg output. Before
 * each test, a 2-second clip.mp4 is created in external storage and picked through the
 * select-video card. The tests cover the six formats and a saved mp3 at a chosen bitrate, refused
 * input such as a missing format or bitrate, bad file names and a blocked output folder, and an
 * unreadable video. The helpers open a picker dialog and tap a row, start a conversion and wait
 * for the save dialog, and fill in and confirm a save name.
 */
package com.telneria.videotoaudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telneria.videotoaudio.activities.MainActivity;
import com.telneria.videotoaudio.classes.AudioConverter;
import com.telneria.videotoaudio.fragments.ConvertedFragment;
import com.telneria.videotoaudio.fragments.ConverterFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ConvertTest {
    private MainActivity main;
    private File video;

    @Before
    public void pickVideo() {
        main = Phone.launch();
        video = Phone.video(Environment.getExternalStorageDirectory(), "clip.mp4", 2);
        main.findViewById(R.id.card_select_video).performClick();
        Phone.pick(main, video);
    }

    @Test
    public void convertsToEachFormatAndSavesIntoOutputFolder() {
        assertTrue(Phone.screen(main) instanceof ConverterFragment);
        assertEquals(video.getPath(), ((TextView) main.findViewById(R.id.songpath)).getText().toString());
        int[] rows = {R.id.quality1_layout, R.id.quality2_layout, R.id.quality3_layout,
                R.id.quality4_layout, R.id.quality5_layout, R.id.quality6_layout};
        // The container each format row produces, as reported under format_name. The m4a output
        // reports the mp4-family name list, and wma reports asf.
        String[] probed = {"wav", "mov,mp4,m4a,3gp,3g2,mj2", "aac", "mp3", "asf", "flac"};
        // The bitrate row is chosen once and kept across all six conversions.
        choose(R.id.select_bitrate_layout, R.id.quality4_layout);
        for (int format = 1; format <= 6; format++) {
            choose(R.id.select_quality_layout, rows[format - 1]);
            AlertDialog save = convert();
            // audiopath is the cache file the last conversion wrote, checked before anything is
            // saved.
            assertEquals(probed[format - 1], Phone.probe(new File(AudioConverter.audiopath), "format=format_name"));
            // The negative button leaves the save dialog without saving, so the next format starts
            // clean.
            save.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        choose(R.id.select_quality_layout, R.id.quality4_layout);
        convert();
        save("my song 2");
        File saved = new File(Phone.outputFolder(), "my song 2.mp3");
        assertEquals("mp3", Phone.probe(saved, "format=format_name"));
        // Bitrate row 4 must come out as 128000 bits per second in the saved stream.
        assertEquals("128000", Phone.probe(saved, "stream=bit_rate"));
        // A successful save switches the home screen to the converted-audios list.
        assertTrue(Phone.screen(main) instanceof ConvertedFragment);
    }

    @Test
    public void refusesMissingFormatBitrateAndBadNames() throws IOException {
        main.findViewById(R.id.start_conversion).performClick();
        // With neither picked, the format is the first thing the start button asks for.
        assertEquals("Select Quality", ShadowToast.getTextOfLatestToast());
        choose(R.id.select_quality_layout, R.id.quality1_layout);
        main.findViewById(R.id.start_conversion).performClick();
        assertEquals("Select BitRate", ShadowToast.getTextOfLatestToast());
        choose(R.id.select_bitrate_layout, R.id.quality1_layout);
        AlertDialog first = convert();
        save("");
        assertEquals("Enter File Name", ShadowToast.getTextOfLatestToast());
        // An empty name must raise exactly one toast for that save click.
        assertEquals(1, ShadowToast.shownToastCount() - toastsBefore);
        Dialog again = ShadowDialog.getLatestDialog();
        // The save dialog is shown again as a new dialog, not the old one kept open.
        assertNotSame(first, again);
        assertTrue(again.isShowing());
        save("bad.name");
        assertEquals("Enter Valid File Name", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Neither refused name may leave a file in the output folder.
        assertArrayEquals(new String[0], Phone.outputFolder().list());

        // A plain file where the output folder should be: nothing is saved, and the user is told.
        File folder = Phone.outputFolder();
        // The folder is empty at this point, so delete succeeds and the path becomes free for the
        // plain file.
        folder.delete();
        try (FileWriter w = new FileWriter(folder)) {
            w.write("in the way");
        }
        // This save uses the dialog shown again after the refused name.
        save("my song");
        assertEquals("File Not Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableVideoEndsInErrorToast() throws IOException {
        File broken = new File(Environment.getExternalStorageDirectory(), "broken.mp4");
        try (FileWriter w = new FileWriter(broken)) {
            w.write("not a video");
        }
        main.findViewById(R.id.card_change_video).performClick();
        Phone.pick(main, broken);
        assertEquals(broken.getPath(), ((TextView) main.findViewById(R.id.songpath)).getText().toString());
        choose(R.id.select_quality_layout, R.id.quality4_layout);
        choose(R.id.select_bitrate_layout, R.id.quality4_layout);
        main.findViewById(R.id.start_conversion).performClick();
        // Failures surface as a toast starting "ERROR:", which only comes once the ffmpeg run has
        // ended.
        Phone.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("ERROR:"));
        // The progress dialog, the latest one shown, must be dismissed on failure too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Toast count taken by save just before its click, so a test can count the toasts that one
     * click raised.
     */
    private int toastsBefore;

    private void choose(int opener, int row) {
        main.findViewById(opener).performClick();
        // Rows are looked up in the latest dialog, which is the picker the opener just showed.
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
    }

    private AlertDialog convert() {
        // The dialog before the click is remembered so an older save dialog is not mistaken for
        // the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.start_conversion).performClick();
        return (AlertDialog) Phone.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a newer dialog with the name field counts; the progress dialog has no such
            // field, so the wait goes on past it.
            return d != before && d.findViewById(R.id.editTextDialogUserInput) != null ? d : null;
        });
    }

    private void save(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(name);
        toastsBefore = ShadowToast.shownToastCount();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.screen(main);
    }
}
