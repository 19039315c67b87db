/*
 * Lays out each ClearNodeApp as two cards in a RecyclerView: a status card and a settings card.
 * The adapter reports twice the app count. Binding maps a position back to its app with integer
 * division and picks the card kind from the parity of the position. Each holder remembers its app
 * and whether it shows the settings card. Its click handler uses the app's name and that flag to
 * choose one of six activities, which it launches from the hosting FragmentActivity. Any name
 * other than the three handled ones leads to no navigation.
 */
package com.dranoren.digitallife.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.activity.ClearCoinSettingsActivity;
import com.dranoren.digitallife.activity.ClearCoinStatusActivity;
import com.dranoren.digitallife.activity.ClearKeysSettingsActivity;
import com.dranoren.digitallife.activity.ClearKeysStatusActivity;
import com.dranoren.digitallife.activity.ClearShareSettingsActivity;
import com.dranoren.digitallife.activity.ClearShareStatusActivity;
import com.dranoren.digitallife.helper.ClearNodeApp;

import java.util.List;

public class NodeAppsAdapter extends RecyclerView.Adapter<NodeAppsAdapter.ViewHolder> {
    private final static String TAG = "NodeAppsAdapter";

    private final List<ClearNodeApp> appsList;
    private final FragmentActivity activity;

    public NodeAppsAdapter(FragmentActivity activity, List<ClearNodeApp> appsList) {
        this.activity = activity;
        this.appsList = appsList;

        Log.d(TAG, String.format("Binding adapter with %s (%d) apps.", appsList, appsList.size()));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.node_app_row, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Positions run from zero to twice the list size minus one; a position beyond that leaves the
     * holder untouched.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Bind the data for the item at the given position.
        if (this.appsList != null && position < (this.appsList.size() * 2)) {

            // Because we are expanding this out to 2 cells per item, dividing by 2 should
            // get the right index.
            ClearNodeApp appInfo = this.appsList.get(position / 2);
            Log.d(TAG, String.format("Binding card at position %d using app %s at %d", position, appInfo, (position / 2)));

            // The app is stored on every bind because holders are recycled and the click handler
            // reads this field later.
            holder.setApp(appInfo);

            // Even positions are status cards and odd ones are settings cards. With three apps,
            // positions 4 and 5 both divide to app index 2: position 4 is its status card and
            // position 5 its settings card.
            if (position % 2 == 0) {
                // We are on bulding the status card.
                holder.lblAppName.setText(appInfo.getName());
                holder.lblCardType.setText(R.string.nodeAppsStatus);
                // Status cards show the app's own icon, while settings cards use the shared
                // settings drawable.
                holder.imgAppLogo.setImageResource(appInfo.getIconResourceId());

                // Together with setApp, this flag is the only state clickEvent reads to decide
                // which screen to open.
                holder.setSettings(false);
            }
            else {
                // We are building the settings card.
                holder.lblCardType.setText(R.string.nodeAppsSettings);
                holder.lblAppName.setText(appInfo.getName());
                holder.imgAppLogo.setImageResource(R.drawable.ic_settings);

                holder.setSettings(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows, and a list of n apps yields 2n cards.
        if (this.appsList != null) {
            // We have a status card and a settings card. So the number of
            // cards visible should be double the list that we're using.
            return this.appsList.size() * 2;
        }

        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ClearNodeApp app;
        /**
         * True for the odd-position card of an app, false for its status card.
         */
        private boolean isSettings;

        private final TextView lblAppName;
        private final TextView lblCardType;
        private final ImageView imgAppLogo;

        /**
         * Returns the holder so calls can be chained.
         */
        public ViewHolder setApp(ClearNodeApp app) {
            this.app = app;
            return this;
        }

        @SuppressWarnings("UnusedReturnValue")
        public ViewHolder setSettings(boolean value) {
            this.isSettings = value;
            return this;
        }

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            RelativeLayout cardLayout = itemView.findViewById(R.id.relativeLayout);
            this.lblAppName = itemView.findViewById(R.id.lblAppName);
            this.lblCardType = itemView.findViewById(R.id.lblCardType);
            this.imgAppLogo = itemView.findViewById(R.id.imgAppIcon);
            CardView cardView = itemView.findViewById(R.id.cardApp);

            // The card and its inner layout get the same handler, so a tap on either part of the
            // row navigates.
            cardView.setOnClickListener(this::clickEvent);
            cardLayout.setOnClickListener(this::clickEvent);
        }

        private void clickEvent(View v) {
            Intent intent = null;

            // Both switches cover the same three app names; the flag only selects whether that
            // app's settings screen or its status screen opens.
            if (this.isSettings) {
                switch (this.app.getName()) {
                    case "ClearSHARE":
                        intent = new Intent(NodeAppsAdapter.this.activity, ClearShareSettingsActivity.class);
                        break;

                    case "ClearKEYS":
                        intent = new Intent(NodeAppsAdapter.this.activity, ClearKeysSettingsActivity.class);
                        break;

                    case "ClearCOIN":
                        intent = new Intent(NodeAppsAdapter.this.activity, ClearCoinSettingsActivity.class);
                        break;
                }
            }
            else {
                switch (this.app.getName()) {
                    case "ClearSHARE":
                        intent = new Intent(NodeAppsAdapter.this.activity, ClearShareStatusActivity.class);
                        break;

                    case "ClearKEYS":
                        intent = new Intent(NodeAppsAdapter.this.activity, ClearKeysStatusActivity.class);
                        break;

                    case "ClearCOIN":
                        intent = new Intent(NodeAppsAdapter.this.activity, ClearCoinStatusActivity.class);
                        break;
                }
            }

            // The intent stays null for any other app name, and then the tap does nothing.
            if (intent != null) {
                NodeAppsAdapter.this.activity.startActivity(intent);
            }
        }
    }
}
