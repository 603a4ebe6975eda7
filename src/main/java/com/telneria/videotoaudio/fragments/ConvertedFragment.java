/*
 * Lists the audio files found in a folder on external storage and plays the chosen one through a
 * single shared MediaPlayer, with a control panel that slides up from the bottom holding
 * play/pause, next, previous, a seek bar and a hide button. All playback state and views sit in
 * static fields so adapter code can start playback through the static runMedia, after setting
 * Contants.runFromAdapter and Contants.positionRec. onCreateView binds the views and
 * onActivityCreated fills listAudio, and both must run before a row tap or runMedia can work. Each
 * call of runMedia moves to the start, stop or switch state, then sets the panel's listeners while
 * a player exists, and changeSeekBar keeps the seek bar in step once a second.
 */
package com.telneria.videotoaudio.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telneria.videotoaudio.R;
import com.telneria.videotoaudio.activities.AppController;
import com.telneria.videotoaudio.adapters.RecyclerViewAdapter;
import com.telneria.videotoaudio.ads.AnalyticSingaltonClass;
import com.telneria.videotoaudio.ads.InterstitialAdSingleton;
import com.telneria.videotoaudio.classes.Contants;
import com.telneria.videotoaudio.classes.ItemClickSupport;
import com.telneria.videotoaudio.models.AudioModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConvertedFragment extends Fragment {

    private View v;
    /**
     * Static so the static playback code can index it with position; onActivityCreated builds a
     * new list each time it runs.
     */
    private static List<AudioModel> listAudio;
    /**
     * Scratch values for the file being scanned; names changes only for regular files, so other
     * entries reuse the last name.
     */
    private String tempPath;
    private String names;
    private RecyclerViewAdapter recyclerViewAdapter;
    /**
     * These views are static so the static methods can reach them; each onCreateView binds them
     * again to the newly inflated layout.
     */
    private static RecyclerView recyclerView;
    /**
     * Null whenever nothing is loaded: each stop path releases the player and sets this to null,
     * and runMedia's null check then picks the start branch.
     */
    public static MediaPlayer mediaPlayer;
    private static LinearLayout musicLayout;
    private static RelativeLayout relativeLayout_showHide;
    public static ImageView music_playPause;
    private static ImageView music_forward;
    private static ImageView music_previous;
    private static ImageView imageView_hide;
    private static Context mContext;
    private int Position = 0;
    /**
     * Index into listAudio of the current track, set by a row tap, by next/previous, or copied
     * from Contants.positionRec.
     */
    private static int position;
    public static SeekBar seekBar_music;
    /**
     * Posts the seek bar ticks; changeSeekBar replaces it on each call.
     */
    private static Handler handler;
    /**
     * mediaPlayerRelease is true after a release and ends the seek bar loop; playing decides what
     * the play/pause and hide buttons do.
     */
    public static Boolean mediaPlayerRelease = false, playing = true;// When Media_Player Release
    /**
     * True while this screen has started audio; setUserVisibleHint reads it to stop playback when
     * the page is hidden.
     */
    private static Boolean visibility_fragment = false;
    /**
     * Last index acted on; runMedia compares it with position to tell a second tap on the same row
     * (stop) from a tap on another row (switch).
     */
    private static int previousPosition = 0;
    /**
     * slideDown posts slide to hide the inner controls after 500 ms; sliderCheck marks that such a
     * post may be pending, so slideUp can cancel it before it hides controls it has just shown.
     */
    private static Handler sliderHandler;
    private static Runnable runnable, slide;
    private static Boolean sliderCheck = false;
    /**
     * The list's layout params: bottom margin 150 while the panel is up and 0 when it is down, so
     * the list's bottom edge moves with the panel.
     */
    private static ViewGroup.MarginLayoutParams marginLayoutParams;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Converted Audios");
        // Kept static for MediaPlayer.create and Toast in the static methods.
        mContext = getContext();
        // A newly built view counts as not playing until runMedia starts audio.
        visibility_fragment = false;
        v = inflater.inflate(R.layout.layout_recordings, container, false);
        recyclerView = v.findViewById(R.id.audio_recyclerview);
        relativeLayout_showHide = v.findViewById(R.id.music_show_hide);
        music_playPause = v.findViewById(R.id.music_play);
        music_forward = v.findViewById(R.id.music_forward);
        music_previous = v.findViewById(R.id.music_previous);
        seekBar_music = v.findViewById(R.id.seek_bar_music);
        imageView_hide = v.findViewById(R.id.iv_show_hide_music);
        musicLayout = v.findViewById(R.id.music_buttons);
        // The cast needs the RecyclerView's parent to give it margin-capable params; slideUp and
        // slideDown change this one object and set it again.
        marginLayoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView rv, final int pos, View view) {

                // runMedia reads the static position, so it is stored first; an adapter call with
                // runFromAdapter set to 1 replaces it.
                position = pos;
                runMedia();

                // Runs after the playback change, whichever branch runMedia took.
                ads();
            }
        });

        AnalyticSingaltonClass.getInstance(getContext()).sendScreenAnalytics("Converted Audios");


        return v;
    }

    //run mediaPlayer
    public static void runMedia() {
        // An adapter that sets the flag supplies the index through positionRec; the flag is
        // cleared at the end of this method, or in notPlayed on an early return.
        if (Contants.runFromAdapter == 1) {
            position = Contants.positionRec;
        }


        // The arrow states follow the new position before any branch runs.
        checkNext();
        checkPrevious();

        // Four cases: nothing loaded starts the track; the same row still playing stops it;
        // another row while playing switches to it; a player that is loaded but not playing is
        // stopped. For example, a tap on row 2 while row 2 plays takes the second case, and a tap
        // on row 4 takes the third.
        if (mediaPlayer == null) {

            slideUp(relativeLayout_showHide);
            seekBar_music.setProgress(0);
            mediaPlayerRelease = false;
            // Needs listAudio to be filled and position within its range.
            Uri uri = Uri.parse(listAudio.get(position).getAudio_path());
            mediaPlayer = MediaPlayer.create(mContext, uri);
            if (mediaPlayer == null) {
                notPlayed();
                return;
            }
            // The maximum is the duration in milliseconds, so getCurrentPosition values and seekTo
            // share the seek bar's unit.
            seekBar_music.setMax(mediaPlayer.getDuration());
            mediaPlayer.start();
            visibility_fragment = true;
            playing = true;

            changeSeekBar();
            music_playPause.setImageResource(R.drawable.ic_pause_btn);
            // Recorded so the next tap on this row is seen as a repeat.
            previousPosition = position;

        } else if (mediaPlayer.isPlaying() && previousPosition == position) {

            slideDown(relativeLayout_showHide);
            seekBar_music.setProgress(0);
            mediaPlayer.stop();
            visibility_fragment = false;
            mediaPlayer.release();
            mediaPlayerRelease = true;

            music_playPause.setImageResource(R.drawable.ic_play_btn);
            // Null makes the next tap take the start branch.
            mediaPlayer = null;
            previousPosition = position;
            playing = false;
        } else if (mediaPlayer.isPlaying() && previousPosition != position) {

            // The panel goes down and then comes up again; slideDown set sliderCheck, so the
            // slideUp below cancels the pending hide of the controls.
            slideDown(relativeLayout_showHide);

            mediaPlayerRelease = false;
            mediaPlayer.stop();
            mediaPlayer.release();
            // Ends the old tick loop before changeSeekBar starts a new one, so only one loop posts
            // ticks.
            handler.removeCallbacks(runnable);
            Uri uri = Uri.parse(listAudio.get(position).getAudio_path());
            mediaPlayer = MediaPlayer.create(mContext, uri);
            if (mediaPlayer == null) {
                notPlayed();
                return;
            }
            seekBar_music.setMax(mediaPlayer.getDuration());

            mediaPlayer.start();
            visibility_fragment = true;
            playing = true;
            slideUp(relativeLayout_showHide);
            changeSeekBar();
            music_playPause.setImageResource(R.drawable.ic_pause_btn);
            previousPosition = position;

        } else {

            slideDown(relativeLayout_showHide);
            seekBar_music.setProgress(0);
            mediaPlayer.stop();
            mediaPlayer.release();
            visibility_fragment = false;
            playing = false;
            mediaPlayerRelease = true;
            music_playPause.setImageResource(R.drawable.ic_play_btn);
            mediaPlayer = null;
            previousPosition = position;

        }
        // Listeners are set only while a player exists, and each call replaces those already set
        // on the shared views.
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    // On completion the player is released and set to null and the seek bar is
                    // disabled; the panel stays up with the play icon, so play/pause starts the
                    // same track again.
                    mp.release();
                    music_playPause.setImageResource(R.drawable.ic_play_btn);
                    mediaPlayer = null;
                    visibility_fragment = false;
                    mediaPlayerRelease = true;
                    playing = false;
                    seekBar_music.setProgress(0);
                    seekBar_music.setEnabled(false);


                }
            });


            seekBar_music.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                    // Ticks stop while the user drags, so the loop does not move the thumb under
                    // the finger.
                    handler.removeCallbacks(runnable);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    handler.removeCallbacks(runnable);
                    int progress = seekBar.getProgress();
                    // Progress is in milliseconds because the maximum is the duration; after the
                    // seek the tick loop starts again.
                    mediaPlayer.seekTo(progress);
                    changeSeekBar();

                }
            });
            imageView_hide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // While playing, hide stops and releases the player as well; otherwise it only
                    // slides the panel down.
                    if (playing) {
                        slideDown(relativeLayout_showHide);
                        seekBar_music.setProgress(0);
                        mediaPlayer.stop();
                        visibility_fragment = false;
                        mediaPlayer.release();
                        mediaPlayerRelease = true;

                        music_playPause.setImageResource(R.drawable.ic_play_btn);
                        mediaPlayer = null;
                        playing = false;
                    } else if (!playing) {
                        slideDown(relativeLayout_showHide);
                    }
                }
            });
            music_forward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // checkNext disables this button when no next item exists, so the click only
                    // arrives with a next index in range.
                    position = position + 1;
                    // Nothing loaded (after a stop or completion) starts the next track; a playing
                    // player is swapped for the next one.
                    if (mediaPlayer == null) {
                        // Completion disabled the seek bar, so it is enabled again here.
                        seekBar_music.setEnabled(true);
                        seekBar_music.setProgress(0);
                        mediaPlayerRelease = false;
                        Uri uri = Uri.parse(listAudio.get(position).getAudio_path());
                        mediaPlayer = MediaPlayer.create(mContext, uri);
                        if (mediaPlayer == null) {
                            notPlayed();
                            return;
                        }
                        seekBar_music.setMax(mediaPlayer.getDuration());
                        mediaPlayer.start();
                        visibility_fragment = true;
                        playing = true;

                        changeSeekBar();
                        music_playPause.setImageResource(R.drawable.ic_pause_btn);
                    } else if (mediaPlayer.isPlaying()) {
                        mediaPlayerRelease = false;

                        mediaPlayer.stop();
                        mediaPlayer.release();
                        handler.removeCallbacks(runnable);
                        Uri uri = Uri.parse(listAudio.get(position).getAudio_path());
                        mediaPlayer = MediaPlayer.create(mContext, uri);
                        if (mediaPlayer == null) {
                            notPlayed();
                            return;
                        }
                        seekBar_music.setMax(mediaPlayer.getDuration());
                        mediaPlayer.start();
                        visibility_fragment = true;
                        playing = true;

                        changeSeekBar();

                    }
                    // Updated so a later tap on this track's row counts as a repeat.
                    previousPosition = position;
                    checkNext();
                    checkPrevious();


                    // Completion listeners belong to a player, so each new player needs its own.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                            music_playPause.setImageResource(R.drawable.ic_play_btn);
                            mediaPlayer = null;
                            visibility_fragment = false;
                            mediaPlayerRelease = true;
                            playing = false;
                            seekBar_music.setProgress(0);
                            seekBar_music.setEnabled(false);

                        }
                    });


                }
            });
            music_previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors next; checkPrevious disables this button at index 0, so the index
                    // stays at 0 or above.
                    position = position - 1;
                    if (mediaPlayer == null) {
                        seekBar_music.setEnabled(true);
                        seekBar_music.setProgress(0);
                        mediaPlayerRelease = false;
                        Uri uri = Uri.parse(listAudio.get(position).getAudio_path());
                        mediaPlayer = MediaPlayer.create(mContext, uri);
                        if (mediaPlayer == null) {
                            notPlayed();
                            return;
                        }
                        seekBar_music.setMax(mediaPlayer.getDuration());
                        mediaPlayer.start();
                        visibility_fragment = true;
                        playing = true;

                        changeSeekBar();
                        music_playPause.setImageResource(R.drawable.ic_pause_btn);
                    } else if (mediaPlayer.isPlaying()) {

                        mediaPlayerRelease = false;
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        handler.removeCallbacks(runnable);
                        Uri uri = Uri.parse(listAudio.get(position).getAudio_path());
                        mediaPlayer = MediaPlayer.create(mContext, uri);
                        if (mediaPlayer == null) {
                            notPlayed();
                            return;
                        }
                        seekBar_music.setMax(mediaPlayer.getDuration());
                        mediaPlayer.start();
                        visibility_fragment = true;
                        playing = true;

                        changeSeekBar();

                    }
                    previousPosition = position;
                    checkNext();
                    checkPrevious();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                            music_playPause.setImageResource(R.drawable.ic_play_btn);
                            mediaPlayer = null;
                            visibility_fragment = false;
                            mediaPlayerRelease = true;
                            playing = false;
                            seekBar_music.setProgress(0);
                            seekBar_music.setEnabled(false);

                        }
                    });


                }
            });
            music_playPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Pause is a stop and release, so play builds a new player from the file and
                    // starts at the beginning: stopping at 40 s and pressing play again starts
                    // from 0 s.
                    if (playing) {
                        seekBar_music.setProgress(0);
                        mediaPlayer.stop();
                        // The seek bar stays disabled while nothing is loaded.
                        seekBar_music.setEnabled(false);
                        visibility_fragment = false;
                        mediaPlayer.release();
                        mediaPlayerRelease = true;
                        Log.e("playing", "true");
                        music_playPause.setImageResource(R.drawable.ic_play_btn);
                        mediaPlayer = null;
                        previousPosition = position;
                        playing = false;
                    } else if (!playing) {
                        seekBar_music.setEnabled(true);
                        Uri uri = Uri.parse(listAudio.get(position).getAudio_path());
                        mediaPlayer = MediaPlayer.create(mContext, uri);
                        if (mediaPlayer == null) {
                            notPlayed();
                            return;
                        }
                        seekBar_music.setMax(mediaPlayer.getDuration());
                        Log.e("playing", "false");
                        mediaPlayerRelease = false;
                        mediaPlayer.start();
                        visibility_fragment = true;
                        changeSeekBar();
                        music_playPause.setImageResource(R.drawable.ic_pause_btn);
                        playing = true;
                    }

                    // After the stop branch mediaPlayer is null, so this call throws and the catch
                    // absorbs it; after the start branch it sets the new player's listener.
                    try {
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                                music_playPause.setImageResource(R.drawable.ic_play_btn);
                                mediaPlayer = null;
                                visibility_fragment = false;
                                mediaPlayerRelease = true;
                                playing = false;
                                seekBar_music.setProgress(0);
                                seekBar_music.setEnabled(false);

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        // Cleared so a later row tap uses its own index.
        Contants.runFromAdapter = 0;
    }

    /**
     * MediaPlayer.create gives null for a file that is missing or cannot be decoded: the user is
     * told, and the panel goes down with nothing playing.
     */
    private static void notPlayed() {
        Toast.makeText(mContext, "File Not Played", Toast.LENGTH_SHORT).show();
        slideDown(relativeLayout_showHide);
        music_playPause.setImageResource(R.drawable.ic_play_btn);
        visibility_fragment = false;
        mediaPlayerRelease = true;
        playing = false;
        // runMedia returns before its own reset in this case, so the flag is cleared here.
        Contants.runFromAdapter = 0;
    }

    /**
     * At position 0 the previous button is disabled and shows the blurred icon; at any higher
     * index it is enabled.
     */
    private static void checkPrevious() {

        if (position - 1 < 0) {
            music_previous.setEnabled(false);
            music_previous.setImageResource(R.drawable.previous_blur);
        } else {
            music_previous.setEnabled(true);
            music_previous.setImageResource(R.drawable.music_previous);
            music_previous.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With 5 items, position 4 gives 5 >= 5, so the next button is disabled; at position 3 it
     * stays enabled.
     */
    private static void checkNext() {
        if (position + 1 >= listAudio.size()) {
            music_forward.setEnabled(false);
            music_forward.setImageResource(R.drawable.forward_blur);
        } else {
            music_forward.setEnabled(true);
            music_forward.setVisibility(View.VISIBLE);
            music_forward.setImageResource(R.drawable.music_forward);
        }
    }

    /**
     * Cancels any pending hide, enables the controls, gives the list its 150 bottom margin and
     * animates the panel from its own height below up to its place over 500 ms.
     */
    @SuppressLint("ResourceAsColor")
    private static void slideUp(View view) {
        // sliderCheck is true after a slideDown, whose slide would otherwise hide these controls
        // 500 ms later.
        if (sliderCheck) {
            sliderHandler.removeCallbacks(slide);
        }
        sliderCheck = false;

        seekBar_music.setEnabled(true);
        music_playPause.setEnabled(true);
        marginLayoutParams.setMargins(0, 0, 0, 150);
        recyclerView.setLayoutParams(marginLayoutParams);
        TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.setVisibility(View.VISIBLE);
        seekBar_music.setVisibility(View.VISIBLE);
        imageView_hide.setVisibility(View.VISIBLE);
        musicLayout.setVisibility(View.VISIBLE);
        view.startAnimation(animate);


    }

    /**
     * The panel is set GONE at once, while its inner controls become invisible after 500 ms, the
     * length of the animation; sliderCheck lets slideUp cancel that delayed step.
     */
    private static void slideDown(View view) {


        sliderCheck = true;
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        marginLayoutParams.setMargins(0, 0, 0, 0);
        recyclerView.setLayoutParams(marginLayoutParams);
        view.setVisibility(View.GONE);
        // Each call makes a new handler and runnable, so slideUp can cancel only the latest one.
        sliderHandler = new Handler();
        slide = new Runnable() {
            @Override
            public void run() {
                seekBar_music.setVisibility(View.INVISIBLE);
                imageView_hide.setVisibility(View.INVISIBLE);
                musicLayout.setVisibility(View.INVISIBLE);
            }
        };
        sliderHandler.postDelayed(slide, 500);


    }

    /**
     * Loops by posting itself: each tick, 1000 ms later, copies the position to the seek bar and
     * calls changeSeekBar again to post the next tick, until the player is released or stops
     * playing. At 12,400 ms into the track the progress becomes 12400.
     */
    private static void changeSeekBar() {


        // handler and runnable always hold the latest posted tick, which is the one
        // removeCallbacks cancels elsewhere.
        handler = new Handler();
        // mediaPlayerRelease is checked first, so isPlaying is not called on a player that has
        // been released.
        if (!mediaPlayerRelease && mediaPlayer.isPlaying()) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Checked again at tick time, since the player may have stopped during the
                    // second.
                    if (!mediaPlayerRelease && mediaPlayer.isPlaying()) {
                        seekBar_music.setProgress(mediaPlayer.getCurrentPosition());
                        changeSeekBar();
                    } else {
                        handler.removeCallbacks(runnable);
                    }

                }
            };
            handler.postDelayed(runnable, 1000);

        } else {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Becoming visible detaches and attaches the fragment, which builds its view again; being
     * hidden while this screen has started audio stops it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            getFragmentManager()
                    .beginTransaction()
                    .detach(this)
                    .attach(this)
                    .commit();
        }
        if (!isVisibleToUser && visibility_fragment) {
            stoping();
        }
    }

    /**
     * Acts only while playing is true; it neither slides the panel nor clears visibility_fragment.
     */
    public static void stoping() {

        if (playing) {
            Log.e("Invisible", "RecordingFragment");
            seekBar_music.setProgress(0);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayerRelease = true;
            Log.e("plsying", "true");
            music_playPause.setImageResource(R.drawable.ic_play_btn);
            mediaPlayer = null;
            playing = false;
        }

    }






    /**
     * Builds the list twice: populatedata in listing order, then a new list with each entry added
     * at the front, and the adapter ends with the second. A listing of a, b, c gives c, b, a.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        populatedata();
        listAudio = new ArrayList<>();
        // The folder is Contants.dirName under the external storage root.
        File baseDir = Environment.getExternalStorageDirectory();
        File outputDir = new File(baseDir, '/' + Contants.dirName);
        File[] allFiles = outputDir.listFiles();

        // listFiles gives null when the folder is missing or can't be read; then no adapter is set
        // and the list stays empty.
        if (allFiles != null && allFiles.length != 0) {

            for (File file : outputDir.listFiles()) {
                if (file.isFile()) {
                    names = file.getName();
                }

                tempPath = file.getPath();
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    // A subfolder or a non-media file makes setDataSource throw, and the catch
                    // skips it like a file without a duration.
                    mediaMetadataRetriever.setDataSource(tempPath);
                    String times = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long totalDuration = Long.parseLong(times);
                    String time = getTimeString(totalDuration);
                    AudioModel model = new AudioModel();
                    model.setAudio_path(tempPath);
                    model.setAudio_name(names);
                    model.setAudio_length(time);

                    listAudio.add(0, model); //It will keep the list in reverse order
                } catch (Exception e) {

                } finally {
                    try {
                        // Runs for every entry, including those skipped by the catch.
                        mediaMetadataRetriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The adapter is built again after each entry, so after the last entry it holds
                // the whole list.
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerViewAdapter = new RecyclerViewAdapter(getContext(), listAudio);
                recyclerView.setAdapter(recyclerViewAdapter);
            }
        }
    }

    // loads the audio files of the output directory into the list
    private void populatedata() {

        listAudio = new ArrayList<>();
        File baseDir = Environment.getExternalStorageDirectory();
        File outputDir = new File(baseDir, '/' + Contants.dirName);
        File[] allFiles = outputDir.listFiles();

        if (allFiles != null && allFiles.length != 0) {

            for (File file : outputDir.listFiles()) {
                if (file.isFile()) {
                    names = file.getName();
                }

                tempPath = file.getPath();
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

                try {
                    mediaMetadataRetriever.setDataSource(tempPath);
                    String times = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                    // Reading and parsing happen inside the try, so a subfolder, a non-media file
                    // or a file without a duration is left out of the list.
                    long totalDuration = Long.parseLong(times);
                    String time = getTimeString(totalDuration);
                    AudioModel model = new AudioModel();
                    model.setAudio_path(tempPath);
                    model.setAudio_name(names);
                    model.setAudio_length(time);

                    listAudio.add(model);
                } catch (Exception e) {

                } finally {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerViewAdapter = new RecyclerViewAdapter(getContext(), listAudio);
                recyclerView.setAdapter(recyclerViewAdapter);
            }
        }

    }

    /**
     * Splits milliseconds into hours, minutes and seconds: 3,725,000 ms gives hrs 1, min 2
     * (125,000 / 60,000) and sec 5, shown as "01:02:05".
     */
    private String getTimeString(long millis) {
        StringBuffer buffer = new StringBuffer();

        int hrs = (int) (millis / (1000 * 60 * 60));
        int min = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        int sec = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        // Under an hour only minutes and seconds are shown: 185,000 ms gives "03:05".
        if (hrs == 0) {

            buffer.append(String.format("%02d", min)).append(":").append(String.format("%02d", sec));
        } else {

            buffer.append(String.format("%02d", hrs)).append(":").append(String.format("%02d", min)).append(":").append(String.format("%02d", sec));
        }
        return buffer.toString();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving or closing the screen stops what the panel plays.
        if (mediaPlayer != null) {
            stoping();
        }
    }

    /**
     * adPos is raised first, so from 0 it reaches 1, passes the check, is reset to 0 and an
     * interstitial is requested.
     */
    public void ads() {
        AppController.adPos++;
        if (AppController.adPos >= 1) {

            AppController.adPos = 0;
            InterstitialAdSingleton.getInstance(getContext()).showInterstitial();
        }
    }
}
