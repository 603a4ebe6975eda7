/*
 * Shows the files in the MLTrimedVideos folder at the root of external storage as a two-column
 * grid. init sets the action bar title and configures the RecyclerView. onViewCreated then reads
 * the folder, builds one model per entry holding its path and name, orders the models newest first
 * and attaches a new adapter. When the folder is missing or empty, no adapter is set and the grid
 * stays blank.
 */
package com.telneria.videotoaudio.fragments;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telneria.videotoaudio.R;
import com.telneria.videotoaudio.adapters.Adapter_Show_Videos;
import com.telneria.videotoaudio.ads.AnalyticSingaltonClass;
import com.telneria.videotoaudio.models.Show_Videos_Model;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class TrimedVideos_Fragment extends Fragment {


    String tempPath;
    String names;

    /**
     * Lives as long as the fragment instance, and onViewCreated fills it again from the folder.
     */
    ArrayList<Show_Videos_Model> listVideo = new ArrayList<>();

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    Adapter_Show_Videos adapter;
    LinearLayout nothingfound;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_trimed_videos_, container, false);


        init(view);


        return view;
    }

    private void init(View view) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Trimmed  Videos");
        AnalyticSingaltonClass.getInstance(getContext()).sendScreenAnalytics("Trimmed Audios");


        recyclerView = view.findViewById(R.id.myRecycler);

        // Two columns; setHasFixedSize lets the RecyclerView skip re-measuring itself when item
        // contents change.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(120);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        File path = Environment.getExternalStorageDirectory();
        File dir = new File(path, "MLTrimedVideos");
        // listFiles returns null when the folder does not exist or cannot be read, which the check
        // below handles.
        File[] filesInFolder = dir.listFiles();
        // Clearing first means that re-creating the view rebuilds the list instead of appending
        // duplicates.
        listVideo.clear();

        if (filesInFolder != null && filesInFolder.length != 0) {
            // listFiles has no set order, so the files are put oldest first before the reverse.
            Arrays.sort(filesInFolder, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            for (File file : filesInFolder) {
                if (file.isFile()) {
                    names = file.getName();
                }

                tempPath = file.getPath();

                // The retriever is released in finally, so its native resources are freed even if
                // setDataSource throws.
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(tempPath);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        mmr.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                Show_Videos_Model show_videos_model = new Show_Videos_Model();
                show_videos_model.setVideo_path(tempPath);
                show_videos_model.setVideo_name(names);


                listVideo.add(show_videos_model);
            }

            // Show the newest entries first
            Collections.reverse(listVideo);

            // A new adapter is built on each onViewCreated call, pointing at the freshly filled
            // list.
            adapter = new Adapter_Show_Videos(getActivity(), listVideo);

            recyclerView.setAdapter(adapter);
        }


    }


}
