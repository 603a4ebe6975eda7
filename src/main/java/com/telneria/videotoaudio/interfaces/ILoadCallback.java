/*
 * Result of AudioConverter.load's ffmpeg check, delivered on the main thread.
 */
package com.telneria.videotoaudio.interfaces;

public interface ILoadCallback {
    void onSuccess();

    void onFailure(Exception error);
}
