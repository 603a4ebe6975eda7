/*
 * Shows a list of saved audio recordings and handles the actions on each row: play or stop with a
 * progress seek bar, rename, delete, share, and a more-options menu. One MediaPlayer serves all
 * rows; previousPosition records which row started it, and a Handler tick every second moves that
 * row's seek bar until the player stops or is released. The models sit in a static list, so rename
 * and delete change the same list the adapter counts and binds from, and then call notify methods
 * so rows redraw. Row listeners keep the position they were bound with, and many actions end by
 * calling ads().
 */
package com.telneria.videotoaudio.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.telneria.videotoaudio.R;
import com.telneria.videotoaudio.activities.AppController;
import com.telneria.videotoaudio.activities.AudioTrimmerActivity;
import com.telneria.videotoaudio.ads.GoogleAds;
import com.telneria.videotoaudio.ads.InterstitialAdSingleton;
import com.telneria.videotoaudio.classes.Contants;
import com.telneria.videotoaudio.fragments.ConvertedFragment;
import com.telneria.videotoaudio.models.AudioModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {
    /**
     * The single player shared by every row; null means nothing is loaded, and each branch that
     * stops it also releases it and sets it back to null.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * mediaPlayerRelease is read by the seek-bar tick before it calls isPlaying(), and &&
     * short-circuits, so a true flag keeps the tick from touching a player that was set to null.
     */
    private Boolean playStop = false, mediaPlayerRelease = false;
    /**
     * Static, so every adapter instance and refrsh() work on whichever list was passed to the most
     * recent constructor.
     */
    private static List<AudioModel> mdata;
    private static List<AudioModel> refresh;
    /**
     * Hold the most recent seek-bar tick so that stopping, switching rows or dragging the bar can
     * cancel it with removeCallbacks.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Adapter position of the row whose play button last acted on the player; -1 until the first
     * tap.
     */
    private int previousPosition = -1;
    /**
     * Set to the position of the row bound most recently, not to the row that is playing.
     */
    public int allPosition;
    AppController mController;
    public String path;
    private Context mcontext;
    /**
     * Set from the more-options menu just before an item is handled, together with editMediaName
     * and Contants.positionRec, so code outside the adapter can see which recording was chosen.
     */
    public static String editMediaPath;
    public static String editMediaName;

    private String name, old_name, temp_extention;
    private String[] extention;
    private EditText new_name;
    AppCompatTextView textView2;
    private String myString, upperString;

    private GoogleAds googleAds;

    private RecyclerViewAdapter adapter;

    /**
     * The application context is cast to AppController, so the app must run with that application
     * class; the given list replaces the static one.
     */
    public RecyclerViewAdapter(Context mcontext, List<AudioModel> mdata) {
        this.mcontext = mcontext;
        this.mController = (AppController) mcontext.getApplicationContext();
        RecyclerViewAdapter.mdata = mdata;
    }

    /**
     * Copies the current entries into a new list; it reads mdata, so an adapter must have been
     * built first. addAll copies references, so both lists share the same AudioModel objects.
     */
    public static void refrsh() {
        refresh = new ArrayList<>();
        refresh.addAll(mdata);
    }

    /**
     * Inflates one recording row without attaching it to the parent; RecyclerView attaches it.
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.layout_item_recordings, parent, false);

        return new MyViewHolder(view);

    }

    /**
     * Rows are recycled, so each bind resets the icon and seek bar before filling in text and
     * setting new listeners; each listener keeps this call's position.
     */
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int position) {
        allPosition = position;
        /*
         * The Below Line is used to Set Font
         * */
        myViewHolder.tv_name.setTypeface(mController.faceContent);
        myViewHolder.tv_length.setTypeface(mController.faceContent);


        // Start from the stopped look; a row that was playing shows its stop icon again only after
        // a new tap.
        myViewHolder.imageView_play.setImageResource(R.drawable.play_icon_item);
        myViewHolder.seekBar.setVisibility(View.GONE);
        Uri uri = Uri.parse(mdata.get(position).getAudio_path());
        myViewHolder.seekBar.setProgress(0);
        // The path string goes through Uri.parse and getPath, which leaves a plain file path such
        // as /storage/x/a.mp3 unchanged.
        File audioFile = new File(uri.getPath());

        // File.lastModified returns 0 for a missing file, so such a row shows the 1970 epoch date.
        Date lastModDate = new Date(audioFile.lastModified());

        // The name must have at least one character; for "song.mp3" the row shows "Song.mp3".
        myString = mdata.get(position).getAudio_name();
        upperString = myString.substring(0, 1).toUpperCase() + myString.substring(1);


        myViewHolder.tv_name.setText(upperString);


        myViewHolder.tv_length.setText(lastModDate.toString());
        // The tap picks one of four branches from whether a player exists, whether it is playing,
        // and whether this row started it.
        myViewHolder.imageView_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ads();


                // Nothing loaded: create a player for this row, size the bar to the duration in
                // milliseconds, start it and begin the ticks.
                if (mediaPlayer == null) {
                    myViewHolder.seekBar.setProgress(0);
                    mediaPlayerRelease = false;
                    log("mediaPlayer==null=" + position);
                    Uri uri = Uri.parse(mdata.get(position).getAudio_path());
                    mediaPlayer = MediaPlayer.create(mcontext, uri);
                    // create gives null for a file that is missing or cannot be decoded.
                    if (mediaPlayer == null) {
                        Toast.makeText(mcontext, "File Not Played", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    myViewHolder.seekBar.setMax(mediaPlayer.getDuration());
                    mediaPlayer.start();
                    changeSeekBar();
                    myViewHolder.imageView_play.setImageResource(R.drawable.stop_icon_item);
                    playStop = true;
                    previousPosition = position;

                } else if (mediaPlayer.isPlaying() && previousPosition == position) {
                    // Same row tapped while playing: stop and release, so the next tap on any row
                    // takes the first branch.
                    myViewHolder.seekBar.setProgress(0);
                    log("mediaPlayer.isPlaying() && previousPosition==position =" + previousPosition + "== position=" + position);
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayerRelease = true;
                    myViewHolder.imageView_play.setImageResource(R.drawable.play_icon_item);
                    mediaPlayer = null;
                    previousPosition = position;
                } else if (mediaPlayer.isPlaying() && previousPosition != position) {
                    log("mediaPlayer.isPlaying() && previousPosition !=position =" + previousPosition + "== position=" + position);
                    // Rebinding the old row puts back its play icon and hides its seek bar.
                    notifyItemChanged(previousPosition);
                    mediaPlayerRelease = false;
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    // Cancels the old row's pending tick so it no longer updates the old bar.
                    handler.removeCallbacks(runnable);
                    log("mediaPlayer==null=" + position);
                    Uri uri = Uri.parse(mdata.get(position).getAudio_path());
                    mediaPlayer = MediaPlayer.create(mcontext, uri);
                    // create gives null for a file that is missing or cannot be decoded.
                    if (mediaPlayer == null) {
                        Toast.makeText(mcontext, "File Not Played", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    myViewHolder.seekBar.setMax(mediaPlayer.getDuration());
                    mediaPlayer.start();
                    changeSeekBar();
                    myViewHolder.imageView_play.setImageResource(R.drawable.stop_icon_item);
                    previousPosition = position;
                } else {
                    // A player exists but is not playing: it is released and this row is rebound
                    // to the stopped look.
                    myViewHolder.seekBar.setProgress(0);
                    log("media player stopped without check   " + position);
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayerRelease = true;
                    myViewHolder.imageView_play.setImageResource(R.drawable.play_icon_item);
                    mediaPlayer = null;
                    notifyItemChanged(position);
                    previousPosition = position;


                }
                // Only set when a player is live; on completion it frees itself and resets this
                // row, so the next tap creates a new player.
                if (mediaPlayer != null){
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                            myViewHolder.imageView_play.setImageResource(R.drawable.play_icon_item);
                            mediaPlayer = null;
                            mediaPlayerRelease = true;
                            myViewHolder.seekBar.setProgress(0);
                        }
                    });

                }
                // Dragging pauses the ticks; on release the player seeks to the chosen millisecond
                // and the ticks start again.
                myViewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        handler.removeCallbacks(runnable);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        handler.removeCallbacks(runnable);
                        int progress = seekBar.getProgress();
                        // The bar's maximum was set to the duration, so progress maps straight to
                        // a position in milliseconds.
                        mediaPlayer.seekTo(progress);
                        changeSeekBar();


                    }
                });
                // With ads() also called at the start, one tap calls it twice.
                ads();
            }

            // Updates the seek bar once a second while the player is running
            private void changeSeekBar() {
                // A new Handler on each call, bound to the calling thread's Looper; the one-second
                // ticks run on it.
                handler = new Handler();

                log("changeSeekbar "+mediaPlayerRelease);
                // Each tick calls changeSeekBar again, building a chain that checks the player
                // once per second. The bar first appears on the tick one second after start, and
                // the chain ends on the first tick that finds the player released or not playing.
                if (!mediaPlayerRelease && mediaPlayer.isPlaying()) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {

                            if (!mediaPlayerRelease && mediaPlayer.isPlaying()) {
                                myViewHolder.seekBar.setVisibility(View.VISIBLE);
                                myViewHolder.seekBar.setProgress(mediaPlayer.getCurrentPosition());
                                changeSeekBar();
                            } else {
                                myViewHolder.seekBar.setVisibility(View.GONE);
                                handler.removeCallbacks(runnable);

                            }
                        }
                    };
                    handler.postDelayed(runnable, 1000);
                } else {
                    log("outer else");
                    // Runs when a call finds the player not playing, such as after a drag on a
                    // stopped track; the bar stays hidden.
                    myViewHolder.seekBar.setVisibility(View.GONE);
                    handler.removeCallbacks(runnable);


                }
            }
        });

        // Opens a dialog with the current name minus its extension; the stored name must contain a
        // dot, since lastIndexOf('.') is used to cut it.
        myViewHolder.imageView_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View rename_dialog = LayoutInflater.from(mcontext).inflate(R.layout.layout_rename_dialog, null);
                AlertDialog.Builder alert_rename_box = new AlertDialog.Builder(mcontext);
                alert_rename_box.setView(rename_dialog);
                new_name = rename_dialog.findViewById(R.id.editTextRename);
                textView2 = rename_dialog.findViewById(R.id.textView2);

                // The stored name is split on dots. For "my.song.mp3" the edit field shows "my.song"
                // and the last part, "mp3", is kept as the extension to add back.
                old_name = mdata.get(position).getAudio_name();
                extention = old_name.split("\\.");
                temp_extention = extention[extention.length - 1];

                new_name.setText(old_name.substring(0, old_name.lastIndexOf('.')));

                alert_rename_box.setCancelable(false);
                alert_rename_box.setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        name = new_name.getText().toString();

                        // Accepts letters and digits in words joined by single spaces: "my song 2"
                        // matches, while "my  song", " song" and "my-song" do not.
                        Pattern pattern = Pattern.compile("[a-zA-Z0-9]+([ ][a-zA-Z0-9]+)*");
                        Matcher matcher = pattern.matcher(name);

                        // the entered name already carries an audio extension
                        boolean hasExtension = name.indexOf(".wav") > 0 ||
                                name.indexOf(".mp3") > 0 ||
                                name.indexOf(".m4a") > 0 ||
                                name.indexOf(".aac") > 0 ||
                                name.indexOf(".wma") > 0 ||
                                name.indexOf(".flac") > 0;


                        // An empty name or a bare extension reopens the dialog; performClick runs
                        // this row's rename listener again, which fills the field from the stored
                        // name.
                        if (name.length()==0||name.equals("")||name.equals(".mp3")||name.equals(".wav")||name.equals(".m4a")||name.equals(".aac")||name.equals(".wma")||name.equals(".flac")) {
                            Toast.makeText(mcontext, "Enter file name", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                            myViewHolder.imageView_rename.performClick();
                        } else {
                            // A name that fails the pattern also reopens the dialog, so the user's
                            // typed text is replaced by the old name.
                            if(!matcher.matches()){
                                Toast.makeText(mcontext, "Enter Valid File Name", Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                                myViewHolder.imageView_rename.performClick();

                            }else {
                            if (hasExtension) {
                                Log.e("adapter", "else rename");
                                File sdCard = Environment.getExternalStorageDirectory();
                                File directory = new File(sdCard, "/" + Contants.dirName);
                                File from = new File(directory, old_name);
                                File to = new File(directory, name);
                                // A name another file already has is refused, so that file is not
                                // overwritten; the model changes only when the rename succeeds.
                                if (from.exists() && !to.exists() && from.renameTo(to)) {

                                    Log.e("adapter", "from file exists");
                                    mdata.get(position).setAudio_name(name);
                                    mdata.get(position).setAudio_path(to.getPath());
                                    notifyItemChanged(position);

                                    log("Rename Clicked at Postion" + position);
                                    ads();

                                }


                            }
                            else {
                                // For input "my song" with stored extension "mp3" the target
                                // becomes "my song.mp3" in the same folder.
                                name = name + "." + temp_extention;
                                Log.e("name", "value is" + name);
                                Log.e("adapter", "else rename");
                                // The rename works inside Contants.dirName on external storage.
                                File sdCard = Environment.getExternalStorageDirectory();
                                File directory = new File(sdCard, "/" + Contants.dirName);
                                File from = new File(directory, old_name);
                                File to = new File(directory, name);
                                // A name another file already has is refused, so that file is not
                                // overwritten; the model changes only when the rename succeeds.
                                if (from.exists() && !to.exists() && from.renameTo(to)) {

                                    Log.e("adapter", "from file exists");
                                    mdata.get(position).setAudio_name(name);
                                    mdata.get(position).setAudio_path(to.getPath());
                                    notifyItemChanged(position);

                                    log("Rename Clicked at Postion" + position);
                                    ads();

                                }
                            }
                        }
                    }
                    }
                });
                // Cancel closes the dialog with the stored name and file unchanged.
                alert_rename_box.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ads();
                        dialog.cancel();
                    }

                });

                // create() returns a dialog that is not kept; show() builds and shows its own.
                alert_rename_box.create();
                alert_rename_box.show();
            }
        });


        // Stops a playing player first; then, only if the file exists, asks for confirmation
        // before deleting.
        myViewHolder.imageView_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A player that exists but is not playing is kept.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        // Tells the pending seek-bar tick that the player is gone.
                        mediaPlayerRelease = true;
                    }
                }

                Uri uri1 = Uri.parse(mdata.get(position).getAudio_path());
                log(mdata.get(position).getAudio_path());
                final File fdelete = new File(uri1.getPath());
                if (fdelete.exists()) {
                    AlertDialog.Builder alert_delete_box = new AlertDialog.Builder(mcontext);

                    alert_delete_box.setTitle("Delete");
                    alert_delete_box.setMessage("Are you sure you want to delete?");


                    alert_delete_box.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            log("File FOund" + position);


                            // The list entry is removed only when the file was really deleted.
                            if (fdelete.delete()) {
                                mdata.remove(position);
                                notifyItemRemoved(position);
                                // The full refresh rebinds every row, so listeners below the
                                // removed one get their shifted positions; notifyItemRemoved alone
                                // would leave them with stale ones.
                                notifyDataSetChanged();
                                log("Delete Clicked at Postion" + position);
                                Toast.makeText(mcontext, "File Deleted", Toast.LENGTH_SHORT).show();
                                ads();
                            } else {
                                Toast.makeText(mcontext, "File Not Deleted", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });


                    alert_delete_box.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ads();
                        }
                    });
                    alert_delete_box.show();

                } else {
                    // A missing file gets no dialog and no message to the user, and the list is
                    // not changed.
                    log("File Not Found" + position);
                }


            }
        });


        // Shares the recording through FileProvider, so the receiving app gets a content URI
        // instead of a raw file path.
        myViewHolder.imageView_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String audioPath = mdata.get(position).getAudio_path();
                if (audioPath != null) {


                    // The authority is the package name plus ".app_file_provider" and must match a
                    // provider the app declares; the path has to lie in a folder that provider
                    // exposes.
                    Uri uriToAudio = FileProvider.getUriForFile(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getApplicationContext().getPackageName() + ".app_file_provider", new File(audioPath));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("audio/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uriToAudio);
                    // Without this grant the chosen app could not read the content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The chooser title is the share_record string formatted with the recording's
                    // name.
                    mcontext.startActivity(Intent.createChooser(shareIntent, mcontext.getResources().getString(R.string.share_record, mdata.get(position).getAudio_name())));
                } else {
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Failed", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Shows the more-options menu; share, delete and rename reuse this row's own buttons
        // through performClick.
        myViewHolder.imageView_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(mcontext, myViewHolder.imageView_more);

                popupMenu.inflate(R.menu.more_option);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        editMediaPath = mdata.get(position).getAudio_path();
                        editMediaName = mdata.get(position).getAudio_name();
                        Contants.positionRec = position;
                        // Each handled item returns true to mark the click consumed.
                        switch (item.getItemId()) {
                            case R.id.more_share:
                                myViewHolder.imageView_share.performClick();
                                return true;
                            case R.id.more_delete:
                                myViewHolder.imageView_del.performClick();
                                return true;
                            case R.id.more_play:
                                // Only play goes through runMedia, which clears this flag again.
                                Contants.runFromAdapter = 1;
                                ConvertedFragment.runMedia();
                                ads();
                                return true;
                            case R.id.more_rename:
                                ads();
                                myViewHolder.imageView_rename.performClick();
                                return true;
                            case R.id.more_edit:
                                // The row's player stops with the screen that the trimmer replaces.
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                    mediaPlayerRelease = true;
                                }
                                // The context must be an Activity, since it is cast right after
                                // this to finish the current screen once the trimmer starts.
                                Intent trim = new Intent(mcontext, AudioTrimmerActivity.class);
                                mcontext.startActivity(trim);
                                ((Activity) mcontext).finish();
                                ads();
                                return true;

                            default:
                                // Unknown items return false so the menu does not treat them as
                                // handled.
                                return false;


                        }
                    }

                });
                popupMenu.show();
            }
        });


    }

    /**
     * All adapter messages go out at error level under the tag "Adapter".
     */
    private void log(String s) {
        Log.e("Adapter", s);
    }


    /**
     * Counts the shared static list, so a deletion through mdata is reflected here at once.
     */
    @Override
    public int getItemCount() {
        return mdata.size();
    }


    /**
     * Looks up the row's views once per inflated row, so binding reuses them instead of searching
     * the layout again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private TextView tv_length;
        private ImageView imageView_play;
        private ImageView imageView_rename;
        private ImageView imageView_del;
        private ImageView imageView_share;
        private TextView tv_lengthOnly;
        private RelativeLayout musicRelativeLayout;
        private ImageView imageView_showHideMusic;
        private SeekBar seekBar;
        private ImageView imageView_more;

        private RelativeLayout relativeLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);


            tv_name = itemView.findViewById(R.id.audio_name);
            tv_length = itemView.findViewById(R.id.audio_length);
            imageView_play = itemView.findViewById(R.id.imgview_play);
            imageView_rename = itemView.findViewById(R.id.imgview_rename);
            imageView_share = itemView.findViewById(R.id.imgview_share);
            imageView_del = itemView.findViewById(R.id.imgview_delete);
            seekBar = itemView.findViewById(R.id.seekbar_recordings);
            imageView_more = itemView.findViewById(R.id.iv_more);
        }
    }

    /**
     * Steps the shared AppController.adPos counter; whenever it was zero or more before the
     * increment it is now at least 1, so each such call resets it to 0 and asks the interstitial
     * singleton to show an ad.
     */
    public void ads() {
        AppController.adPos++;

        if (AppController.adPos >= 1) {
            AppController.adPos = 0;
            InterstitialAdSingleton.getInstance(mcontext).showInterstitial();

        }
    }
}
