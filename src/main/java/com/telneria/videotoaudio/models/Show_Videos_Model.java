/*
 * Plain holder for one video's path and name, both filled in through setters; only the path can be
 * read back.
 */
package com.telneria.videotoaudio.models;

public class Show_Videos_Model {
    private String video_path;
    private String video_name;

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }
}
