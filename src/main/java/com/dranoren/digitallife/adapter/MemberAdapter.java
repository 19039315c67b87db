/*
 * Shows each person from a PolicyHierarchy model as a row with an avatar and a name on the
 * dashboard. The constructor reads the people list from the model once. A null model gives an
 * empty list, so the row count is zero and nothing fails. Binding turns each person's base policy
 * into a UiPolicyContainer, maps its avatar tag to a drawable and keeps the container on the
 * holder. Tapping the avatar casts that container to UiPerson and starts FamilyMemberActivity
 * through the dashboard.
 */
package com.dranoren.digitallife.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.family.ChooseAvatarActivity;
import com.dranoren.digitallife.family.DashboardActivity;
import com.dranoren.digitallife.family.FamilyMemberActivity;
import com.dranoren.digitallife.family.PolicyHierarchy;
import com.dranoren.digitallife.family.UiPerson;
import com.dranoren.digitallife.family.UiPolicyContainer;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.ViewHolder> {
    /**
     * Serves two roles: its application context resolves avatar tags, and it is the activity that
     * launches the member screen.
     */
    private final DashboardActivity dashboard;
    private final List<PolicyHierarchy> members;

    public MemberAdapter(DashboardActivity dashboard, PolicyHierarchy model) {
        this.dashboard = dashboard;

        if (model != null) {
            this.members = model.getPeople();
        }
        else {
            this.members = new ArrayList<>();
        }
    }

    /**
     * Every row uses the same layout, so the layout id itself is the view type that
     * onCreateViewHolder receives.
     */
    @Override
    public int getItemViewType(int position) {
        return R.layout.item_cell;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflate the correct row view based on the view type.
        View view;
        switch (viewType) {
            default:
                view = inflater.inflate(R.layout.item_cell, parent, false);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Bind the data for the item at the given position.
        if (members != null && members.size() > position) {
            PolicyHierarchy member = members.get(position);
            // Fallback face drawable, kept when the person's base policy yields no container.
            int resId = R.drawable.ic_clip_face;

            // The two flags go to toPolicyContainer unchanged; their meaning lies in that method.
            UiPolicyContainer container = member.getBasePolicy().toPolicyContainer(false, true);
            // The container is stored on the holder so the avatar click knows which person to
            // open; with none, it opens the page of an unknown member.
            holder.setPolicy(container);
            if (container != null) {
                String tag = container.getAvatarTag();
                resId = ChooseAvatarActivity.resourceFromAvatarTag(dashboard.getApplicationContext(), tag);
            }

            holder.imgAvatar.setImageResource(resId);
            holder.lblMemberName.setText(member.getName());
        }
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Replaced on every bind, so a recycled holder's tap refers to the person it currently
         * shows.
         */
        private UiPolicyContainer policy;

        void setPolicy(UiPolicyContainer value) {
            this.policy = value;
        }

        private final TextView lblMemberName;
        private final ImageView imgAvatar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imgAvatar = itemView.findViewById(R.id.imgMemberAvatar);
            lblMemberName = itemView.findViewById(R.id.lblMemberName);

            // Installed once per holder, the listener reads the policy field at click time rather
            // than capturing one person.
            imgAvatar.setOnClickListener(v -> {
                UiPerson person = (UiPerson)policy;
                Intent intent = FamilyMemberActivity.buildFamilyMemberIntent(dashboard, person);
                dashboard.startActivity(intent);
            });
        }
    }
}
