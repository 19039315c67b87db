/*
 * Shows avatar images in a grid and acts on a tap in one of two modes, chosen by whether a policy
 * container was passed in. With a target policy, the tapped avatar's tag is written into it, and
 * on bind the row whose tag matches the policy's current tag is outlined. The person's own entry
 * is then saved as an adult right away, while any other person goes on to the age chooser. Without
 * a policy, the tag is stored as the user's own avatar and the host activity hands off to login or
 * account creation and finishes. One click timestamp, shared by all holders, drops taps that come
 * within a second of the last accepted one.
 */
package com.dranoren.digitallife.adapter;

import android.content.Intent;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.SystemProperties;
import com.dranoren.digitallife.activity.CreateAcccountActivty;
import com.dranoren.digitallife.activity.LoginActivity;
import com.dranoren.digitallife.family.AvatarChoice;
import com.dranoren.digitallife.family.ChooseAgeActivity;
import com.dranoren.digitallife.family.ChooseAvatarActivity;
import com.dranoren.digitallife.family.UiAgeGroup;
import com.dranoren.digitallife.family.UiPerson;
import com.dranoren.digitallife.family.UiPolicyContainer;

import java.util.List;

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.ViewHolder> {

    private final String TAG = "ChooseAvatarAdapter=> ";

    /**
     * The host activity is used as a Context and also for its window metrics, its save call, its
     * container-kind and editing flags and its login-or-create choice.
     */
    private ChooseAvatarActivity context;
    private List<AvatarChoice> avatarArray;
    /**
     * Shared by every holder: elapsedRealtime milliseconds of the last accepted tap, with 0
     * meaning no tap accepted yet.
     */
    private long mLastClickTime = 0;
    /**
     * Null selects the sign-in flow on tap. Non-null selects the policy-editing flow, where the
     * holder also casts it to UiPerson.
     */
    private UiPolicyContainer targetPolicy;

    public AvatarAdapter(ChooseAvatarActivity context, List<AvatarChoice> avatarArray, UiPolicyContainer targetPolicy) {
        this.context = context;
        this.avatarArray = avatarArray;
        this.targetPolicy = targetPolicy;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "Creating view holder for avatar chooser adapter.");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.avatar_row, parent, false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Cells are square and sized from the screen width: a third of it, less 60 pixels. For
        // example, 1080 px wide gives 360, so each cell is 300×300.
        int dimension = (displayMetrics.widthPixels / 3) ;
        // The cast assumes the RecyclerView is laid out by a GridLayoutManager. Any other kind of
        // layout params would throw ClassCastException here.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        layoutParams.width = dimension - 60;
        layoutParams.height = dimension - 60;
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        if (this.avatarArray != null && this.avatarArray.size() > 0 ) {

            AvatarChoice avatarChoice = avatarArray.get(position);
            Log.d(TAG, String.format("Bound avatar choice %s with resourceId %d", avatarChoice.getTag(), avatarChoice.getResourceId()));
            viewHolder.avatarIV.setImageResource(avatarChoice.getResourceId());
            // The tag goes onto the holder because the click listener is created once in the
            // constructor and must act on whichever row is currently bound.
            viewHolder.setAvatarTag(avatarChoice.getTag());
            // Both branches are needed because holders are recycled, and a reused holder would
            // otherwise keep the outline from an earlier row.
            if (this.targetPolicy != null && avatarChoice.getTag().equals(this.targetPolicy.getAvatarTag())) {
                viewHolder.avatarIV.setBackgroundResource(R.drawable.ic_outline);
            } else {
                viewHolder.avatarIV.setBackground(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return avatarArray.size();
    }

    /**
     * Inner (non-static) class so that its listener can read the adapter's context, policy and
     * shared click timestamp.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarIV;
        private String avatarTag;

        void setAvatarTag(String avatarTag) {
            this.avatarTag = avatarTag;
        }

        ViewHolder(View view) {
            super(view);
            avatarIV = view.findViewById(R.id.avatarIV);
            Log.d(TAG, "Adding onClick listener for avatar " + avatarTag);
            view.setOnClickListener(v-> {
                Log.d(TAG, String.format("Avatar with tag %s was clicked.", avatarTag));

                // Debounce: a tap less than 1000 ms after the last accepted one is ignored. For
                // example, a tap at 5400 ms after one at 4700 ms returns here.
                if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (targetPolicy != null) {
                    targetPolicy.setAvatarTag(avatarTag);

                    // The cast requires every non-null policy given to this adapter to be a
                    // UiPerson, or a tap throws ClassCastException.
                    if (((UiPerson)targetPolicy).isSelf()) {
                        // The user's own entry skips the age screen: it is fixed to adult and
                        // saved directly.
                        targetPolicy.setAgeGroup(UiAgeGroup.adult);
                        context.doPolicySave(targetPolicy);
                    } else {
                        Intent chooseAgeIntent = ChooseAgeActivity.buildChooseAgeIntent(context, targetPolicy, context.getContainerKind(), context.isEditing());
                        context.startActivity(chooseAgeIntent);
                    }
                } else {
                    SystemProperties.setSelfAvatar(context, avatarTag);
                    Intent intent;
                    // Any value other than "LOGIN" leads to account creation.
                    if(context.getLoginOrCreate().equals("LOGIN")){
                        intent = new Intent(context, LoginActivity.class);
                    }else{
                        intent = new Intent(context, CreateAcccountActivty.class);
                    }
                    intent.putExtra("wizardRunExtra",false);
                    context.startActivity(intent);
                    // Finishing removes the chooser, so Back from the next screen does not return
                    // to it.
                    context.finish();
                }
            });

        }
    }
}
