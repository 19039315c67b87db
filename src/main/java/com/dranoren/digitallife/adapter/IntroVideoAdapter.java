/*
 * Lists intro videos by title. Tapping a row or its title passes that video's Uri to the
 * activity's player. Each holder keeps the model from its last bind, so listeners attached once in
 * the constructor act on the row that is currently bound.
 */
package com.dranoren.digitallife.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.activity.ClearVideosActivity;

import java.util.List;

public class IntroVideoAdapter extends RecyclerView.Adapter<IntroVideoAdapter.ViewHolder> {

    private final String TAG = "IntroVideoAdapter";

    public class ViewHolder extends RecyclerView.ViewHolder {
        private IntroVideoModel model;
        private TextView videoTitle;

        public void setModel(IntroVideoModel model) {
            this.model = model;
        }

        /**
         * Matches the View.OnClickListener signature. click() is kept separate so that binding can
         * trigger playback without a view.
         */
        private void itemOnClick(View v) {
            click();
        }

        /**
         * Requires setModel to have run first, because it reads both the option and the Uri from
         * model.
         */
        public void click() {
            Log.i(TAG, "OnClick firing for app option " + model.getOption().name());
            activity.setVideoUri(model.getUri());
        }

        public ViewHolder(View itemView) {
            super(itemView);
            videoTitle = itemView.findViewById(R.id.lblIntroHeading);
            itemView.setOnClickListener(this::itemOnClick);
            // The title gets the same handler, so taps that land on it also start playback.
            videoTitle.setOnClickListener(this::itemOnClick);
        }
    }

    private ClearVideosActivity activity;
    private List<IntroVideoModel> videoList;
    /**
     * Adapter-wide, so auto-play happens once for the adapter's lifetime, not once per holder.
     */
    private boolean firstVideoLoaded = false;

    public IntroVideoAdapter(ClearVideosActivity activity, List<IntroVideoModel> videos) {
        this.activity = activity;
        this.videoList = videos;
    }

    @Override
    public IntroVideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.intro_video_row, parent, false);
        return new IntroVideoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        if (this.videoList != null ) {

            IntroVideoModel model = videoList.get(position);
            viewHolder.videoTitle.setText(model.getTitle());
            viewHolder.setModel(model);
            // The first bind of row 0 auto-plays the first video, so something plays without a
            // tap. Rebinding row 0 later leaves the user's choice playing.
            if (position == 0 && !firstVideoLoaded) {
                firstVideoLoaded = true;
                viewHolder.click();
            }
        }
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }
}
