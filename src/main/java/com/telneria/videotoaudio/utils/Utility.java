package com.telneria.videotoaudio.utils;

public class Utility {
    public final static String AUDIO_FORMAT = ".wav";
    public final static String AUDIO_MIME_TYPE = "audio/wav";

    // Monotonic clock in milliseconds, not wall-clock time
    public static long getCurrentTime() {
        // Integer division truncates sub-millisecond remainders, so 2,999,999 ns becomes 2 ms.
        return System.nanoTime() / 1000000L;
    }
}
