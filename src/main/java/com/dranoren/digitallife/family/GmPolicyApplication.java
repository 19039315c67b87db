package com.dranoren.digitallife.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.digitallife.service.CryptoService;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.CryptoKeysService;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.IKeyChainActivity;
import com.dranoren.dlt.KeyRestorer;
import com.dranoren.dlt.Utils;

import io.github.novacrypto.SecureCharBuffer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Set;
import java.util.function.Function;

/**
 * The manifest's application: BaseApplication plus the family policies.
 */
public class GmPolicyApplication extends BaseApplication {
    private static final String TAG = "GmPolicyApplication";

    private PolicyManager policyManager;

    public static GmPolicyApplication getInstance() {
        return (GmPolicyApplication) BaseApplication.getInstance();
    }

    /**
     * Password of the PKCS#12 certificate installed in the system key chain: made at random
     * once per install and kept out of backups.
     */
    public static synchronized String getPkcsPassword() {
        File file = new File(getInstance().getNoBackupFilesDir(), "pkcs-password");
        try {
            if (!file.exists()) {
                byte[] random = new byte[24];
                new SecureRandom().nextBytes(random);
                Files.write(file.toPath(), Base64.getEncoder().encodeToString(random).getBytes(StandardCharsets.US_ASCII));
            }
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
        } catch (IOException e) {
            Log.e(TAG, "Error reading the key chain certificate password.", e);
            return null;
        }
    }

    /** Whether the OYN (ClearNODE) seed of the DID is stored. */
    public boolean hasUserOyn(String did) {
        return new File(getFilesDir(), CryptoKey.getOynSeedFileName(did)).exists();
    }

    /**
     * Whether the OYP seed of the DID (null: the signed-in user's) is stored, in either storage
     * area (the wizard may keep it in device-protected storage); before there are user keys it is
     * stored under "null".
     */
    public boolean hasUserOyp(String did) {
        String owner = did != null ? did : userKeys != null ? userKeys.getDid() : "null";
        return CryptoKey.getOypSeedFile(this, owner).exists()
                || CryptoKey.getOypSeedFile(createDeviceProtectedStorageContext(), owner).exists();
    }

    /** The family circles loaded from the home server; null before setupPolicyManager succeeded. */
    public PolicyManager getPolicyManager() {
        return policyManager;
    }

    /**
     * Loads the circles of the Life package's keys into a new policy manager, unless one is loaded
     * and no refresh is asked for. The callback runs on the main thread, with null when there are no
     * user keys or the circles can't be listed (the loaded manager then stays).
     */
    public void setupPolicyManager(boolean forceRefresh, Function<PolicyManager, Void> callback, IPolicyLoader loader) {
        Handler main = new Handler(getMainLooper());
        DerivedKeyClient keyClient = getKeyClient(CryptoKeysService.getLifePackageName());
        if (keyClient == null || (policyManager != null && !forceRefresh)) {
            PolicyManager loaded = keyClient == null ? null : policyManager;
            main.post(() -> callback.apply(loaded));
            return;
        }
        // PolicyManager binds its Handler to the creating thread's looper.
        main.post(() -> new PolicyManager(this, keyClient, host -> host.equals(Utils.getHomeServerHost(this)), manager -> {
            main.post(() -> {
                if (manager != null) {
                    loader.onInitialPolicyLoaded(manager);
                    policyManager = manager;
                    loader.onFinalPolicyLoaded(manager);
                }
                callback.apply(manager);
            });
            return null;
        }));
    }

    /** The root families (PolicyHierarchy) of the loaded policy manager; null before there is one. */
    public Set<PolicyHierarchy> getFamilyData() {
        return policyManager != null ? policyManager.getFamilies() : null;
    }

    /** The user's master keys, for the FIDO interface; null before there are user keys. */
    public DidKeys getHomeMaster() {
        return userKeys != null ? userKeys.getMasterKeys() : null;
    }

    /**
     * Starts this app's key service (the key library's, in-process: no other Clear app holds it
     * here); the callback gets the package's key client, or null without master keys.
     */
    public void startCryptoServices(String packageName, Function<DerivedKeyClient, Void> callback) {
        startService(new Intent(this, CryptoService.class));
        callback.apply(getKeyClient(packageName));
    }

    /** Restores the user's OYN code (ClearNODE seed) from secure storage; the callback gets null when there is none. */
    public void getOynCode(Activity activity, Function<SecureCharBuffer, Void> callback, IKeyChainActivity integrator) {
        CryptoKey.restoreSecure(activity, CryptoKey.getOynSeedFileName(getUserKeys().getDid()), new KeyRestorer() {
            @Override
            public void onRestoreSuccess(CryptoKey key) {
            }

            @Override
            public void onRestoreError(Exception e) {
                Log.w(TAG, "No OYN code to restore.", e);
                callback.apply(null);
            }

            @Override
            public void onGenericRestoreSuccess(DidKeys keys, String fileName, SecureCharBuffer seed) {
                callback.apply(seed);
            }
        }, integrator);
    }
}
