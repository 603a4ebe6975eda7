package com.telneria.videotoaudio.classes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telneria.videotoaudio.interfaces.IConvertCallback;
import com.telneria.videotoaudio.interfaces.ILoadCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Converts a video's sound to an audio file, and cuts media files, by running the ffmpeg program.
 * The work runs off the main thread and the callbacks come back on the main thread.
 */
public class AudioConverter {
    /**
     * The file that the last convert() writes; the save dialog copies it into the output folder.
     */
    public static String audiopath;

    private final Context context;
    private File file;
    private AudioFormat format;
    private String bitRate;
    private IConvertCallback callback;

    private AudioConverter(Context context) {
        this.context = context;
    }

    /**
     * Reports whether ffmpeg can run here.
     */
    public static void load(Context context, final ILoadCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try {
                    ffmpeg("-version");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        }.start();
    }

    public static AudioConverter with(Context context) {
        return new AudioConverter(context);
    }

    public AudioConverter setFile(File file) {
        this.file = file;
        return this;
    }

    public AudioConverter setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public AudioConverter setBitRate(String bitRate) {
        this.bitRate = bitRate;
        return this;
    }

    public AudioConverter setCallback(IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Writes the file's sound, in the chosen format and at the chosen bitrate, into the cache
     * folder under the file's name with the format's extension.
     */
    public void convert() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File converted = new File(context.getCacheDir(), (dot > 0 ? name.substring(0, dot) : name) + "." + format.getFormat());
        audiopath = converted.getPath();
        run(callback, converted, "-i", file.getPath(), "-vn", "-b:a", bitRate, converted.getPath());
    }

    /**
     * Runs ffmpeg with the given arguments, which write the file out. On failure nothing is left at
     * out, and the callback gets ffmpeg's last message.
     */
    public static void run(final IConvertCallback callback, final File out, final String... args) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try {
                    ffmpeg(args);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(out);
                        }
                    });
                } catch (final Exception e) {
                    out.delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        }.start();
    }

    private static void ffmpeg(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y"));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String message = "";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.trim().isEmpty()) {
                    message = line;
                }
            }
        }
        if (process.waitFor() != 0) {
            throw new IOException(message);
        }
    }
}
