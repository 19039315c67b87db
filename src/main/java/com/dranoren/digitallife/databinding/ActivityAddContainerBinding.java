/*
 * Connects the activity_add_container layout to typed fields: inflate builds the view tree from
 * that layout and passes its root to bind, which looks up each required child by id and hands the
 * results to the private constructor. An instance can only come from inflate or bind, so every
 * field is set once. If any required child is absent, bind throws a NullPointerException naming
 * the first missing id instead of returning a partial binding, and the included toolbar gets its
 * own LayoutAppBarWhiteBinding.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityAddContainerBinding implements ViewBinding {

    /**
     * Same object as the root view: bind casts rootView to ConstraintLayout for this field rather
     * than searching for a child.
     */
    public final ConstraintLayout container;

    public final TextInputLayout nameLayout;

    public final AppCompatButton nextBtn;

    private final ConstraintLayout rootView;

    /**
     * Holds the nested binding for the included toolbar, not the toolbar view itself.
     */
    public final LayoutAppBarWhiteBinding toolbarLayout;

    public final TextView txtAddContainerDetails;

    public final TextView txtAddContainerHeading;

    public final TextInputEditText txtContainerNameEd;

    private ActivityAddContainerBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout container, @NonNull TextInputLayout nameLayout,
            @NonNull AppCompatButton nextBtn, @NonNull LayoutAppBarWhiteBinding toolbarLayout,
            @NonNull TextView txtAddContainerDetails, @NonNull TextView txtAddContainerHeading,
            @NonNull TextInputEditText txtContainerNameEd) {
        this.rootView = rootView;
        this.container = container;
        this.nameLayout = nameLayout;
        this.nextBtn = nextBtn;
        this.toolbarLayout = toolbarLayout;
        this.txtAddContainerDetails = txtAddContainerDetails;
        this.txtAddContainerHeading = txtAddContainerHeading;
        this.txtContainerNameEd = txtContainerNameEd;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAddContainerBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the inflated root gets no layout parameters from a container and is
        // not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here, so the inflater returns the layout's own root and uses
        // parent only for layout parameters; attaching is done afterwards by addView.
        View root = inflater.inflate(R.layout.activity_add_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAddContainerBinding bind(@NonNull View rootView) {
        int id;
        // Every failed lookup breaks out of this labeled block to the throw below; id always holds
        // the id just tried, so the error names the first missing view in the order written.
        missingId: {
            // A rootView that is not a ConstraintLayout makes this cast throw ClassCastException
            // before any lookup.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.nameLayout;
            TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
            if (nameLayout == null) {
                break missingId;
            }

            id = R.id.nextBtn;
            AppCompatButton nextBtn = ViewBindings.findChildViewById(rootView, id);
            if (nextBtn == null) {
                break missingId;
            }

            id = R.id.toolbarLayout;
            View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }
            LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

            id = R.id.txtAddContainerDetails;
            TextView txtAddContainerDetails = ViewBindings.findChildViewById(rootView, id);
            if (txtAddContainerDetails == null) {
                break missingId;
            }

            id = R.id.txtAddContainerHeading;
            TextView txtAddContainerHeading = ViewBindings.findChildViewById(rootView, id);
            if (txtAddContainerHeading == null) {
                break missingId;
            }

            id = R.id.txtContainerNameEd;
            TextInputEditText txtContainerNameEd = ViewBindings.findChildViewById(rootView, id);
            if (txtContainerNameEd == null) {
                break missingId;
            }

            return new ActivityAddContainerBinding((ConstraintLayout) rootView, container, nameLayout,
                    nextBtn, binding_toolbarLayout, txtAddContainerDetails, txtAddContainerHeading,
                    txtContainerNameEd);
        }
        // For example, if nameLayout is found but nextBtn is not, id is R.id.nextBtn and the
        // message ends with its full resource name, one ending in id/nextBtn.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
