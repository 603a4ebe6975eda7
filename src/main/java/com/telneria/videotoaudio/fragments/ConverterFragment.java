/*
 * Lets the user preview a video, choose an output format and a bitrate in two pop-up dialogs,
 * convert the video's audio with AudioConverter, and then copy the result under a name they type
 * into a folder on external storage. The two choices are kept in the quality and bitRate fields,
 * and convert reads them. The source path and URI come from the fragment arguments or, later, from
 * the video picker, and are held in static fields. On success the save dialog copies the file
 * named by AudioConverter.audiopath, then replaces this screen with ConvertedFragment. Most user
 * actions also call ads().
 */
package com.telneria.videotoaudio.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telneria.videotoaudio.R;
import com.telneria.videotoaudio.activities.AppController;
import com.telneria.videotoaudio.ads.AnalyticSingaltonClass;
import com.telneria.videotoaudio.ads.InterstitialAdSingleton;
import com.telneria.videotoaudio.classes.AudioConverter;
import com.telneria.videotoaudio.classes.AudioFormat;
import com.telneria.videotoaudio.classes.Contants;
import com.telneria.videotoaudio.classes.RealPathUtils;
import com.telneria.videotoaudio.interfaces.IConvertCallback;
import com.telneria.videotoaudio.interfaces.ILoadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The arguments bundle must hold the string keys SELECTED_VIDEO_URI and PATH, because init reads
 * both while the view is being built.
 */
public class ConverterFragment extends Fragment {
    LinearLayout select_quality_layout;
    private TextView select_text;

    private TextView qualityIcon1;
    private TextView qualityIcon2;
    private TextView qualityIcon3;
    private TextView qualityIcon4;
    private TextView qualityIcon5;
    private TextView qualityIcon6;

    private TextView select_bitrate_text;
    private TextView select_quality_text;

    /**
     * Null means no bitrate has been picked yet, and convert refuses to run in that case.
     * Otherwise it holds a converter string such as "320k" or "32k".
     */
    private String bitRate = null;
    /**
     * A format code from 1 to 6, mapping to WAV, M4A, AAC, MP3, WMA and FLAC in that order; 0
     * means none has been picked. The same code picks both the converter format and the saved
     * file's extension.
     */
    private int quality = 0;
    /**
     * Never changed in this class, so prepared videos always seek to 0 and start playing.
     */
    private int position = 0;

    private LinearLayout quality1Layout;
    private LinearLayout quality2Layout;
    private LinearLayout quality3Layout;
    private LinearLayout quality4Layout;
    private LinearLayout quality5Layout;
    private LinearLayout quality6Layout;

    LinearLayout select_bitrate_layout;
    /**
     * Static, so it is shared by every instance of this fragment. It is the file path passed to
     * the converter and shown in songpath.
     */
    private static String path;
    VideoView player;
    private MediaController mediaController;
    private TextView songpath;
    private TextView change_text;
    private EditText file_name;

    private ProgressDialog progressDialog;

    private static final String TAG = "SAMPLE";
    /**
     * Request code that links the picker started in uploadVideo to its result in onActivityResult.
     */
    private static final int REQUEST_TAKE_GALLERY_VIDEO = 100;

    /**
     * Public and static, so other code can read the video URI that was picked last.
     */
    public static Uri selectedVideoUri;
    CardView start_conversion, change;
    AppController mController;

    public ConverterFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it, and the container adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_converter, container, false);
        init(view);
        return view;
    }

    private void init(View v) {
        // The application context is cast to AppController to reach its shared typeface,
        // faceContent.
        mController = (AppController) getActivity().getApplicationContext();
        Bundle bundle = getArguments();
        // These arguments set the first video. A later pick in onActivityResult overwrites both
        // static fields.
        selectedVideoUri = Uri.parse(bundle.getString("SELECTED_VIDEO_URI"));
        path = bundle.getString("PATH");

        change_text = v.findViewById(R.id.change_text);
        change_text.setTypeface(mController.faceContent);

        select_bitrate_text = v.findViewById(R.id.select_bitrate_text);
        select_quality_text = v.findViewById(R.id.select_quality_text);

        start_conversion = v.findViewById(R.id.start_conversion);
        change = v.findViewById(R.id.card_change_video);
        select_quality_layout = v.findViewById(R.id.select_quality_layout);
        select_bitrate_layout = v.findViewById(R.id.select_bitrate_layout);

        // The progress dialog cannot be cancelled, so it stays up until a conversion callback
        // dismisses it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle(null);
        progressDialog.setCancelable(false);
        songpath = v.findViewById(R.id.songpath);
        player = v.findViewById(R.id.videoView);
        songpath.setText(path);

        // Playback starts before the MediaController is attached below. The size-change listener
        // in playvideo reads mediaController, so that field must be set before the listener fires.
        if(selectedVideoUri!=null) {
            playvideo();
        }

        // The null check keeps an existing controller, so a second call to init does not create
        // another one.
        if (mediaController == null) {
            mediaController = new MediaController(getContext());
            mediaController.setAnchorView(player);
            player.setMediaController(mediaController);
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Convert To Audio");



        // Readiness is not recorded. A load failure is only logged, and convert still runs later
        // without checking it.
        AudioConverter.load(getContext(), new ILoadCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(Exception error) {
                error.printStackTrace();
            }
        });

        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadVideo();
            }
        });

        start_conversion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                convert();
            }
        });

        // Each tap inflates a new dialog and points the shared qualityIcon and qualityN layout
        // fields at its views. The format dialog below reuses the same fields and view ids, so
        // they always refer to whichever dialog was opened last.
        select_bitrate_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_bitrate_dialoge, null);
                final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                alertDialog.setView(view);
                // An analytics screen event is sent on every opening of the bitrate dialog, not
                // once per visit.
                AnalyticSingaltonClass.getInstance(getContext()).sendScreenAnalytics("Convert to Audio");

                select_text = view.findViewById(R.id.selec_text);
                qualityIcon1 = view.findViewById(R.id.tv_quality_superior1);
                qualityIcon2 = view.findViewById(R.id.tv_quality_high);
                qualityIcon3 = view.findViewById(R.id.tv_quality_medium);
                qualityIcon4 = view.findViewById(R.id.tv_quality_low);
                qualityIcon5 = view.findViewById(R.id.tv_quality_lower);
                qualityIcon6 = view.findViewById(R.id.tv_quality_lowerest);

                select_text.setTypeface(mController.faceContent);
                qualityIcon1.setTypeface(mController.faceContent);
                qualityIcon2.setTypeface(mController.faceContent);
                qualityIcon3.setTypeface(mController.faceContent);
                qualityIcon4.setTypeface(mController.faceContent);
                qualityIcon5.setTypeface(mController.faceContent);
                qualityIcon6.setTypeface(mController.faceContent);

                quality1Layout = view.findViewById(R.id.quality1_layout);
                quality2Layout = view.findViewById(R.id.quality2_layout);
                quality3Layout = view.findViewById(R.id.quality3_layout);
                quality4Layout = view.findViewById(R.id.quality4_layout);
                quality5Layout = view.findViewById(R.id.quality5_layout);
                quality6Layout = view.findViewById(R.id.quality6_layout);

                quality1Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The value passed to the converter uses the "k" form, while the label
                        // shows "kb". For example, "320k" is sent and "320 kb" is shown.
                        bitRate = "320k";
                        select_bitrate_text.setText("320 kb");
                        alertDialog.dismiss();

                       ads();


                    }
                });

                quality2Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        bitRate = "256k";
                        select_bitrate_text.setText("256 kb");
                        alertDialog.dismiss();

                       ads();


                    }
                });

                quality3Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        bitRate = "192k";
                        select_bitrate_text.setText("192 kb");
                        alertDialog.dismiss();

                       ads();


                    }
                });

                quality4Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        bitRate = "128k";
                        select_bitrate_text.setText("128 kb");
                        alertDialog.dismiss();

                       ads();


                    }
                });


                quality5Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        bitRate = "64k";
                        select_bitrate_text.setText("64 kb");
                        alertDialog.dismiss();

                       ads();


                    }
                });

                quality6Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        bitRate = "32k";
                        select_bitrate_text.setText("32 kb");
                        alertDialog.dismiss();

                       ads();


                    }
                });

                // The dialog is created with no buttons, so it closes only when one of the six
                // rows is tapped or it is dismissed from outside.
                alertDialog.show();
            }
        });

        select_quality_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_quality_dialog, null);
                final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                alertDialog.setView(view);
                qualityIcon1 = view.findViewById(R.id.tv_quality_superior1);
                qualityIcon2 = view.findViewById(R.id.tv_quality_high);
                qualityIcon3 = view.findViewById(R.id.tv_quality_medium);
                qualityIcon4 = view.findViewById(R.id.tv_quality_low);
                qualityIcon5 = view.findViewById(R.id.tv_quality_lower);
                qualityIcon6 = view.findViewById(R.id.tv_quality_lowerest);

                select_text = view.findViewById(R.id.selec_text);

                select_text.setTypeface(mController.faceContent);
                qualityIcon1.setTypeface(mController.faceContent);
                qualityIcon2.setTypeface(mController.faceContent);
                qualityIcon3.setTypeface(mController.faceContent);
                qualityIcon4.setTypeface(mController.faceContent);
                qualityIcon5.setTypeface(mController.faceContent);
                qualityIcon6.setTypeface(mController.faceContent);

                quality1Layout = view.findViewById(R.id.quality1_layout);
                quality2Layout = view.findViewById(R.id.quality2_layout);
                quality3Layout = view.findViewById(R.id.quality3_layout);
                quality4Layout = view.findViewById(R.id.quality4_layout);
                quality5Layout = view.findViewById(R.id.quality5_layout);
                quality6Layout = view.findViewById(R.id.quality6_layout);


                quality1Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Code 1 is WAV. convert and the save dialog both branch on this number,
                        // so the six codes must stay in step across the three places.
                        quality = 1;
                        select_quality_text.setText("WAV");
                        alertDialog.dismiss();
                       ads();


                    }
                });

                quality2Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quality = 2;
                        select_quality_text.setText("M4A");
                        alertDialog.dismiss();
                       ads();


                    }
                });

                quality3Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quality = 3;

                        select_quality_text.setText("AAC");
                        alertDialog.dismiss();
                       ads();


                    }
                });

                quality4Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quality = 4;

                        select_quality_text.setText("MP3");
                        alertDialog.dismiss();
                       ads();


                    }
                });


                quality5Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quality = 5;

                        select_quality_text.setText("WMA");
                        alertDialog.dismiss();
                       ads();


                    }
                });

                quality6Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quality = 6;

                        select_quality_text.setText("FLAC");
                        alertDialog.dismiss();
                       ads();


                    }
                });

                // Picking a row sets only quality. The bitrate chosen before is kept.
                alertDialog.show();

            }
        });
    }


    /**
     * Checks the format first, then the bitrate, and shows a message naming the first one that is
     * missing. When both are set, it shows the progress dialog and starts one conversion of the
     * file at path.
     */
    public void convert() {
        if (quality != 0) {
            if (bitRate != null) {

                File file = new File(path);
                // Both callbacks dismiss the progress dialog. The success path then opens the save
                // dialog, which copies AudioConverter.audiopath, not the convertedFile passed in
                // here.
                IConvertCallback callback = new IConvertCallback() {
                    @Override
                    public void onSuccess(File convertedFile) {
                        progressDialog.dismiss();
                        saveFileDialog();

                        Toast.makeText(getContext(), "SUCCESS: " + convertedFile.getPath(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(Exception error) {
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), "ERROR: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                };

                // The progress dialog is shown before the converter call, so a callback that
                // arrives quickly still finds it showing when it dismisses it.
                progressDialog.setMessage("Processing...");
                progressDialog.show();
                // Separate if blocks, not an else-if chain. Only one can match because quality
                // holds a single code from 1 to 6.
                if (quality == 1) {
                    AudioConverter.with(getContext())
                            .setFile(file)
                            .setFormat(AudioFormat.WAV)
                            .setBitRate(bitRate)
                            .setCallback(callback)
                            .convert();
                }
                if (quality == 2) {
                    AudioConverter.with(getContext())
                            .setFile(file)
                            .setFormat(AudioFormat.M4A)
                            .setBitRate(bitRate)
                            .setCallback(callback)
                            .convert();
                }
                if (quality == 3) {

                    AudioConverter.with(getContext())
                            .setFile(file)
                            .setFormat(AudioFormat.AAC)
                            .setBitRate(bitRate)
                            .setCallback(callback)
                            .convert();
                }
                if (quality == 4) {

                    AudioConverter.with(getContext())
                            .setFile(file)
                            .setFormat(AudioFormat.MP3)
                            .setBitRate(bitRate)
                            .setCallback(callback)
                            .convert();
                }
                if (quality == 5) {

                    AudioConverter.with(getContext())
                            .setFile(file)
                            .setFormat(AudioFormat.WMA)
                            .setBitRate(bitRate)
                            .setCallback(callback)
                            .convert();
                }
                if (quality == 6) {

                    AudioConverter.with(getContext())
                            .setFile(file)
                            .setFormat(AudioFormat.FLAC)
                            .setBitRate(bitRate)
                            .setCallback(callback)
                            .convert();
                }

               // Called right after the conversion call returns, so an interstitial can show while
               // the progress dialog is still up.
               ads();
            } else {
                Toast.makeText(getContext(), "Select BitRate", Toast.LENGTH_SHORT).show();
               ads();
            }
        } else {
            Toast.makeText(getContext(), "Select Quality", Toast.LENGTH_LONG).show();
           ads();
        }
    }


    /**
     * Opens the system chooser for any video type. A failure to start it is only logged, so
     * nothing happens on screen.
     */
    private void uploadVideo() {
        try {
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Calling the fragment's own startActivityForResult sends the result back to this
            // fragment's onActivityResult.
            startActivityForResult(Intent.createChooser(intent, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the old URI and path unchanged.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_TAKE_GALLERY_VIDEO) {
                selectedVideoUri = null;
                path = null;
                // The URI is kept for playback, and path is worked out from it for the converter
                // and the label. Both static fields are replaced, so the next conversion uses the
                // new video.
                selectedVideoUri = data.getData();
                path = RealPathUtils.getRealPath(getContext(), selectedVideoUri);


                Log.e("Paths", "pathBeforeeditis" + path);
                // Playback is skipped when the result has no data URI. Path is still updated from
                // RealPathUtils in that case.
                if(selectedVideoUri!=null) {
                    playvideo();
                }


            }

        }
    }


    /**
     * Errors from setVideoURI are only logged. The path label is updated anyway.
     */
    private void playvideo() {
        try {
            this.player.setVideoURI(selectedVideoUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        songpath.setText(path);
        // Each call replaces the prepared listener. With position at 0, every newly prepared video
        // seeks to the start and begins playing on its own.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mp) {
                player.seekTo(position);
                if (position == 0) {
                    player.start();
                }
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        // Re-anchoring on a size change keeps the controller aligned with the
                        // player after the video's layout changes.
                        mediaController.setAnchorView(player);
                    }
                });
            }
        });
    }


    // Save File Dialog
    private void saveFileDialog() {

        // Builds and shows a modal save dialog. Each invalid entry dismisses it and opens a fresh
        // one with an empty field, so a user may pass through several dialogs before a save or
        // Cancel.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog, null);
        AlertDialog.Builder saveDialog = new AlertDialog.Builder(
                getContext());
        saveDialog.setView(view);

        // Each new dialog replaces the file_name field with its own EditText. The Save handler
        // therefore reads the input of the dialog that is open now.
        file_name = view.findViewById(R.id.editTextDialogUserInput);

        // With cancelling turned off, back presses and outside taps do not close it. Only Save or
        // Cancel do.
        saveDialog.setCancelable(false);

        saveDialog.setPositiveButton("Save",
                new DialogInterface.OnClickListener() {
                    int forAdd = 0;

                    public void onClick(DialogInterface dialog, int which) {

                        // flName becomes false for an empty name, and checkExtraSpaces becomes
                        // true only when the name matches the pattern. The copy needs both to be
                        // true.
                        Boolean flName = true, checkExtraSpaces = false;
                        String InputText = file_name.getText().toString();

                        // A bare ".mp3" or ".wav" counts as empty. Any other extension-only input
                        // is caught by the pattern below instead.
                        if (InputText.length() == 0 || InputText.equals("") || InputText.equals(".mp3") || InputText.equals(".wav")) {

                            Toast.makeText(getContext(), "Enter File Name", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                            flName = false;
                            forAdd++;
                            saveFileDialog();
                        }
                        // Allows letters and digits in words separated by single spaces. "my song
                        // 2" passes, while "my  song", " song", "song " and "song.mp3" all fail.
                        // This keeps dots and path separators out of the file name.
                        Pattern pattern = Pattern.compile("[a-zA-Z0-9]+([ ][a-zA-Z0-9]+)*");
                        Matcher matcher = pattern.matcher(InputText);
                        // A non-empty invalid name also reopens a fresh dialog and leaves
                        // checkExtraSpaces false, so the copy below is skipped.
                        if (flName && !matcher.matches()) {

                            Toast.makeText(getContext(), "Enter Valid File Name", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                            checkExtraSpaces = false;
                            forAdd++;
                            saveFileDialog();
                        } else {
                            checkExtraSpaces = true;

                        }

                        if (flName && checkExtraSpaces) {
                            try {


                                // Reading the field again gives the same text as InputText,
                                // because no new dialog was opened on this path.
                                String fname = file_name.getText().toString();
                                // The result is saved to the external storage root, then the
                                // Contants.dirName folder, then the typed name plus the format's
                                // extension. For example, "my song" with code 4 becomes my
                                // song.mp3 in that folder.
                                String root = Environment.getExternalStorageDirectory().toString();

                                File mDir = new File(root + File.separator + Contants.dirName);
                                // mkdir creates only the last folder level under the external
                                // storage root, and its result is ignored. If the folder cannot be
                                // made, the copy throws, the catch below tells the user, and the
                                // screen does not move to ConvertedFragment.
                                if (!mDir.exists()) {
                                    mDir.mkdir();
                                }
                                // The extension follows only the quality code, so it matches the
                                // format the converter was asked to produce.
                                if (quality == 1) {
                                    // The KITKAT check picks copy, which uses try-with-resources
                                    // and is marked for that API level. Older devices use copy2,
                                    // which closes its streams in finally blocks.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                                        copy(new File(AudioConverter.audiopath), new File(mDir.getPath() + "/" + fname + ".wav"));
                                    } else {
                                        copy2(new File(AudioConverter.audiopath), new File(mDir.getPath() + "/" + fname + ".wav"));
                                    }
                                } else if (quality == 2) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                                        copy(new File(AudioConverter.audiopath), new File(mDir.getPath() + "/" + fname + ".m4a"));
                                    } else {
                                        copy2(new File(AudioConverter.audiopath), new File(mDir.getPath() + "/" + fname + ".m4a"));
                                    }
                                } else if (quality == 3) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                                        copy(new File(AudioConverter.audiopath), new File(mDir.getPath() + "/" + fname + ".aac"));
                                    } else {
                                        copy2(new File(AudioConverter.audiopath), new File(mDir.getPath() + "/" + fname + ".aac"));
                                    }
                                } else if (quality == 4) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                                        copy(new File(AudioConverter.audiopath), new File(mDir.getPath() + "/" + fname + ".mp3"));
                                    } else {
                                        copy2(new File(AudioConverter.audiopath), new File(mDir.getPath() + "/" + fname + ".mp3"));
                                    }
                                } else if (quality == 5) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                                        copy(new File(AudioConverter.audiopath), new File(mDir.getPath() + "/" + fname + ".wma"));
                                    } else {
                                        copy2(new File(AudioConverter.audiopath), new File(mDir.getPath() + "/" + fname + ".wma"));
                                    }
                                } else if (quality == 6) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                                        copy(new File(AudioConverter.audiopath), new File(mDir.getPath() + "/" + fname + ".flac"));
                                    } else {
                                        copy2(new File(AudioConverter.audiopath), new File(mDir.getPath() + "/" + fname + ".flac"));
                                    }
                                }
                               ads();
                                // The converted-files screen replaces this one in
                                // R.id.screen_area. It is not added to the back stack.
                                Fragment fragment = new ConvertedFragment();
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.screen_area, fragment);
                                transaction.commit();

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getContext(), "File Not Saved", Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                }

        );
        saveDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling closes the dialog without copying anything. The converted
                        // file stays at AudioConverter.audiopath.
                        dialog.cancel();
                       ads();
                    }
                });

        saveDialog.create();
        saveDialog.show();
    }


    /**
     * Copies src to dst in 1 KB chunks, and try-with-resources closes both streams even on error.
     * If src does not exist, it does nothing and dst is not created, so the caller cannot tell
     * that nothing was copied.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static void copy(File src, File dst) throws IOException {
        if (src.exists()) {

            try (InputStream in = new FileInputStream(src)) {
                // FileOutputStream empties any existing file at dst, so saving twice under the
                // same name overwrites the earlier copy.
                try (OutputStream out = new FileOutputStream(dst)) {
                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of file. For a 2500-byte file the loop writes 1024,
                    // 1024 and then 452 bytes.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
            }
        }
    }


    /**
     * Same chunked copy as copy, but it opens the input without checking that src exists. A
     * missing source throws FileNotFoundException to the caller.
     */
    public static void copy2(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        // The nested finally blocks close the output before the input. The input is closed even
        // when opening the output fails.
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (!visible) {
            Log.e("visi", "Is Not Visible");
        } else {
            Log.e("visi", "Is Visible");


        }
    }


    @Override
    public void onStop() {
        super.onStop();
        Log.e("state", "OnStop");

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("state", "OnResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("state", "OnPause");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("state", "OnStart");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("state", "OnDestroy");
    }

    /**
     * Adds one to the shared AppController.adPos counter and shows an interstitial once it reaches
     * one or more, then resets it to zero. With the counter starting at zero, every call shows an
     * ad.
     */
    public void ads(){
        AppController.adPos++;
        if(AppController.adPos>=1){
            AppController.adPos = 0;
            InterstitialAdSingleton.getInstance(getContext()).showInterstitial();
        }
    }



}
