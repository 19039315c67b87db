/*
 * Lists the videos from R.array.clearVideos and plays the chosen one in this screen's VideoView.
 * setVideoUri only loads a URI into the player, and the play icon starts playback of whatever was
 * loaded last.
 */
package com.dranoren.digitallife.activity;

import android.net.Uri;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.adapter.IntroVideoAdapter;
import com.dranoren.digitallife.adapter.IntroVideoModel;
import com.dranoren.digitallife.databinding.ActivityClearVideosBinding;
import com.dranoren.digitallife.helper.ClearAppOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the videos about the apps (R.array.clearVideos, items "option|title|url") and plays the
 * chosen one; the first row is loaded when the list is bound.
 */
public class ClearVideosActivity extends BaseActivity {

    private ActivityClearVideosBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityClearVideosBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        toolbar();
        displayHideTitle();
        binding.toolbarLayout.toolbarTitle.setText(getString(R.string.introVideoTitle));

        List<IntroVideoModel> videos = new ArrayList<>();
        for (String item : getResources().getStringArray(R.array.clearVideos)) {
            // Each item needs at least three "|"-separated parts: option, title and URL. The
            // option must match a ClearAppOption constant name exactly, or valueOf throws
            // IllegalArgumentException.
            String[] parts = item.split("\\|");
            videos.add(new IntroVideoModel(parts[1], Uri.parse(parts[2]), ClearAppOption.valueOf(parts[0])));
        }
        binding.rvAvailableVideos.setLayoutManager(new LinearLayoutManager(this));
        binding.rvAvailableVideos.setAdapter(new IntroVideoAdapter(this, videos));
        binding.playIV.setOnClickListener(view -> binding.videoView.start());
    }

    public void setVideoUri(Uri uri) {
        binding.videoView.setVideoURI(uri);
    }
}
