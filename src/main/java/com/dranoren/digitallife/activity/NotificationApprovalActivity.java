/*
 * Shows an incoming approval message with its fields and, on continue, asks for biometric
 * confirmation before it sends the approval through the API. On success it opens the screen
 * supplied by the caller and finishes. Callers build the launch intent with buildApprovalIntent,
 * which packs the message and that next screen as extras. For the master key release command, the
 * OYN code loads asynchronously in onCreate and a signed master seed sync body is added to the
 * request; other messages are approved without a body. The progress bar shows on continue and
 * hides again when confirmation, the extras or the request fail.
 */
package com.dranoren.digitallife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.adapter.NotificationFieldsAdapter;
import com.dranoren.digitallife.databinding.ActivityNotificationApprovalBinding;
import com.dranoren.digitallife.family.GmPolicyApplication;
import com.dranoren.digitallife.helper.BiometricConfirmation;
import com.dranoren.digitallife.networking.Api;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.digitallife.networking.ClearNode;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.DidKeys;
import com.google.gson.Gson;

import duo.labs.webauthn.models.NotificationExtras;

import java.util.Arrays;
import java.util.Map;

public class NotificationApprovalActivity extends BaseActivity {

    private static final String TAG = "NotificationApprovalActivity";

    /**
     * This command alone triggers OYN loading and the master seed sync body.
     */
    private static final String MASTER_KEY_RELEASE_COMMAND = "clearnode/master";

    private static final String NEXT_ACTIVITY_INTENT_KEY = "nextActivity";

    /**
     * Null when the launch intent lacks the message; the continue button and biometrics are then
     * never set up.
     */
    private DecryptedMqttMessage notification;

    private NotificationFieldsAdapter adapter;

    private ActivityNotificationApprovalBinding binding;

    private BiometricConfirmation biometrics;

    /**
     * Filled asynchronously by getOynCode. It stays null until that callback runs, or for good if
     * no code is returned, and getClearExtras then stops the request.
     */
    private String oynCode;

    /**
     * The screen opened after a successful approval, as supplied through buildApprovalIntent.
     */
    private Intent nextActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityNotificationApprovalBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // getExtras() is dereferenced directly, so the activity must be started with extras, as
        // buildApprovalIntent does.
        nextActivity = getIntent().getExtras().getParcelable(NEXT_ACTIVITY_INTENT_KEY);

        notification = getIntent().getExtras().getParcelable("mqttMessageExtra");
        if(notification != null) {
            bindNotification();
            wireButtonEvents();
            biometrics = new BiometricConfirmation(this);
        } else {
            Log.d(TAG, "Didn't find a notification to approve:" + notification);
            threadSafeToast(this, getString(R.string.notificationMissing));
        }

        binding.progressBar.setVisibility(View.INVISIBLE);

        if(notification != null && notification.hasClearExtras() && notification.getClearCommand().equals(MASTER_KEY_RELEASE_COMMAND)) {
            Log.d(TAG, "This notification requires OYN keys for approval. Loading now...");
            // Don't bother getting OYN and sync code unless the clear command
            // requires it.
            GmPolicyApplication.getInstance().getOynCode(this, (code) -> {
                if(code != null) {
                    Log.d(TAG, "Obtained OYN seed from encrypted storage.");
                    // If the user confirms before this runs, getClearExtras still sees a null
                    // oynCode and shows the missing-code toast.
                    oynCode = code.toStringAble().toString();
                } else {
                    Log.w(TAG, "Couldn't restore the OYN code... Can't continue.");
                    threadSafeToast(this, getString(R.string.oynCodeMissing));
                }
                return null;
            }, null);
        } else {
            Log.d(TAG, "This notification does not require OYN keys; skipping.");
        }
    }

    public static Intent buildApprovalIntent(Activity activity, DecryptedMqttMessage message, Intent nextActivity) {
        Intent intent = new Intent(activity, NotificationApprovalActivity.class);
        intent.putExtra(NEXT_ACTIVITY_INTENT_KEY, nextActivity);
        intent.putExtra("mqttMessageExtra", message);
        return intent;
    }

    private void wireButtonEvents() {
        // Fields are copied from the adapter into the message before confirmation, so the approval
        // sends the values as they stand on screen.
        binding.continueBtn.setOnClickListener((view) -> {
            binding.progressBar.setVisibility(View.VISIBLE);
            updateNotificationFields();
            // The API request is sent only after biometric confirmation succeeds. A failure hides
            // the progress bar and shows a toast.
            biometrics.confirmViaBiometrics(notification.getMessage(), this::doApiRequest, () -> {
                binding.progressBar.setVisibility(View.INVISIBLE);
                threadSafeToast(this, getString(R.string.notificationBiometricFail));
            });
        });
    }

    /**
     * Returns (sync body JSON, true) only for the master key release command whose signature
     * verifies against the command string with the "resetpkg" keys, and null for it while the OYN
     * code is missing. Every other case returns (null, false).
     */
    private Pair<String,Boolean> getClearExtras() {
        if(notification.hasClearExtras()) {
            String command = notification.getClearCommand();
            if(command.equals(MASTER_KEY_RELEASE_COMMAND)) {
                DidKeys clearNodeKeys = ClearNode.getClearNodeMasterKeys("resetpkg");
                // The signature is checked over the command string itself with the "resetpkg"
                // master public key, before the OYN code is looked at.
                Boolean validated = CryptoKey.verifyHexSignature(notification.getSignature(), command, clearNodeKeys.getKeys().getPublicKey());
                if(validated) {
                    if(oynCode == null) {
                        threadSafeToast(this, getString(R.string.oynCodeMissing));
                        return null;
                    }
                    String masterSeedBase64 = notification.getBodyString("challenge");
                    DidKeys didKeys = ClearNode.getClearNodeMasterKeys(null);
                    // The body is built from the challenge, the OYN code and the default master
                    // keys.
                    Map<String,Object> body = Api.getMasterSeedSyncBody(masterSeedBase64, oynCode, didKeys, false);
                    Gson gson = Api.getGson();
                    String bodyJson = gson.toJson(body);
                    Log.d(TAG, "Master sync body has been created.");
                    return new Pair<>(bodyJson, true);
                } else {
                    Log.w(TAG, "Signature verification failed for custom clear command " + command);
                    return new Pair<>(null, false);
                }
            } else {
                Log.i(TAG, String.format("The Clear command %s is not supported.", command));
            }
        }
        return new Pair<>(null, false);
    }

    /**
     * A null from getClearExtras means the OYN code is missing and its toast has already shown, so
     * only the progress bar is reset. Otherwise the pair gives the optional body and whether it is
     * a master sync. The response callback may run off the UI thread, so view changes go through
     * runOnUiThread.
     */
    private void doApiRequest() {
        Pair<String, Boolean> clearExtras = getClearExtras();
        if(clearExtras == null) {
            runOnUiThread(() -> binding.progressBar.setVisibility(View.INVISIBLE));
            return;
        }
        BaseApplication.getInstance().getApi().approveNotification(notification, clearExtras.first, clearExtras.second, (resp) -> {
            if(resp.isSuccess()) {
                continueNavigation();
            } else {
                runOnUiThread(() -> binding.progressBar.setVisibility(View.INVISIBLE));
                threadSafeToast(this, getString(R.string.notificationApproveError));
            }
            return null;
        });
    }

    /**
     * The adapter is null only if bindNotification never ran.
     */
    private void updateNotificationFields() {
        if(adapter != null) {
            Log.d(TAG, "Updating fields using " + Arrays.toString(adapter.getFields()));
            notification.setFields(adapter.getFields());
        }
    }

    /**
     * Called from the API response callback, so the view change, the launch and finish are moved
     * onto the UI thread.
     */
    private void continueNavigation() {
        runOnUiThread(() -> {
            binding.progressBar.setVisibility(View.INVISIBLE);
            startActivity(nextActivity);
            finish();
        });
    }

    /**
     * On a repeat call it keeps the existing adapter and refreshes its fields instead of replacing
     * it. The title, message and sender domain come from the message's NotificationExtras form.
     */
    private void bindNotification() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        binding.rvFields.setHasFixedSize(true);
        binding.rvFields.setNestedScrollingEnabled(false);
        binding.rvFields.setLayoutManager(mLayoutManager);
        binding.rvFields.setItemAnimator(new DefaultItemAnimator());

        if (adapter == null) {
            adapter = new NotificationFieldsAdapter(this,
                    notification.getFields());
            binding.rvFields.setAdapter(adapter);
        } else {
            adapter.refresh(notification.getFields());
        }

        NotificationExtras notificationExtras = notification.toNotificationExtras();
        binding.lblNotificationTitle.setText(notificationExtras.getTitle());
        binding.lblNotificationMessage.setText(notificationExtras.getMessage());
        binding.lblDomainSender.setText(notificationExtras.getDomain());
    }

}
