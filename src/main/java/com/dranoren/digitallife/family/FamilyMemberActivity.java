/*
 * Detail screen for one person policy passed in an intent extra. It shows the avatar and name, and
 * lets the user edit the avatar, mark the person as self, or delete them. Set-self and delete are
 * posted 250 ms later to a main-thread handler and call the policy manager; a successful delete
 * returns to the dashboard with CLEAR_TOP. As a KeyRestorer it stores the restored keys in oypKeys
 * and hands the seed to oypCallback, falling back to the MDM value from ScanQRCodeActivity when
 * restoring fails. Activity results go to KeychainIntegrator, and back goes to the dashboard when
 * the "referredForClearGM" extra is set.
 */
package com.dranoren.digitallife.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.activity.BaseActivity;
import com.dranoren.digitallife.activity.ScanQRCodeActivity;
import com.dranoren.digitallife.databinding.ActivityFamilyMemberBinding;
import com.dranoren.digitallife.helper.KeychainIntegrator;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.KeyRestorer;
import com.goterl.lazysodium.exceptions.SodiumException;

import io.github.novacrypto.SecureCharBuffer;

import java.util.function.Function;

public class FamilyMemberActivity extends BaseActivity implements KeyRestorer {
    private static final String PERSON_ACCOUNT_POLICY_EXTRA = "personAccountPolicy";
    private static final String ALLOW_GOOGLE_REGISTER_PREFS_KEY = "%s/allowGoogleRegistration";
    /**
     * onActivityResult shows success or failure toasts only for this request code.
     */
    private static final int REQUEST_RESCAN_OYP = 101; // Request code for rescanning the OYP.
    private static final String TAG = "FamilyMemberActivity";
    private ActivityFamilyMemberBinding binding;
    private DeviceCreator deviceCreator;
    /**
     * Created in onCreate on the main thread; it runs the delayed set-self and delete work.
     */
    private Handler executor;
    /**
     * Read from the intent in onCreate; when true, back goes to the dashboard instead of the
     * previous screen.
     */
    private boolean referredForClearGM = false;
    private KeychainIntegrator integrator;
    /**
     * Receives the seed from the restore callbacks; when it is null those callbacks only store or
     * log the keys.
     */
    private Function<SecureCharBuffer, Void> oypCallback;
    /**
     * Set by a successful generic restore, or derived from the MDM seed after a restore error.
     */
    private DidKeys oypKeys;
    /**
     * Stays null when the intent has no extras or lacks the policy extra.
     */
    UiPerson targetPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        binding = ActivityFamilyMemberBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        executor = new Handler();
        Bundle data = getIntent().getExtras();
        // Without extras a toast is shown and there is no person to edit or set as self. The
        // toolbar is not set up and targetPolicy stays null.
        if (data == null) {
            threadSafeToast(getApplicationContext(), getString(R.string.createdMemberNullToast));
            binding.vwEditPerson.setVisibility(View.GONE);
            binding.vwSetSelf.setVisibility(View.GONE);
        } else {
            targetPolicy = data.getParcelable(PERSON_ACCOUNT_POLICY_EXTRA);
            // Read from the intent rather than the bundle, which defaults it to false;
            // buildFamilyMemberIntent never sets it.
            referredForClearGM = getIntent().getBooleanExtra("referredForClearGM", false);
            if (targetPolicy == null) {
                binding.profileIV.setImageResource(R.drawable.ic_clip_face);
                binding.imgEditAvatar.setImageResource(R.drawable.ic_clip_face);
                binding.lblAccountMemberName.setText(R.string.memberAccountUnknownName);
                binding.vwEditPerson.setVisibility(View.GONE);
                binding.vwSetSelf.setVisibility(View.GONE);

            } else {
                // One avatar resource is resolved from the tag and used for the profile, edit and
                // "me" images.
                int avatarRes = ChooseAvatarActivity.resourceFromAvatarTag(getApplicationContext(), targetPolicy.getAvatarTag());
                binding.profileIV.setImageResource(avatarRes);
                binding.imgEditAvatar.setImageResource(avatarRes);
                binding.lblAccountMemberName.setText(targetPolicy.getName());

                // A person who is already self has no set-self option. So set-self is visible only
                // when targetPolicy is non-null and not self.
                if (targetPolicy.isSelf())
                    binding.vwSetSelf.setVisibility(View.GONE);
                else {
                    binding.vwSetSelf.setVisibility(View.VISIBLE);
                    binding.imgMe.setImageResource(avatarRes);
                }
            }
            // The toolbar is set up only when extras were present.
            toolbar();
            displayHideTitle();
            binding.toolbarLayout.toolbarTitle.setText(getString(R.string.memberAccountTitle));
        }
        binding.progressBar.setVisibility(View.INVISIBLE);
        // Routes the toolbar's back action through this class's onBackPressed, so the referral
        // rule applies to it.
        setOnBackRunnable(this::onBackPressed);
        integrator = new KeychainIntegrator(this);
        setupOnClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The spinner is hidden on every resume.
        binding.progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets up handlers on the most relevant objects in this window.
     */
    private void setupOnClickListeners() {

        binding.vwDeletePerson.setOnClickListener(view -> handlePersonDelete());

        // A non-null circle means the save worked: a toast shows and the view is hidden through
        // the main looper. A null circle undoes the local self flag and shows a failure toast.
        binding.vwSetSelf.setOnClickListener(view -> setSelf((newCircle) -> {
            if (newCircle != null){
                threadSafeToast(this, String.format(getString(R.string.accountSelfSuccess), targetPolicy.getName()));
                Handler handler = new Handler(getMainLooper());
                handler.post(() -> binding.vwSetSelf.setVisibility(View.GONE));
            } else {
                targetPolicy.setSelf(false);
                threadSafeToast(this, String.format(getString(R.string.accountSelfFailure), targetPolicy.getName()));
            }
            return null;
        }));

        // Opens the avatar editor for this person.
        binding.vwEditPerson.setOnClickListener(view -> startActivity(ChooseAvatarActivity.buildChooseAvatarIntent(this, targetPolicy, targetPolicy.isSelf() ? "Self" : "Person", true,  null, null))
        );
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQUEST_RESCAN_OYP){
            switch (resultCode){
                case RESULT_OK:
                    threadSafeToast(this, getString(R.string.accountOYPUpdatedSuccess));
                    break;
                case RESULT_CANCELED:
                    threadSafeToast(this, getString(R.string.accountOYPUpdatedFailed));
                    break;
                default:
                    // Unpredicted behavior. Do nothing.
                    break;
            }
        }
        // Every result, including REQUEST_RESCAN_OYP, is also forwarded to the integrator.
        integrator.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Runs 250 ms later on the main looper. The self flag is set locally before the save and
     * cleared again when there is no policy manager or the save fails.
     */
    private void setSelf(Function<ManagedCircle, Void> cb){
        // The self flag is set before the save so that the saved policy carries it. Each failure
        // path, here or in the callback, sets it back to false.
        executor.postDelayed(() -> {
            targetPolicy.setSelf(true);
            PolicyManager manager = GmPolicyApplication.getInstance().getPolicyManager();
            if (manager != null) {
                // Save the person as "self" to the home server.
                manager.savePolicyToHomeServer(targetPolicy, "Person", cb);

            } else {
                targetPolicy.setSelf(false);
                threadSafeToast(this, getString(R.string.accountSelfNoPolicyManager));
            }
        }, 250);
    }

    /**
     * Requests deletion of this person from the home server and returns to the dashboard
     * once it succeeds.
     */
    private void deleteAccount() {
        // Runs 250 ms later. With a manager but a null targetPolicy nothing happens and no message
        // is shown.
        executor.postDelayed(() -> {
            PolicyManager manager = GmPolicyApplication.getInstance().getPolicyManager();
            if (manager != null) {
                if (targetPolicy != null) {
                    manager.deleteCircleFromHomServer(targetPolicy, deleteResponse -> {
                        // Only a successful response leaves the screen; any other response keeps
                        // it open and shows an error toast.
                        if (deleteResponse.isSuccess()) {
                            goToDashboardClear(); // Exit to dashboard.
                        } else {
                            threadSafeToast(this, getString(R.string.accountDeleteError));
                        }
                        return null;
                    });
                }
            } else {
                threadSafeToast(this, getString(R.string.accountNoManager));
            }
        }, 250);
    }

    private void goToDashboardClear() {
        Intent intent = new Intent(this, DashboardActivity.class);
        // CLEAR_TOP removes the activities above an existing dashboard in the task, so the user
        // lands on the dashboard rather than a new copy stacked on top. finish() then closes this
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Handles UI interactive elements on new member deletion.
     */
    private void handlePersonDelete() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.accountDeleteWarning))
                .setPositiveButton("Yes", (dialog, which) -> {
                    deleteAccount();
                })
                .setNegativeButton("No", null).create().show();
    }

    /**
     * Puts the policy under the key onCreate reads.
     */
    public static Intent buildFamilyMemberIntent(Activity upstream, UiPolicyContainer policy) {
        Intent intent = new Intent(upstream, FamilyMemberActivity.class);
        intent.putExtra(PERSON_ACCOUNT_POLICY_EXTRA, policy);
        return intent;
    }

    /**
     * Attempts to load an MDM OYP seed.
     *
     * @param cb A function to call with the properly loaded seed (if possible; if not, the callback
     *           is still invoked, but the seed is null).
     * @return The loaded seed if possible, otherwise null.
     */
    private SecureCharBuffer tryMdmSeed(Function<SecureCharBuffer, Void> cb){

        String mdmOyp = ScanQRCodeActivity.loadMdmOyp();
        // Only a value containing ":" is used; the seed is the second element of the pair from
        // splitMdmSeed.
        if (mdmOyp != null && mdmOyp.contains(":")) {
            // Split off the seed part of the MDM OYP.

            Pair<String, String> derivationPair = ScanQRCodeActivity.splitMdmSeed(mdmOyp);
            // The same buffer is passed to cb and returned, so the caller and the callback share
            // it.
            SecureCharBuffer seed = new SecureCharBuffer();
            seed.append(derivationPair.second);

            // Pass the seed to the callback.
            if (cb != null) {
                cb.apply(seed);
            }
            return seed;
        }
        if (cb != null){
            // With no usable MDM value the callback still runs, receiving null.
            cb.apply(null);
        }
        return null;
    }

    @Override
    public void onRestoreSuccess(CryptoKey derivationKey) {
        // Only logs: oypKeys is not set and oypCallback is not called.
        Log.d(TAG, "Cryto key restored from OYP file. Not supposed to happen...");
    }

    @Override
    public void onRestoreError(Exception e) {
        Log.e(TAG, "Error restoring OYP key from secure storage. Trying MDM OYP instead...");
        // Passing a null callback here means oypCallback is called just once, below.
        SecureCharBuffer seed = tryMdmSeed(null);
        if (seed != null){
            try {
                // If this throws, oypKeys keeps its earlier value, but the callback below still
                // gets the seed.
                oypKeys = CryptoKey.fromSecureSeed(seed);
            } catch (SodiumException err) {
                Log.e(TAG, "Encryption error deriving keys from secure seed", err);
            }
        }

        if (oypCallback != null) {
            // Gets the MDM seed, or null when none could be loaded.
            oypCallback.apply(seed);
        }
    }

    @Override
    public void onGenericRestoreSuccess(DidKeys oypObject, String fileName, SecureCharBuffer oypVal) {
        Log.d(TAG, "OYP key restoration successful with DID=" + oypObject.getDid());
        // The keys are stored before the restored value is handed on.
        oypKeys = oypObject;
        if (oypCallback != null) {
            oypCallback.apply(oypVal);
        } else {
            Log.w(TAG, "Although we have an OYP seed restored, no callback to use it on.");
        }
    }

    @Override
    public void onBackPressed() {
        // A referred launch goes to the dashboard with CLEAR_TOP instead of popping back.
        if (referredForClearGM) {
            goToDashboardClear();
            return;
        }
        super.onBackPressed();
    }
}
