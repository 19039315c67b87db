/*
 * Connects the activity_app_settings layout, rooted in a LinearLayout, to typed public fields for
 * its labels, row containers, switches, server picker views, email field, progress bar and nested
 * toolbar. Callers get an instance from inflate, which builds the view tree and forwards its root,
 * or from bind directly on an existing tree. bind looks up 25 children one at a time in a fixed
 * order, then constructs the binding in one step. The first missing id aborts the whole bind with
 * a NullPointerException naming it, so a partly filled binding never escapes.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ActivityAppSettingsBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, which returns the exact LinearLayout that bind
     * received.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * ddlApiServer is looked up as a TextView and ddlApiServer1 as a Spinner; bind requires both
     * ids to be present in the layout.
     */
    @NonNull
    public final TextView ddlApiServer;

    @NonNull
    public final Spinner ddlApiServer1;

    @NonNull
    public final ImageView imgServerArrow;

    @NonNull
    public final TextView lblApiServer;

    @NonNull
    public final TextView lblBackupWords;

    @NonNull
    public final TextView lblBetaUpdates;

    @NonNull
    public final TextView lblCheckUpdates;

    @NonNull
    public final TextView lblClearCareReport;

    @NonNull
    public final TextView lblEmailLabel;

    @NonNull
    public final TextView lblReregister;

    @NonNull
    public final TextView lblUpdateOnCell;

    /**
     * Required like every other view: if the layout has no pbLoading id, bind throws instead of
     * leaving this null.
     */
    @NonNull
    public final ProgressBar pbLoading;

    /**
     * The rl fields each hold a RelativeLayout found by its own id; a view with that id but of
     * another class fails at its assignment in bind with ClassCastException.
     */
    @NonNull
    public final RelativeLayout rlApiServer;

    @NonNull
    public final RelativeLayout rlBackupWords;

    @NonNull
    public final RelativeLayout rlBetaUpdates;

    @NonNull
    public final RelativeLayout rlCheckUpdates;

    @NonNull
    public final RelativeLayout rlClearCareReport;

    @NonNull
    public final RelativeLayout rlEmail;

    @NonNull
    public final RelativeLayout rlRegisterKeys;

    @NonNull
    public final RelativeLayout rlUpdateOnCell;

    /**
     * The two switches use different classes, SwitchMaterial and SwitchCompat, so the layout must
     * declare each id with that class or a subclass of it.
     */
    @NonNull
    public final SwitchMaterial switchBetaUpdates;

    @NonNull
    public final SwitchCompat switchUpdateOnCell;

    @NonNull
    public final TextView textView1;

    /**
     * Holds the LayoutAppBarWhiteBinding built from the included toolbar view; the view itself is
     * not kept as a separate field.
     */
    @NonNull
    public final LayoutAppBarWhiteBinding toolbarLayout;

    /**
     * txtEmail is an EditText and is the last view bind looks up.
     */
    @NonNull
    public final EditText txtEmail;

    /**
     * Private, so an instance exists only after bind has found every view; parameter order must
     * match the call at the end of bind, since many arguments share a type and a swap would still
     * compile.
     */
    private ActivityAppSettingsBinding(@NonNull LinearLayout rootView,
            @NonNull TextView ddlApiServer, @NonNull Spinner ddlApiServer1, @NonNull ImageView imgServerArrow,
            @NonNull TextView lblApiServer, @NonNull TextView lblBackupWords, @NonNull TextView lblBetaUpdates,
            @NonNull TextView lblCheckUpdates, @NonNull TextView lblClearCareReport, @NonNull TextView lblEmailLabel,
            @NonNull TextView lblReregister, @NonNull TextView lblUpdateOnCell, @NonNull ProgressBar pbLoading,
            @NonNull RelativeLayout rlApiServer, @NonNull RelativeLayout rlBackupWords,
            @NonNull RelativeLayout rlBetaUpdates, @NonNull RelativeLayout rlCheckUpdates,
            @NonNull RelativeLayout rlClearCareReport, @NonNull RelativeLayout rlEmail,
            @NonNull RelativeLayout rlRegisterKeys, @NonNull RelativeLayout rlUpdateOnCell,
            @NonNull SwitchMaterial switchBetaUpdates, @NonNull SwitchCompat switchUpdateOnCell,
            @NonNull TextView textView1, @NonNull LayoutAppBarWhiteBinding toolbarLayout,
            @NonNull EditText txtEmail) {
        this.rootView = rootView;
        this.ddlApiServer = ddlApiServer;
        this.ddlApiServer1 = ddlApiServer1;
        this.imgServerArrow = imgServerArrow;
        this.lblApiServer = lblApiServer;
        this.lblBackupWords = lblBackupWords;
        this.lblBetaUpdates = lblBetaUpdates;
        this.lblCheckUpdates = lblCheckUpdates;
        this.lblClearCareReport = lblClearCareReport;
        this.lblEmailLabel = lblEmailLabel;
        this.lblReregister = lblReregister;
        this.lblUpdateOnCell = lblUpdateOnCell;
        this.pbLoading = pbLoading;
        this.rlApiServer = rlApiServer;
        this.rlBackupWords = rlBackupWords;
        this.rlBetaUpdates = rlBetaUpdates;
        this.rlCheckUpdates = rlCheckUpdates;
        this.rlClearCareReport = rlClearCareReport;
        this.rlEmail = rlEmail;
        this.rlRegisterKeys = rlRegisterKeys;
        this.rlUpdateOnCell = rlUpdateOnCell;
        this.switchBetaUpdates = switchBetaUpdates;
        this.switchUpdateOnCell = switchUpdateOnCell;
        this.textView1 = textView1;
        this.toolbarLayout = toolbarLayout;
        this.txtEmail = txtEmail;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same LinearLayout passed to bind, not a new view.
        return rootView;
    }

    @NonNull
    public static ActivityAppSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // One-argument form: no parent, so the root gets no parent layout parameters and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAppSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout's own root, which bind
        // needs; addView below attaches it when asked.
        View root = inflater.inflate(R.layout.activity_app_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so a missing view throws with the root already attached to
        // parent.
        return bind(root);
    }

    @NonNull
    public static ActivityAppSettingsBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks to the throw after this block with id holding the id just
        // tried.
        missingId: {
            // Lookups proceed in this order, and if several views are missing only the first one
            // tried is reported: with both lblApiServer and txtEmail absent, the message names
            // lblApiServer.
            id = R.id.ddlApiServer;
            TextView ddlApiServer = ViewBindings.findChildViewById(rootView, id);
            if (ddlApiServer == null) {
                break missingId;
            }

            id = R.id.ddlApiServer1;
            Spinner ddlApiServer1 = ViewBindings.findChildViewById(rootView, id);
            if (ddlApiServer1 == null) {
                break missingId;
            }

            id = R.id.imgServerArrow;
            ImageView imgServerArrow = ViewBindings.findChildViewById(rootView, id);
            if (imgServerArrow == null) {
                break missingId;
            }

            id = R.id.lblApiServer;
            TextView lblApiServer = ViewBindings.findChildViewById(rootView, id);
            if (lblApiServer == null) {
                break missingId;
            }

            id = R.id.lblBackupWords;
            TextView lblBackupWords = ViewBindings.findChildViewById(rootView, id);
            if (lblBackupWords == null) {
                break missingId;
            }

            id = R.id.lblBetaUpdates;
            TextView lblBetaUpdates = ViewBindings.findChildViewById(rootView, id);
            if (lblBetaUpdates == null) {
                break missingId;
            }

            id = R.id.lblCheckUpdates;
            TextView lblCheckUpdates = ViewBindings.findChildViewById(rootView, id);
            if (lblCheckUpdates == null) {
                break missingId;
            }

            id = R.id.lblClearCareReport;
            TextView lblClearCareReport = ViewBindings.findChildViewById(rootView, id);
            if (lblClearCareReport == null) {
                break missingId;
            }

            id = R.id.lblEmailLabel;
            TextView lblEmailLabel = ViewBindings.findChildViewById(rootView, id);
            if (lblEmailLabel == null) {
                break missingId;
            }

            id = R.id.lblReregister;
            TextView lblReregister = ViewBindings.findChildViewById(rootView, id);
            if (lblReregister == null) {
                break missingId;
            }

            id = R.id.lblUpdateOnCell;
            TextView lblUpdateOnCell = ViewBindings.findChildViewById(rootView, id);
            if (lblUpdateOnCell == null) {
                break missingId;
            }

            id = R.id.pbLoading;
            ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
            if (pbLoading == null) {
                break missingId;
            }

            id = R.id.rlApiServer;
            RelativeLayout rlApiServer = ViewBindings.findChildViewById(rootView, id);
            if (rlApiServer == null) {
                break missingId;
            }

            id = R.id.rlBackupWords;
            RelativeLayout rlBackupWords = ViewBindings.findChildViewById(rootView, id);
            if (rlBackupWords == null) {
                break missingId;
            }

            id = R.id.rlBetaUpdates;
            RelativeLayout rlBetaUpdates = ViewBindings.findChildViewById(rootView, id);
            if (rlBetaUpdates == null) {
                break missingId;
            }

            id = R.id.rlCheckUpdates;
            RelativeLayout rlCheckUpdates = ViewBindings.findChildViewById(rootView, id);
            if (rlCheckUpdates == null) {
                break missingId;
            }

            id = R.id.rlClearCareReport;
            RelativeLayout rlClearCareReport = ViewBindings.findChildViewById(rootView, id);
            if (rlClearCareReport == null) {
                break missingId;
            }

            id = R.id.rlEmail;
            RelativeLayout rlEmail = ViewBindings.findChildViewById(rootView, id);
            if (rlEmail == null) {
                break missingId;
            }

            id = R.id.rlRegisterKeys;
            RelativeLayout rlRegisterKeys = ViewBindings.findChildViewById(rootView, id);
            if (rlRegisterKeys == null) {
                break missingId;
            }

            id = R.id.rlUpdateOnCell;
            RelativeLayout rlUpdateOnCell = ViewBindings.findChildViewById(rootView, id);
            if (rlUpdateOnCell == null) {
                break missingId;
            }

            id = R.id.switchBetaUpdates;
            SwitchMaterial switchBetaUpdates = ViewBindings.findChildViewById(rootView, id);
            if (switchBetaUpdates == null) {
                break missingId;
            }

            id = R.id.switchUpdateOnCell;
            SwitchCompat switchUpdateOnCell = ViewBindings.findChildViewById(rootView, id);
            if (switchUpdateOnCell == null) {
                break missingId;
            }

            id = R.id.textView1;
            TextView textView1 = ViewBindings.findChildViewById(rootView, id);
            if (textView1 == null) {
                break missingId;
            }

            id = R.id.toolbarLayout;
            // toolbarLayout is searched as a plain View because only its nested binding is stored.
            View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }
            // Runs only once the toolbar view is found, and before txtEmail is looked up.
            LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

            id = R.id.txtEmail;
            EditText txtEmail = ViewBindings.findChildViewById(rootView, id);
            if (txtEmail == null) {
                break missingId;
            }

            // Reached only when all 25 lookups returned non-null; the root is cast to LinearLayout
            // here, so a root of another type throws ClassCastException only after every child was
            // found.
            return new ActivityAppSettingsBinding((LinearLayout) rootView, ddlApiServer, ddlApiServer1, imgServerArrow,
                    lblApiServer, lblBackupWords, lblBetaUpdates, lblCheckUpdates, lblClearCareReport, lblEmailLabel,
                    lblReregister, lblUpdateOnCell, pbLoading, rlApiServer, rlBackupWords, rlBetaUpdates,
                    rlCheckUpdates, rlClearCareReport, rlEmail, rlRegisterKeys, rlUpdateOnCell, switchBetaUpdates,
                    switchUpdateOnCell, textView1, binding_toolbarLayout, txtEmail);
        }
        // getResourceName turns the numeric id back into its full resource name, such as one
        // ending in id/txtEmail when that view is the one missing.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning means callers never receive a binding with a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
