/*
 * Robolectric tests for the converted-audios list and its bottom player panel. Setup writes three
 * audio files of 2, 3 and 4 seconds into the output folder, plus a subfolder that media metadata
 * refuses, then opens the list and waits for three rows. Because the lengths differ, a seek bar's
 * maximum shows which file is loaded. The tests cover panel play, stop, next and previous; row
 * taps after next or previous; inline row playback; rename; delete; and share along with the more
 * menu. Files are found again from the shown row name lower-cased, which works because every test
 * file name is lower-case.
 */
package com.telneria.videotoaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telneria.videotoaudio.activities.MainActivity;
import com.telneria.videotoaudio.fragments.ConvertedFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConvertedTest {
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void openConvertedAudios() {
        main = Phone.launch();
        // Each file has a different length, so duration(i) tells the rows apart.
        Phone.audio(Phone.outputFolder(), "first.take.mp3", 2);
        Phone.audio(Phone.outputFolder(), "second.take.wav", 3);
        Phone.audio(Phone.outputFolder(), "third.take.flac", 4);
        // A subfolder, which the phone's media framework can't open, is left out of the list.
        File notes = new File(Phone.outputFolder(), "notes");
        notes.mkdir();
        // The folder's metadata lookup now throws, so waiting for exactly three rows proves the
        // list skips it.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(notes.getPath()), new IllegalArgumentException("not media"));
        main.findViewById(R.id.card_converted_audios).performClick();
        assertTrue(Phone.screen(main) instanceof ConvertedFragment);
        list = main.findViewById(R.id.audio_recyclerview);
        Phone.waitFor(() -> list.getChildCount() == 3);
    }

    @Test
    public void bottomPanelPlaysStopsSwitchesAndMoves() {
        SeekBar seek = main.findViewById(R.id.seek_bar_music);
        ImageView playPause = main.findViewById(R.id.music_play);
        View forward = main.findViewById(R.id.music_forward);
        View previous = main.findViewById(R.id.music_previous);
        tapRow(0);
        // A row tap plays through the shared static player and loads the panel.
        assertTrue(ConvertedFragment.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause_btn, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        // The panel's seek bar spans the file's length in milliseconds.
        assertEquals(duration(0), seek.getMax());
        // At the first row previous is disabled and forward is enabled.
        assertFalse(previous.isEnabled());
        assertTrue(forward.isEnabled());
        seek.setProgress(1000);
        // Setting progress alone does not seek; the seek happens when the stop-tracking callback
        // fires.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        Phone.screen(main);
        assertTrue(ConvertedFragment.mediaPlayer.getCurrentPosition() >= 1000);

        tapRow(0);
        // Tapping the playing row again releases the player and sets the field to null, rather
        // than pausing.
        assertNull(ConvertedFragment.mediaPlayer);
        assertEquals(R.drawable.ic_play_btn, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        tapRow(0);
        // Tapping another row while one plays switches straight to it.
        tapRow(2);
        assertEquals(duration(2), seek.getMax());
        // At the last row forward is disabled.
        assertFalse(forward.isEnabled());
        previous.performClick();
        // previous moves one row up; in the middle both buttons are enabled.
        assertEquals(duration(1), seek.getMax());
        assertTrue(forward.isEnabled() && previous.isEnabled());

        playPause.performClick();
        // The panel's play button also stops by releasing the player, and the next press builds a
        // new one that plays.
        assertNull(ConvertedFragment.mediaPlayer);
        playPause.performClick();
        assertTrue(ConvertedFragment.mediaPlayer.isPlaying());
        main.findViewById(R.id.iv_show_hide_music).performClick();
        assertNull(ConvertedFragment.mediaPlayer);
        // Hiding the panel also stops playback.
        assertEquals(View.GONE, main.findViewById(R.id.music_show_hide).getVisibility());
    }

    @Test
    public void rowTapAfterNextOrPreviousStopsThePlayingRowOrSwitchesBack() {
        SeekBar seek = main.findViewById(R.id.seek_bar_music);
        View forward = main.findViewById(R.id.music_forward);
        View previous = main.findViewById(R.id.music_previous);
        tapRow(0);
        // After forward, row 1 is the playing row, not row 0.
        forward.performClick();
        tapRow(1);
        // So tapping row 1 counts as tapping the playing row and stops it.
        assertNull(ConvertedFragment.mediaPlayer);
        tapRow(0);
        forward.performClick();
        // Tapping the row that was left switches back to it and plays it from the start of a new
        // player.
        tapRow(0);
        assertTrue(ConvertedFragment.mediaPlayer.isPlaying());
        assertEquals(duration(0), seek.getMax());

        tapRow(2);
        // The same checks in reverse, moving up from the last row.
        previous.performClick();
        tapRow(1);
        assertNull(ConvertedFragment.mediaPlayer);
        tapRow(2);
        previous.performClick();
        tapRow(2);
        assertTrue(ConvertedFragment.mediaPlayer.isPlaying());
        assertEquals(duration(2), seek.getMax());
    }

    @Test
    public void rowPlaysAndStopsInline() {
        ImageView play = row(1).findViewById(R.id.imgview_play);
        play.performClick();
        // The inline button shows the stop icon while the row plays and the play icon once
        // stopped.
        assertEquals(R.drawable.stop_icon_item, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Each row has its own seek bar, sized to that row's file.
        assertEquals(duration(1), ((SeekBar) row(1).findViewById(R.id.seekbar_recordings)).getMax());
        play.performClick();
        assertEquals(R.drawable.play_icon_item, shadowOf(play.getDrawable()).getCreatedFromResId());

        // A file that can't be decoded is told, from its row and from the panel.
        Uri broken = Uri.parse(new File(Phone.outputFolder(), name(0).toLowerCase()).getPath());
        ShadowMediaPlayer.addException(DataSource.toDataSource(main, broken), new IOException("cannot decode"));
        row(0).findViewById(R.id.imgview_play).performClick();
        assertEquals("File Not Played", ShadowToast.getTextOfLatestToast());
        // Cleared so the next assert proves the panel raised its own toast.
        ShadowToast.reset();
        tapRow(0);
        assertEquals("File Not Played", ShadowToast.getTextOfLatestToast());
        // A failed panel start leaves no player behind.
        assertNull(ConvertedFragment.mediaPlayer);
    }

    @Test
    public void renameKeepsExtensionAndRefusesBadNames() throws IOException {
        String old = name(0);
        // The extension includes the dot, for example ".mp3".
        String extension = old.substring(old.lastIndexOf('.'));
        row(0).findViewById(R.id.imgview_rename).performClick();
        rename("");
        // The empty-name text here differs in case from the converter's "Enter File Name".
        assertEquals("Enter file name", ShadowToast.getTextOfLatestToast());
        rename("bad_name");
        // An underscore is refused, while a space in "new name" below is accepted.
        assertEquals("Enter Valid File Name", ShadowToast.getTextOfLatestToast());
        // A name that another file has leaves both files and the row as they were.
        File taken = new File(Phone.outputFolder(), "taken" + extension);
        try (FileWriter w = new FileWriter(taken)) {
            w.write("kept");
        }
        rename("taken");
        // "kept" is 4 bytes, so the clashing file was not overwritten.
        assertEquals(4, taken.length());
        // The row keeps its old name after the clash.
        assertEquals(old, name(0));
        row(0).findViewById(R.id.imgview_rename).performClick();
        rename("new name");
        // The old file is looked up lower-cased, since the row shows the first letter upper-cased.
        assertFalse(new File(Phone.outputFolder(), old.toLowerCase()).exists());
        assertTrue(new File(Phone.outputFolder(), "new name" + extension).exists());
        // The row shows the new name with its first letter upper-cased.
        Phone.waitFor(() -> name(0).equals("New name" + extension));
    }

    @Test
    public void deleteAsksThenRemovesFileAndRow() {
        String gone = name(2).toLowerCase();
        // Deleting while the row plays stops it, and its pending seek-bar tick finds no player.
        row(2).findViewById(R.id.imgview_play).performClick();
        row(2).findViewById(R.id.imgview_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Until the confirm button is pressed, the file stays.
        assertTrue(new File(Phone.outputFolder(), gone).exists());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.screen(main);
        assertFalse(new File(Phone.outputFolder(), gone).exists());
        // Runs the main looper 1100 ms forward so any tick already posted comes due within the
        // test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // One row fewer once the delete is done.
        Phone.waitFor(() -> list.getChildCount() == 2);
    }

    @Test
    public void shareAndMoreMenuRunEachAction() {
        row(1).findViewById(R.id.imgview_share).performClick();
        // The row's share icon and the more menu's Share must send the same kind of chooser.
        assertShared(name(1));

        more(0, "Share");
        assertShared(name(0));

        more(0, "Play");
        assertTrue(ConvertedFragment.mediaPlayer.isPlaying());
        // Play from the more menu loads the bottom panel, not the inline row player.
        assertEquals(duration(0), ((SeekBar) main.findViewById(R.id.seek_bar_music)).getMax());

        more(1, "Rename");
        // Rename pre-fills the name without its extension; case is ignored because the row
        // upper-cases the first letter.
        assertEquals(name(1).substring(0, name(1).lastIndexOf('.')).toLowerCase(), text().toLowerCase());
        ShadowDialog.getLatestDialog().dismiss();

        more(1, "Delete");
        assertEquals("Are you sure you want to delete?", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    private void assertShared(String name) {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser title is "Share " plus the name, compared without regard to case.
        assertTrue(("Share " + name).equalsIgnoreCase(chooser.getStringExtra(Intent.EXTRA_TITLE)));
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content URI from the app's file provider, never as a file path.
        assertEquals("content", shared.getScheme());
        assertEquals("com.telneria.videotoaudio.app_file_provider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith("/" + name.toLowerCase()));
    }

    private void more(int position, String title) {
        row(position).findViewById(R.id.iv_more).performClick();
        // Opens the row's overflow menu, then picks the item with this exact title.
        Phone.menuItem(title);
    }

    private String text() {
        return ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editTextRename)).getText().toString();
    }

    private void rename(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextRename)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.screen(main);
    }

    private void tapRow(int position) {
        row(position).performClick();
        Phone.screen(main);
    }

    private View row(int position) {
        // Assumes a bound holder exists for the position, which holds here since all three rows
        // are laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row's name as shown, with its first letter upper-cased. */
    private String name(int position) {
        return ((TextView) row(position).findViewById(R.id.audio_name)).getText().toString();
    }

    private int duration(int position) {
        // Measured from the file itself, so it can be compared exactly with a seek bar's maximum.
        return (int) Phone.durationMs(new File(Phone.outputFolder(), name(position).toLowerCase()));
    }
}
