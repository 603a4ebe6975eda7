/*
 * Plain holder for one listed audio. Its file path, display name and length are all kept as
 * strings and filled in through setters after construction.
 */
package com.telneria.videotoaudio.models;

public class AudioModel {
    private String audio_path;
    private String audio_name;
    private String audio_length;

    public String getAudio_path() {
        return audio_path;
    }

    public void setAudio_path(String audio_path) {
        this.audio_path = audio_path;
    }

    public String getAudio_name() {
        return audio_name;
    }

    public void setAudio_name(String audio_name) {
        this.audio_name = audio_name;
    }

    public void setAudio_length(String audio_length) {
        this.audio_length = audio_length;
    }
}
