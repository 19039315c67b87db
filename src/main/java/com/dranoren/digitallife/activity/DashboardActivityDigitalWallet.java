/*
 * Hosts the wallet dashboard, where three tab fragments share one container and a bottom bar of
 * image tabs switches between them. Each fragment is added once, hidden, and loadFragment swaps
 * them by hiding the shown one, showing the next and refreshing it. Choosing a tab marks it
 * selected and animates an ellipse under it through a ConstraintSet. The user tab, or the
 * "openContactsTab" launch extra, opens an external contact picker, and a chosen contact starts a
 * contact transaction. The activity is the error handler for all three fragments and gives them
 * one shared ProgressHandler; `active` stays null until the first onResume loads the checking
 * fragment.
 */
package com.dranoren.digitallife.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.crypto.IStellarRemoteErrorHandler;
import com.dranoren.digitallife.crypto.Wallet;
import com.dranoren.digitallife.databinding.ActivityDashboardDigitalWalletBinding;
import com.dranoren.digitallife.fragment.BaseFragment;
import com.dranoren.digitallife.fragment.EmptyFragment;
import com.dranoren.digitallife.fragment.HomeFragmentChecking;
import com.dranoren.digitallife.fragment.HomeFragmentSavings;
import com.dranoren.digitallife.helper.ProgressBehavior;
import com.dranoren.digitallife.helper.ProgressHandler;
import com.dranoren.digitallife.helper.Util;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.dlt.DecryptedMqttMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DashboardActivityDigitalWallet extends AppCompatActivity implements IStellarRemoteErrorHandler {
    private final static String TAG = "DashboardActivity";

    private ActivityDashboardDigitalWalletBinding binding;

    /**
     * The three tab fragments are built with the activity, so the same instances are reused on
     * every tab switch.
     */
    public final HomeFragmentSavings homeFragmentSavings = new HomeFragmentSavings ();
    public final HomeFragmentChecking homeFragmentChecking = new HomeFragmentChecking ();
    public final EmptyFragment emptyFragment = new EmptyFragment ();
    private final FragmentManager fm = getSupportFragmentManager ();

    /**
     * Last tab picked through selectTab; toggleQRTab clicks it to leave the QR state, and it is
     * null until a tab has been selected.
     */
    private ImageView selectedTab;
    private final static int CONTACT_LIST_REQUEST_CODE = 765;

    /**
     * Main-looper handler created in onCreate; onResume and the delayed contact-picker launch post
     * to it.
     */
    private Handler uiExecutor;

    /**
     * Tabs whose selection and tint clearTabSelection resets; the QR tab is kept out of this list
     * and reset on its own.
     */
    private final List<ImageView> tabItems = new ArrayList<> ();

    /**
     * Fragment currently shown; null until the first loadFragment call.
     */
    private BaseFragment active = null;
    private ProgressHandler progressHandler;
    /**
     * Wallet returned by Wallet.getDefaultWallet for the application context, loaded once in
     * onCreate.
     */
    private Wallet activeWallet = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are made anew below with their handlers, so none is restored.
        super.onCreate (null);

        binding = ActivityDashboardDigitalWalletBinding.inflate (getLayoutInflater ());
        setContentView (binding.getRoot ());

        Window window = getWindow ();
        window.addFlags (WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor (getColor (R.color.colorGradientBg2));
        // dark status bar icons on the light status bar
        getWindow ().getDecorView ().setSystemUiVisibility (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setDefaultWallet ();

        homeFragmentChecking.setErrorHandler (this);
        homeFragmentSavings.setErrorHandler (this);
        emptyFragment.setErrorHandler (this);

        // Each fragment is added hidden in its own transaction, under tags "3", "2" and "1", so
        // nothing is visible until loadFragment shows one.
        fm.beginTransaction ().add (R.id.container, emptyFragment, "3").hide (emptyFragment).commit ();
        fm.beginTransaction ().add (R.id.container, homeFragmentSavings, "2").hide (homeFragmentSavings).commit ();
        fm.beginTransaction ().add (R.id.container, homeFragmentChecking, "1").hide (homeFragmentChecking).commit ();

        progressHandler = new ProgressHandler (this, binding.lblProgressLabel, binding.progressBar);
        progressHandler.setCompletedBehavior ("crypto/rebind", ProgressBehavior.hide);
        homeFragmentChecking.setProgressHandler (progressHandler);
        homeFragmentSavings.setProgressHandler (progressHandler);
        emptyFragment.setProgressHandler (progressHandler);

        configTabItem ();

        uiExecutor = new Handler (getMainLooper ());

        // When the launch extra is set, the contact picker opens 500 ms after onCreate, exactly as
        // a tap on the user tab would, or a toast appears if that package is missing.
        final boolean openContactsTab = getIntent ().getBooleanExtra ("openContactsTab", false);
        if (openContactsTab) {
            uiExecutor.postDelayed (() -> {
                if (Util.doesPackageExist (this, "com.dranoren.clearnames")) {
                    ComponentName cn = new ComponentName ("com.dranoren.clearnames",
                            "com.dranoren.clearnames.activities.InsertOrEditContactActivity");
                    Intent contactIntent = new Intent (Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI);
                    contactIntent.setComponent (cn);
                    startActivityForResult (contactIntent, CONTACT_LIST_REQUEST_CODE);
                } else {
                    BaseApplication.getInstance ().threadSafeToast ("ClearDID Contacts is not installed.");
                }
            }, 500);
        }

    }

    @Override
    protected void onResume() {
        super.onResume ();
        // toggleQRTab switches this icon to a cross before opening the QR login screen, so
        // returning here puts the scan icon back.
        binding.tabQR.setImageResource (R.drawable.ic_scan_digital_wallet);

        // Change Fragment
        uiExecutor.post (() -> {
            if (null == active) {
                loadFragment (homeFragmentChecking);
                binding.tabHome.performClick ();
            }

            active.refresh ();
        });
    }

    /**
     * Add your new tab here
     */
    private void configTabItem() {
        tabItems.clear ();
        tabItems.add (binding.tabHome);
        tabItems.add (binding.tabWallet);
        tabItems.add (binding.tabStar);
        tabItems.add (binding.tabUser);

        binding.tabHome.setOnClickListener (v -> {
            selectTab (binding.tabHome);
            loadFragment (homeFragmentChecking);
        });

        binding.tabWallet.setOnClickListener (v -> {
            selectTab (binding.tabWallet);
            loadFragment (homeFragmentSavings);
        });

        binding.tabStar.setOnClickListener (v -> {
            selectTab (binding.tabStar);
            loadFragment (emptyFragment);
        });

        binding.tabUser.setOnClickListener (v -> {
            if (Util.doesPackageExist (this, "com.dranoren.clearnames")) {
                ComponentName cn = new ComponentName ("com.dranoren.clearnames",
                        "com.dranoren.clearnames.activities.InsertOrEditContactActivity");
                Intent contactIntent = new Intent (Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                contactIntent.setComponent (cn);
                startActivityForResult (contactIntent, CONTACT_LIST_REQUEST_CODE);
            } else {
                BaseApplication.getInstance ().threadSafeToast ("ClearDID Contacts is not installed.");
            }
        });

        binding.tabQR.setOnClickListener (v -> {
            toggleQRTab ();
        });

        binding.vwSwipeRefresh.setOnRefreshListener (() -> {
            // Refreshes the shown fragment and clears the pull-to-refresh spinner right away,
            // without waiting for that refresh to finish.
            active.refresh ();

            binding.vwSwipeRefresh.setRefreshing (false);
        });

        binding.ivSettings.setOnClickListener (view -> {
            Intent intent = new Intent (this, ValueSettingsActivity.class);
            startActivity (intent);
        });

        binding.ivSign.setOnClickListener (view ->
                startActivity (SignTransactionActivity.createSignTransition (this, "Digital World Wallet"))
        );
    }

    /**
     * If the QR tab is selected, clicking the last chosen tab returns to it, since selectTab
     * clears the QR state; otherwise the icon becomes a cross and the QR login screen opens.
     */
    private void toggleQRTab() {
        if (binding.tabQR.isSelected ()) {
            selectedTab.performClick ();
        } else {
            binding.tabQR.setImageResource (R.drawable.ic_cross);

            Intent intent = new Intent (this, LoginQRCodeActivity.class);
            startActivity (intent);
        }
    }

    private void setDefaultWallet() {
        activeWallet = Wallet.getDefaultWallet (getApplicationContext ());
    }

    /**
     * Null and already-selected tabs are ignored, so repeated taps neither reset the tints nor
     * rerun the ellipse animation.
     */
    private void selectTab(ImageView imageView) {
        if (null == imageView) {
            return;
        }

        if (imageView.isSelected ()) {
            return;
        }

        clearTabSelection ();

        imageView.setSelected (true);
        moveActiveEllipse (imageView.getId ());

        selectedTab = imageView;
    }

    private void moveActiveEllipse(int tabId) {
        // Clones the bottom bar's current constraints and pins the ellipse's start and end to
        // those of the tab, which centres it horizontally, and its top to the tab's bottom.
        // beginDelayedTransition must come before applyTo for the move to animate.
        ConstraintSet set = new ConstraintSet ();
        ConstraintLayout layout = findViewById (R.id.bottomTab);
        set.clone (layout);
        set.connect (R.id.activeEllipse, ConstraintSet.START, tabId, ConstraintSet.START);
        set.connect (R.id.activeEllipse, ConstraintSet.END, tabId, ConstraintSet.END);
        set.connect (R.id.activeEllipse, ConstraintSet.TOP, tabId, ConstraintSet.BOTTOM);
        TransitionManager.beginDelayedTransition (layout);
        set.applyTo (layout);
    }

    private void clearTabSelection() {
        for (ImageView view : tabItems) {
            view.setSelected (false);
            // Tints every listed tab black with SRC_IN, which replaces the icon colour while
            // keeping its shape.
            view.setColorFilter (ContextCompat.getColor (
                    this,
                    R.color.black),
                    PorterDuff.Mode.SRC_IN);
        }

        binding.tabQR.setSelected (false);
        binding.tabQR.setImageResource (R.drawable.ic_scan_digital_wallet);
    }

    /**
     * Switch fragment
     * we only show one fragment at a time
     * change that here to change the transitions
     */
    public void loadFragment(BaseFragment newFragment) {
        // On the first call the checking fragment stands in as the old fragment; it was added
        // hidden, so hiding it again has no visible effect. For example, a first call with the
        // savings fragment hides checking and shows savings.
        if (null == active) {
            active = homeFragmentChecking;
        }

        BaseFragment oldFragment = active;
        active = newFragment;

        // Hide and show keep every fragment attached, so each keeps its views and state across tab
        // switches.
        fm.beginTransaction ().hide (oldFragment).show (active).commit ();
        active.refresh ();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);

        // Only RESULT_OK from the contact picker is handled; a missing data URI gives the
        // no-contact toast, and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CONTACT_LIST_REQUEST_CODE) {
                if (data != null && data.getData () != null) {
                    Intent intent = ContactTransactionActivity.createContactTransactionTransition (
                            this,
                            "CLEAR",
                            data.getData ());
                    startActivity (intent);
                } else {
                    BaseApplication.getInstance ().threadSafeToast (getString (R.string.accountNoContact));
                }
            }

        }
    }

    @Override
    public void onRemoteError(RemoteException remoteEx) {
        // The error callbacks only log; none of them changes the UI or retries.
        Log.e (TAG, "Remote error handler.", remoteEx);
    }

    @Override
    public void onGenericError(Exception ex) {
        Log.e (TAG, "Generic error handler.", ex);
    }

    @Override
    public void onIOError(IOException ioEx) {
        Log.e (TAG, "IO error handler.", ioEx);
    }

    @Override
    public void onNotificationReceived(DecryptedMqttMessage msg) {
        Log.e (TAG, "Notification received: " + msg.getId ());
    }

    @Override
    public void onToastStringResource(int strResId) {
        // Resolves the resource id here and shows it through the application's threadSafeToast.
        BaseApplication.getInstance ().threadSafeToast (getString (strResId));
    }
}
