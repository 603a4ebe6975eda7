package com.telneria.videotoaudio.trimingvideos;

import android.os.Environment;

import com.telneria.videotoaudio.activities.AudioTrimmerActivity;
import com.telneria.videotoaudio.utils.Utility;

import java.io.File;

/**
 * The cutter for a picked video, whose path and length (ms) come in the extras EXTRA_VIDEO_PATH
 * and VIDEO_TOTAL_DURATION; the cut goes into MLTrimedVideos under external storage.
 */
public class TrimmerActivity extends AudioTrimmerActivity {
    /**
     * Set once a cut is saved; the home screen then opens the trimmed videos.
     */
    public static boolean trimed = false;

    @Override
    protected String getMediaPath() {
        return getIntent().getStringExtra("EXTRA_VIDEO_PATH");
    }

    @Override
    protected int getMediaDuration() {
        return getIntent().getIntExtra("VIDEO_TOTAL_DURATION", 0);
    }

    @Override
    protected File getOutputFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), "MLTrimedVideos");
        dir.mkdirs();
        return new File(dir, "Video" + Utility.getCurrentTime() + ".mp4");
    }

    @Override
    protected void onTrimmed() {
        trimed = true;
    }
}
