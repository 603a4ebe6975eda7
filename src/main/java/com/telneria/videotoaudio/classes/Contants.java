package com.telneria.videotoaudio.classes;

public class Contants {
    /**
     * Folder under external storage that holds the converted and cut audios.
     */
    public static String dirName = "VideoToAudio";
    /**
     * Row chosen in the converted-audios list; read instead of the click position while
     * runFromAdapter is 1.
     */
    public static int positionRec = 0;
    public static int runFromAdapter = 0;
}
