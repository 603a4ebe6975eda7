/*
 * Result of an AudioConverter run, delivered on the main thread.
 */
package com.telneria.videotoaudio.interfaces;

import java.io.File;

public interface IConvertCallback {
    void onSuccess(File convertedFile);

    void onFailure(Exception error);
}
