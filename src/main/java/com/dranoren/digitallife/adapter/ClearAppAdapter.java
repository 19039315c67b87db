/*
 * Binds each entry's title, image and install state into a card, showing an overlay when the
 * entry's package is installed. Install state is asked of the application singleton at bind time.
 * Whether the marketplace app is present is asked again at tap time, and that decides between an
 * explicit component intent and a web URL.
 */
package com.dranoren.digitallife.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.helper.ClearAppData;
import com.dranoren.digitallife.networking.BaseApplication;

import java.util.ArrayList;

/**
 * Cards for DranoRen apps. Tapping one opens its details in the marketplace app when that app is
 * installed, otherwise a web page.
 */
public class ClearAppAdapter extends RecyclerView.Adapter<ClearAppAdapter.RecyclerViewHolder> {

    /**
     * Held by reference, so changes made to it by the caller only show after the caller notifies
     * the adapter.
     */
    private final ArrayList<ClearAppData> clearAppDataArrayList;
    private Context context;

    public ClearAppAdapter(ArrayList<ClearAppData> recyclerDataArrayList, Context context) {
        this.clearAppDataArrayList = recyclerDataArrayList;
        this.context = context;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_layout, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        ClearAppData recyclerData = clearAppDataArrayList.get(position);
        holder.clearAppTV.setText(recyclerData.getTitle());
        holder.clearAppIV.setImageResource(recyclerData.getImgid());
        // Read at bind and captured by the click listener, so both the overlay and the chosen URL
        // reflect the install state at the last bind.
        boolean isInstalled = BaseApplication.getInstance().isPackageInstalled(recyclerData.getPackageName());
        if (isInstalled) {
            // Both visibilities are set explicitly because recycled holders would otherwise keep
            // the overlay state of their earlier row.
            holder.installedOverlay.setVisibility(View.VISIBLE);
        } else {
            holder.installedOverlay.setVisibility(View.GONE);
        }

        // A fresh listener is set on every bind, replacing the one left from the holder's previous
        // row.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            if  ( BaseApplication.getInstance().isPackageInstalled("com.dranoren.marketplace") ) {
                // Targets the marketplace's details activity by explicit class name and passes the
                // package name and a repository label as extras.
                intent.setClassName(
                        "com.dranoren.marketplace",
                        String.format("%s.ui.details.DetailsActivity", "com.dranoren.marketplace"));
                intent.putExtra("INTENT_PACKAGE_NAME", recyclerData.getPackageName());
                intent.putExtra("STRING_REPO", "ClearAPPS");
            } else {
                // Installed apps get the plain app page and others get the download page, each
                // ending with the package name.
                String url = isInstalled
                        ? String.format("https://apps.example/app/%s", recyclerData.getPackageName())
                        : String.format("https://apps.example/app/download/%s", recyclerData.getPackageName());
                intent.setData(Uri.parse(url));
            }

            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return clearAppDataArrayList.size();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private final TextView clearAppTV;
        private final ImageView clearAppIV;
        private final FrameLayout installedOverlay;

        public RecyclerViewHolder(View view) {
            super(view);
            clearAppTV = view.findViewById(R.id.clearAppName);
            clearAppIV = view.findViewById(R.id.clearAppImage);
            installedOverlay = view.findViewById(R.id.installedOverlay);
        }
    }
}
