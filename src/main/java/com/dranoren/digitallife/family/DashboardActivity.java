/*
 * Home screen that lists the family's members in a grid and opens the app's other screens.
 * onCreate asks for the overlay permission when it is missing, registers with Pushy when not yet
 * registered, wires the buttons and posts the wallet-address store. Each onResume binds the
 * family: right away if the application already has a policy manager, otherwise after a forced
 * manager load whose callback enables FIDO and rebinds on the main thread. onResume also consumes
 * two one-shot intent extras: a created or edited policy, which gives a toast, and a push message,
 * which is authenticated with the key client. When the first family root has no people, bindFamily
 * either saves a "self" person automatically on first launch or sends the user to the avatar
 * chooser.
 */
package com.dranoren.digitallife.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.SystemProperties;
import com.dranoren.digitallife.activity.AppSettingsActivity;
import com.dranoren.digitallife.activity.ClearAppsActivity;
import com.dranoren.digitallife.activity.ClearNodeAppsActivity;
import com.dranoren.digitallife.activity.ConnectClearNodeActivity;
import com.dranoren.digitallife.activity.DashboardActivityDigitalWallet;
import com.dranoren.digitallife.activity.LoginQRCodeActivity;
import com.dranoren.digitallife.adapter.MemberAdapter;
import com.dranoren.digitallife.databinding.ActivityDashboardBinding;
import com.dranoren.digitallife.helper.RegisterForPushNotificationsAsync;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.dlt.CryptoKeysService;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.DerivedKeyClient;
import com.google.android.material.navigation.NavigationView;

import java.util.Set;

import me.pushy.sdk.Pushy;

public class DashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, IPolicyLoader {

    /**
     * Boolean extra that the camera button sets when it opens LoginQRCodeActivity.
     */
    private static final String OPEN_CAMERA = "openCamera";
    /**
     * Keys written by buildAddContainerRefreshIntent and read back in onResume.
     */
    private static final String EDITED_PERSON_EXTRA = "newlyCreatedPerson";
    private static final String IS_EDIT_EXTRA = "isEdit";
    private static final String TAG = "DashboardClearGMActivity=> ";
    private ActivityDashboardBinding binding;
    private boolean accessibilityWorkflowStarted = false;
    /**
     * Created in onCreate, so doPolicySave must not run before onCreate; it serves the
     * wallet-address store and person saves.
     */
    private Handler executor;
    /**
     * manager and targetPolicy are set only in bindFamily, when the family root has no people yet;
     * createPerson reads manager.
     */
    private PolicyManager manager;
    private UiPolicyContainer targetPolicy;
    private boolean isFirstLaunch = false;  // Whether this is the first launch. Used to decide whether the "self" policy is saved automatically.
    /**
     * Set from the intent in onResume and cleared once the authentication callback has run.
     */
    private DecryptedMqttMessage notificationMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Pushy.listen(this);
        binding = ActivityDashboardBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        NavigationView navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.getMenu();


        // If necessary, ask for permission to display over other apps.
        if (!Settings.canDrawOverlays(this)){
            // The dialog is built on every create while the permission is missing; the negative
            // button only dismisses it.
            new AlertDialog.Builder(this)
                    .setTitle("Permission Required")
                    .setMessage(String.format("%s needs the 'Display over other apps' permission enabled in order to work properly. Please enable in settings.", getString(R.string.app_name)))
                    .setPositiveButton("Settings", (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        // The "package:" URI points the settings screen at this app's own entry.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 101);
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }

        // Register device with Pushy
        if (!Pushy.isRegistered(this)) {
            // Runs asynchronously, so onCreate goes on without waiting for the registration.
            new RegisterForPushNotificationsAsync(this).execute();
        }
        setupOnClickListener();

        // Initialize the on-device store for wallet addresses.
        executor = new Handler();
        // A Handler built without a looper uses the current thread's looper; onCreate runs on the
        // main thread, so the store runs there after onCreate returns.
        executor.post(() -> BaseApplication.getInstance().storeWalletAppAddresses());
    }

    @Override
    public void onInitialPolicyLoaded(PolicyManager manager) {
        Log.i(TAG, "Initial policy finished loading");
    }

    @Override
    public void onFinalPolicyLoaded(PolicyManager manager) {
        Log.i(TAG, "Final policy finished loading");
    }

    /**
     * Shows the spinner, then has the application build the policy manager; forceRefresh is passed
     * through. The completion callback may run off the main thread, so UI work in it is posted to
     * the main looper.
     */
    private void loadPolicyManager(boolean forceRefresh){
        binding.pbLoading.setVisibility(View.VISIBLE);
        GmPolicyApplication.getInstance().setupPolicyManager(forceRefresh, (policyManager) -> {

            // Start up Fido client
            DerivedKeyClient keyClient = GmPolicyApplication.getInstance().getKeyClient(CryptoKeysService.getLifePackageName());
            // Without a key client for the life package, FIDO is not enabled, but the family page
            // is still refreshed below.
            if (keyClient != null) {
                keyClient.enableFidoInterface(this, GmPolicyApplication.getInstance().getHomeMaster(), AppSettingsActivity.isDemoApiServer(DashboardActivity.this));
            } else {
                Log.w(TAG, "No key client to enable FIDO for.");
            }

            // Switch UI back to the main thread and refresh family page.
            Handler handler = new Handler(getMainLooper());
            handler.post(() -> {
                loadFamilyLocation();
                binding.pbLoading.setVisibility(View.GONE);
            });
            return null;

        }, this);
    }

    /**
     * Delegates to bindFamily; it is called both from the manager callback and directly from
     * onResume.
     */
    private void loadFamilyLocation() {
        bindFamily();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Make sure we have a loaded policy.
        if (GmPolicyApplication.getInstance().getPolicyManager() == null) {
            Log.d(TAG, "Attempting to initialize a policy manager.");
            loadPolicyManager(true);
        } else {
            loadFamilyLocation();
            binding.pbLoading.setVisibility(View.GONE);
        }

        // When returning from an "add container"/"edit policy" activity, show a toast, once.
        Bundle extras = getIntent().getExtras();
        UiPolicyContainer newPolicy = null;
        if (extras != null) {
            newPolicy = extras.getParcelable(EDITED_PERSON_EXTRA);
            // Removing the extra makes the toast show once per intent. The Bundle from getExtras
            // was taken before the removal, so it still holds IS_EDIT_EXTRA for the check below.
            getIntent().removeExtra(EDITED_PERSON_EXTRA);
            Log.d(TAG, "Edited policy is " + newPolicy);
        }
        if (newPolicy != null){
            boolean wasEdit = extras.getBoolean(IS_EDIT_EXTRA, false);
            // The flag selects the word put into the format string: true gives "edited", false or
            // absent gives "created".
            String message = String.format(getString(R.string.dashboardEditedCreatedPolicy), (wasEdit ? "edited": "created"));
            GmPolicyApplication.getInstance().threadSafeToast(message);
        }

        // When returning from a push notification-based activity, check message authentication.
        // The extra is taken off the intent, so a later resume does not authenticate it again.
        notificationMessage = getIntent().getParcelableExtra("mqttMessageExtra");
        // Removing the extra makes a later resume find null and skip authentication.
        getIntent().removeExtra("mqttMessageExtra");
        Log.d(TAG, String.format("Found %s as push notification to process.", notificationMessage));
        if (notificationMessage != null) {
            Log.i(TAG, "Processing message authentication using key client in UI app: " + notificationMessage);
            DerivedKeyClient keyClient = GmPolicyApplication.getInstance().getKeyClient(CryptoKeysService.getLifePackageName());
            // With no key client the failure toast is shown and onResume returns;
            // notificationMessage keeps its value because only the callback clears it.
            if (keyClient == null) {
                Log.w(TAG, "No key client to authenticate the message with.");
                BaseApplication.getInstance().threadSafeToast(getString(R.string.fidoAuthFailed));
                return;
            }
            // A failed check shows a toast and a passed one stays silent; in both cases the stored
            // message is cleared.
            keyClient.authenticateMessage(notificationMessage, fidoResult -> {
                if (!fidoResult) {
                    Log.w(TAG, "Fido authentication was not successful. Notifying user...");
                    BaseApplication.getInstance().threadSafeToast(getString(R.string.fidoAuthFailed));
                }
                notificationMessage = null;
                return null;
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume runs after onNewIntent, and it reads getIntent(), so storing the intent here is
        // what lets new extras reach it.
        setIntent(intent); // Must store the intent as per documentation.
    }

    // Wires up the member list and the add button from the family data.
    private void bindFamily() {
        // getFamilyData is called up to three times in a row with no pause, and only while it has
        // returned null. An empty set ends the calls but leaves the UI unwired.
        Set<PolicyHierarchy> familyRoots = null;

        // Try a few times to get family data.
        for (int i = 0; i < 3; i++) {
            if (familyRoots == null) {
                familyRoots = GmPolicyApplication.getInstance().getFamilyData();
            }
        }

        // If we were able to extract the family data, wire up the UI.
        if (familyRoots != null && familyRoots.size() > 0){

            Log.d(TAG, "Wiring up family labels, buttons and members.");

            // Only the first element in the set's iteration order is used. With several roots,
            // which one is chosen depends on that order.
            PolicyHierarchy hierarchy = familyRoots.toArray(new PolicyHierarchy[0])[0];

            // Three columns of member tiles.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            binding.memberRv.setLayoutManager(layoutManager);
            binding.memberRv.setItemAnimator(new DefaultItemAnimator());

            MemberAdapter adapter = new MemberAdapter(this, hierarchy);
            binding.memberRv.setAdapter(adapter);
            // A root with no people gets a "self" person built from its DID and name.
            if (hierarchy.getPeople().size() == 0) {

                isFirstLaunch = SystemProperties.getFirstLaunch(this);
                String firstName = "";
                try {
                    String displayName = GmPolicyApplication.getInstance().getSession().getDisplayName();
                    if (displayName != null) {
                        // Splits on single whitespace characters, so "A B" gives "A". A leading
                        // space makes names[0] empty, and firstName then stays "".
                        String[] names = displayName.split("\\s");
                        if (names[0].length() > 0) {
                            firstName = names[0];
                        }
                    }
                } catch (Exception e) {
                    // Any exception here, including a null session, leaves firstName as the empty
                    // string.
                    Log.w(TAG, "Error auto-filling user's name for add-self.");
                }
                UiPerson newPerson = new UiPerson(hierarchy.getDid(), hierarchy.getName(), firstName.trim());
                newPerson.setSelf(true);
                targetPolicy = newPerson;
                manager = GmPolicyApplication.getInstance().getPolicyManager();
                // On first launch the person is saved directly as an adult, with the stored self
                // avatar or the default "Person" tag 1. Otherwise the avatar chooser opens in
                // "Self" mode.
                if (targetPolicy != null && isFirstLaunch) {
                    SystemProperties.setFirstLaunch(this);
                    String defaultAvatarTag = SystemProperties.getSelfAvatar(this);
                    targetPolicy.setAgeGroup(UiAgeGroup.adult);
                    targetPolicy.setAvatarTag(defaultAvatarTag == null ? ChooseAvatarActivity.getAvatarTag("Person", 1) : defaultAvatarTag);
                    doPolicySave(targetPolicy);
                } else {
                    startActivity(ChooseAvatarActivity.buildChooseAvatarIntent(this, newPerson, "Self", false, null, null));
                }
            }
            // The add button opens the add-person flow.
            binding.floatingActionButtonAdd.setOnClickListener(view -> {
                startActivity(AddContainerActivity.buildAddContainerIntent(this, "Person", hierarchy.getDid(), hierarchy.getName(), false));
            });
        }
    }

    /**
     * Posting to the main-thread handler defers the save until the current bind has returned.
     * manager must already be set, which bindFamily does before it calls this.
     */
    public void doPolicySave(UiPolicyContainer uiPolicy) {
        executor.post(() -> createPerson(uiPolicy));
    }

    /**
     * After the save the manager is force-reloaded on the UI thread, and that rebinds the member
     * list.
     */
    private void createPerson(UiPolicyContainer uiPolicy) {
        // Once saved, the circles are loaded again so the new person shows.
        manager.savePolicyToHomeServer(uiPolicy, "Person", (newCircle) -> {
            runOnUiThread(() -> loadPolicyManager(true));
            return null;
        });
    }

    /**
     * Yes runs okListener; No only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.yes), okListener)
                .setNegativeButton(getString(R.string.no), null)
                .create()
                .show();
    }

    /**
     * Builds an intent that returns to the dashboard after a container was added or edited.
     * @param origin The activity opening the dashboard.
     * @param container The new or updated policy.
     * @param isEdit True when changing existing data ("edit" mode), false otherwise ("create" mode).
     */
    public static Intent buildAddContainerRefreshIntent(Activity origin, UiPolicyContainer container, boolean isEdit) {
        Intent refreshIntent = new Intent(origin, DashboardActivity.class);
        // onResume consumes these extras once and then toasts "created" or "edited".
        refreshIntent.putExtra(EDITED_PERSON_EXTRA, container);
        refreshIntent.putExtra(IS_EDIT_EXTRA, isEdit);
        return refreshIntent;
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        Intent intent = null;

        // Each branch looks up the drawer item by resource ID and compares IDs. An item that
        // matches none returns false and leaves the drawer open.
        if (item.getItemId() == binding.navigationView.getMenu().findItem(R.id.nav_clearnode).getItemId()) {
            intent = new Intent(this, ConnectClearNodeActivity.class);
        } else if (item.getItemId() == binding.navigationView.getMenu().findItem(R.id.nav_nodeapps).getItemId()) {
            intent = new Intent(this, ClearNodeAppsActivity.class);
        } else if (item.getItemId() == binding.navigationView.getMenu().findItem(R.id.nav_scanqr).getItemId()) {
            intent = new Intent(this, LoginQRCodeActivity.class);
        } else if (item.getItemId() == binding.navigationView.getMenu().findItem(R.id.nav_dw_apps).getItemId()) {
            intent = new Intent(this, ClearAppsActivity.class);
        } else if (item.getItemId() == binding.navigationView.getMenu().findItem(R.id.nav_digital_wallet).getItemId()) {
            intent = new Intent(this, DashboardActivityDigitalWallet.class);
        } else {
            return false;
        }

        performNavigation(intent);
        // The drawer closes at once, while performNavigation starts the activity 250 ms later.
        binding.drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    private void performNavigation(final Intent intent) {
        Handler handler = new Handler();
        // Starts the activity after a 250 ms delay on the current thread's looper.
        handler.postDelayed(() -> startActivity(intent), 250);
    }

    private void setupOnClickListener() {

        binding.hamburgerIcon.setOnClickListener(v -> binding.drawerLayout.openDrawer(Gravity.START));

        binding.imgSettings.setOnClickListener(view -> performNavigation(new Intent(DashboardActivity.this, AppSettingsActivity.class)));

        // The camera button opens the QR login screen with OPEN_CAMERA set to true.
        binding.floatingActionButton.setOnClickListener(view -> {
            Intent cameraIntent = new Intent(this, LoginQRCodeActivity.class);
            cameraIntent.putExtra(OPEN_CAMERA, true);
            performNavigation(cameraIntent);
        });
    }

    @Override
    public void onBackPressed() {

        // Falls through to the default back behaviour.
        super.onBackPressed();
    }
}
