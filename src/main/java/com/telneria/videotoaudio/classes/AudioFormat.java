package com.telneria.videotoaudio.classes;

/**
 * The audio formats a video can be converted to; the lower-case name is the file extension.
 */
public enum AudioFormat {
    WAV, M4A, AAC, MP3, WMA, FLAC;

    public String getFormat() {
        return name().toLowerCase();
    }
}
