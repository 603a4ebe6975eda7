/*
 * Serves as the app's home menu. Six cards either swap another screen into the screen_area
 * container, start the about activity, or open a system picker for a video or audio file. Picker
 * results come back through onActivityResult, keyed by request code, and pass the chosen file to
 * the converter fragment, the trimmer activity or the outer audio trim activity. The picked URIs
 * and paths sit in static fields, so they outlive the fragment and are shared by every instance.
 * Several of these paths end in ads(), which steps a shared counter before showing an
 * interstitial.
 */
package com.telneria.videotoaudio.fragments;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telneria.videotoaudio.R;
import com.telneria.videotoaudio.activities.AboutUs;
import com.telneria.videotoaudio.activities.AppController;
import com.telneria.videotoaudio.activities.AudioTrimmerActivity;
import com.telneria.videotoaudio.activities.TrimOuterAudio;
import com.telneria.videotoaudio.ads.AnalyticSingaltonClass;
import com.telneria.videotoaudio.ads.InterstitialAdSingleton;
import com.telneria.videotoaudio.classes.RealPathUtils;
import com.telneria.videotoaudio.trimingvideos.TrimmerActivity;

public class Selection_Fragment extends Fragment {
    Animation slide_up, slide_down, rotate_anim;
    LinearLayout first_layout, second_layout, third_layout;
    Bundle bundle;
    TextView converter_text, app_name, select_video_text,
            convetred_audios_text, cut_audios_text, trimed_videos_text, cut_video_text, card_about_text;

    CardView select_video, convetred_audios, cut_audios, trimed_videos, cut_video, card_about;

    AppController mController;


    /**
     * Request codes let onActivityResult tell the three pickers apart, so each must stay distinct:
     * 100 feeds the converter, 111 the video trimmer and 222 the audio trimmer.
     */
    private static final int REQUEST_TAKE_GALLERY_VIDEO = 100;
    private static final int REQUEST_TAKE_GALLERY_VIDEO_TRIMING = 111;
    private static final int REQUEST_TAKE_GALLERY_AUDIO = 222;


    public static String audiopath;
    /**
     * Set on each audio pick in onActivityResult; being static, it keeps the last pick after this
     * fragment is gone.
     */
    public static Uri selectedAudioUri;


    /**
     * Extra keys used when starting TrimmerActivity; package-private, so other classes in this
     * package can refer to the same names.
     */
    static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";
    static final String VIDEO_TOTAL_DURATION = "VIDEO_TOTAL_DURATION";
    private static FragmentManager fragmentManager;

    /**
     * Static like the path fields, so the last picked video stays readable after the fragment is
     * destroyed; it is reset to null before each video pick.
     */
    public static Uri selectedVideoUri;
    /**
     * Set true whenever the audio picker opens; nothing here resets it, so it stays true for the
     * rest of the process.
     */
    public static boolean iscut;
    private static String path, audio_path;
    private MenuItem menuItem;

    /**
     * The framework recreates fragments through a public no-argument constructor, so data is
     * passed in through setArguments instead, as done for ConverterFragment below.
     */
    public Selection_Fragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View selection_view = inflater.inflate(R.layout.fragment_selection_, container, false);


        init(selection_view);
        return selection_view;
    }


    /**
     * The action bar is hidden while this menu is visible; onStop shows it again.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
    }


    /**
     * Pairs with onResume: the bar hidden for this menu comes back once the fragment stops, so the
     * next screen shows its title bar.
     */
    @Override
    public void onStop() {
        super.onStop();

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();


    }


    private void init(View selection_view) {

        //   Load Animations
        slide_up = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        slide_down = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);


        //    Animations Linear Layout

        first_layout = selection_view.findViewById(R.id.first_layout);
        second_layout = selection_view.findViewById(R.id.second_layout);
        third_layout = selection_view.findViewById(R.id.third_layout);

        // One Animation object is set on all three rows, so they slide down together.
        first_layout.setAnimation(slide_down);
        second_layout.setAnimation(slide_down);
        third_layout.setAnimation(slide_down);

        // The cast requires the application class to be AppController; it supplies the shared
        // faceContent typeface used below.
        mController = (AppController) getActivity().getApplicationContext();

        AnalyticSingaltonClass.getInstance(getContext()).sendScreenAnalytics("Selection Fragment Audios");


        // A finished audio trim leaves audio_trimed set, so the menu jumps straight to the
        // converted list. Clearing the flag means pressing back lands on this menu instead of
        // redirecting again.
        if (AudioTrimmerActivity.audio_trimed) {
            ConvertedFragment convertedFragment = new ConvertedFragment();
            fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.screen_area, convertedFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

            AudioTrimmerActivity.audio_trimed = false;

        }

        // Same redirect for trimmed videos. If both flags are set, both transactions commit and
        // the second replace leaves the trimmed video list on screen.
        if (TrimmerActivity.trimed) {
            TrimedVideos_Fragment trimedVideos_fragment = new TrimedVideos_Fragment();
            fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.screen_area, trimedVideos_fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

            TrimmerActivity.trimed = false;
        }

        select_video = selection_view.findViewById(R.id.card_select_video);
        convetred_audios = selection_view.findViewById(R.id.card_converted_audios);
        cut_audios = selection_view.findViewById(R.id.card_cut_audio);
        cut_video = selection_view.findViewById(R.id.card_cut_video);
        trimed_videos = selection_view.findViewById(R.id.card_trimed_videos);
        card_about = selection_view.findViewById(R.id.card_about);

        select_video_text = selection_view.findViewById(R.id.select_video_text);
        convetred_audios_text = selection_view.findViewById(R.id.convetred_audios_text);
        cut_audios_text = selection_view.findViewById(R.id.cut_audios_text);
        trimed_videos_text = selection_view.findViewById(R.id.trimed_videos_text);
        cut_video_text = selection_view.findViewById(R.id.cut_video_text);
        card_about_text = selection_view.findViewById(R.id.card_about_text);


        select_video_text.setTypeface(mController.faceContent);
        convetred_audios_text.setTypeface(mController.faceContent);
        cut_video_text.setTypeface(mController.faceContent);
        card_about_text.setTypeface(mController.faceContent);
        trimed_videos_text.setTypeface(mController.faceContent);
        cut_audios_text.setTypeface(mController.faceContent);


        card_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), AboutUs.class);
                startActivity(intent);
                // The about screen is started first, then ads() may show an interstitial.
                ads();
            }
        });



        select_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                uploadVideo();


            }
        });


        convetred_audios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ConvertedFragment convertedFragment = new ConvertedFragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // replace plus addToBackStack lets the back button restore this menu.
                fragmentTransaction.replace(R.id.screen_area, convertedFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

                ads();


            }
        });


        cut_audios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                uploadAudio();

            }
        });

        cut_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                uploadVideoTrimer();
            }
        });


        trimed_videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TrimedVideos_Fragment trimedVideos_fragment = new TrimedVideos_Fragment();
                fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.screen_area, trimedVideos_fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

                ads();

            }
        });


    }


    /**
     * MediaPlayer.create prepares the player synchronously; the duration is read in milliseconds
     * and the player is released at once, so no player is left open.
     */
    private int getMediaDuration(Uri uriOfFile) {
        MediaPlayer mp = MediaPlayer.create(getContext(), uriOfFile);
        int duration = mp.getDuration();
        mp.release();
        return duration;
    }


    private void uploadAudio() {
        try {
            // The flag is set before the chooser opens, whether or not the user then picks a file.
            iscut = true;
            Intent intent = new Intent();
            intent.setType("audio/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // createChooser always shows the picker list; the chosen file returns through
            // onActivityResult with code 222.
            startActivityForResult(Intent.createChooser(intent, "Select Audio"), REQUEST_TAKE_GALLERY_AUDIO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void uploadVideo() {
        try {
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void uploadVideoTrimer() {
        try {
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Audio"), REQUEST_TAKE_GALLERY_VIDEO_TRIMING);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_TAKE_GALLERY_VIDEO) {
                selectedVideoUri = null;
                path = null;
                selectedVideoUri = data.getData();
                // RealPathUtils tries to turn the content URI into a file path; the log line below
                // records what it returned.
                path = RealPathUtils.getRealPath(getContext(), selectedVideoUri);


                Log.e("Paths", "path" + path);

                // The converter receives both the URI as a string and the path, so this branch
                // goes ahead even when the path could not be resolved.
                if (selectedVideoUri != null) {


                    bundle = new Bundle();
                    bundle.putString("SELECTED_VIDEO_URI", String.valueOf(selectedVideoUri));
                    bundle.putString("PATH", path);

                    ConverterFragment converterFragment = new ConverterFragment();
                    fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Arguments are attached before the transaction commits, so ConverterFragment
                    // can read them when it is created.
                    converterFragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.screen_area, converterFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();


                } else {
                    Toast.makeText(getContext(), "Select a video", Toast.LENGTH_SHORT).show();
                }
            }


            if (requestCode == REQUEST_TAKE_GALLERY_VIDEO_TRIMING) {
                selectedVideoUri = null;
                path = null;
                selectedVideoUri = data.getData();
                path = RealPathUtils.getRealPath(getContext(), selectedVideoUri);


                Log.e("Paths", "path" + path);

                // The trimmer gets only the path, so an unresolved one is refused like a missing pick.
                if (selectedVideoUri != null && path != null) {

                    Intent callTrimerActivity = new Intent(getActivity(), TrimmerActivity.class);
                    callTrimerActivity.putExtra(EXTRA_VIDEO_PATH, path);
                    // The duration is measured here from the URI, before the trimmer starts, and
                    // passed along in milliseconds.
                    callTrimerActivity.putExtra(VIDEO_TOTAL_DURATION, getMediaDuration(selectedVideoUri));
                    startActivity(callTrimerActivity);


                    Toast.makeText(getContext(), "Video Selected", Toast.LENGTH_SHORT).show();


                } else {
                    Toast.makeText(getContext(), "Select a video", Toast.LENGTH_SHORT).show();
                }
            }


            if (requestCode == REQUEST_TAKE_GALLERY_AUDIO) {

                selectedAudioUri = data.getData();
                audio_path = RealPathUtils.getRealPath(getContext(), selectedAudioUri);

                // String concatenation turns a null path into the text "null", so the toast
                // appears even when resolution failed.
                Toast.makeText(getContext(), "" + audio_path, Toast.LENGTH_SHORT).show();


                if (audio_path != null) {
                    Intent intent = new Intent(getActivity(), TrimOuterAudio.class);
                    intent.putExtra("PATH", audio_path);
                    startActivity(intent);
                    // The hosting activity is finished, so pressing back from TrimOuterAudio does
                    // not return to this menu.
                    getActivity().finish();

                } else {
                    Toast.makeText(getContext(), "Select Audio", Toast.LENGTH_SHORT).show();
                }
            }


            // Runs once for every OK result, whichever branch ran and whether or not the pick
            // resolved to a path.
            ads();
        }
    }


    /**
     * adPos is a static counter shared through AppController. Starting from 0, the increment makes
     * it 1, the check passes, the counter returns to 0 and the interstitial is requested.
     */
    public void ads() {
        AppController.adPos++;
        if (AppController.adPos >= 1) {
            AppController.adPos = 0;

            InterstitialAdSingleton.getInstance(getContext()).showInterstitial();
        }
    }

}
