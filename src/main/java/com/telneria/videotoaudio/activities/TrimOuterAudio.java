package com.telneria.videotoaudio.activities;

/**
 * The audio cutter for a file picked from the device, whose path comes in the extra "PATH".
 */
public class TrimOuterAudio extends AudioTrimmerActivity {
    @Override
    protected String getMediaPath() {
        return getIntent().getStringExtra("PATH");
    }
}
