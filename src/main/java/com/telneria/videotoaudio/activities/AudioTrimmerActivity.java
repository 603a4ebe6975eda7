/*
 * Cuts the span between a start and an end, picked on two seek bars, out of a media file by
 * running ffmpeg through AudioConverter.run. Subclasses can override four protected hooks: source
 * path, length in milliseconds, output file, and the step run on success. onCreate reads the path
 * before anything else, because the name label and the length both depend on it. Both bars share
 * one listener that redraws the range label. On success the screen opens MainActivity and closes;
 * on failure it shows a toast and stays open.
 */
package com.telneria.videotoaudio.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telneria.videotoaudio.R;
import com.telneria.videotoaudio.adapters.RecyclerViewAdapter;
import com.telneria.videotoaudio.classes.AudioConverter;
import com.telneria.videotoaudio.classes.Contants;
import com.telneria.videotoaudio.interfaces.IConvertCallback;
import com.telneria.videotoaudio.utils.Utility;

import java.io.File;
import java.util.Locale;

/**
 * Cuts the part between a start and an end, chosen on two bars, out of the converted audio picked
 * for editing in the list, and saves it into the output folder as a .wav.
 */
public class AudioTrimmerActivity extends AppCompatActivity {
    /**
     * Set once a cut is saved; the home screen then opens the converted audios.
     */
    public static boolean audio_trimed = false;

    /**
     * Set once in onCreate; getMediaDuration reads it, so it must be set first.
     */
    private String path;
    private SeekBar startBar, endBar;
    private TextView range;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        getSupportActionBar().setTitle("Cut");
        // This must come before getMediaDuration below, which opens the file at this path.
        path = getMediaPath();
        ((TextView) findViewById(R.id.trim_name)).setText(new File(path).getName());
        range = findViewById(R.id.trim_range);
        startBar = findViewById(R.id.trim_start);
        endBar = findViewById(R.id.trim_end);
        // Both bars span 0..duration in milliseconds, and the end bar starts at the far end, so
        // the first range is the whole file. If the length reads as 0, both bars are fixed at 0.
        int duration = getMediaDuration();
        startBar.setMax(duration);
        endBar.setMax(duration);
        endBar.setProgress(duration);
        SeekBar.OnSeekBarChangeListener showRange = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every change, including ones made in code, so the label always matches
                // both bars.
                showRange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar.setOnSeekBarChangeListener(showRange);
        endBar.setOnSeekBarChangeListener(showRange);
        // Called once by hand because setProgress on the end bar ran before the listeners were
        // attached.
        showRange();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing...");
        // The dialog cannot be cancelled, so it stays up until the ffmpeg callback dismisses it.
        progressDialog.setCancelable(false);
        findViewById(R.id.trim_cut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cut();
            }
        });
    }

    protected String getMediaPath() {
        // Static path left by the list adapter when a row is chosen for editing.
        return RecyclerViewAdapter.editMediaPath;
    }

    /**
     * Length in milliseconds, or 0 when the file cannot be read.
     */
    protected int getMediaDuration() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // extractMetadata can return null, and then parseInt throws; the catch turns that into
            // 0.
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return Integer.parseInt(duration);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    protected File getOutputFile() {
        // Output goes under external storage in the shared folder, named "Cut" plus the current
        // time plus the audio extension.
        File dir = new File(Environment.getExternalStorageDirectory(), Contants.dirName);
        dir.mkdirs();
        return new File(dir, "Cut" + Utility.getCurrentTime() + Utility.AUDIO_FORMAT);
    }

    protected void onTrimmed() {
        audio_trimed = true;
    }

    private void showRange() {
        range.setText(time(startBar.getProgress()) + " - " + time(endBar.getProgress()));
    }

    private static String time(int millis) {
        // Formats minutes:seconds.tenths. For example, 83456 ms gives 83456/60000=1,
        // 83456/1000%60=23 and 83456/100%10=4, so "01:23.4".
        return String.format(Locale.US, "%02d:%02d.%d", millis / 60000, millis / 1000 % 60, millis / 100 % 10);
    }

    private void cut() {
        int start = startBar.getProgress();
        int end = endBar.getProgress();
        // out is created before the dialog shows and is handed to run, which deletes it if ffmpeg
        // fails.
        File out = getOutputFile();
        progressDialog.show();
        // Seconds are passed as decimals. For example, start 1500 and end 4000 give "-ss 1.5 -t
        // 2.5". Both callbacks arrive on the main thread.
        AudioConverter.run(new IConvertCallback() {
            @Override
            public void onSuccess(File convertedFile) {
                progressDialog.dismiss();
                onTrimmed();
                startActivity(new Intent(AudioTrimmerActivity.this, MainActivity.class));
                // Closing this screen keeps Back on the opened home screen from returning to the
                // cutter.
                finish();
            }

            @Override
            public void onFailure(Exception error) {
                progressDialog.dismiss();
                // The message is the last non-blank line ffmpeg printed.
                Toast.makeText(AudioTrimmerActivity.this, "ERROR: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }, out, "-i", path, "-ss", String.valueOf(start / 1000.0), "-t", String.valueOf((end - start) / 1000.0), out.getPath());
    }
}
