package com.dranoren.digitallife.family;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.digitallife.service.CryptoService;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.IKeyChainActivity;
import com.dranoren.dlt.KeyRestorer;

import io.github.novacrypto.SecureCharBuffer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.function.Function;

/**
 * The manifest's application: BaseApplication plus the family policies.
 */
public class GmPolicyApplication extends BaseApplication {
    private static final String TAG = "GmPolicyApplication";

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
     * Whether the OYP seed of the DID (null: the signed-in user's) is stored; before there are user
     * keys it is stored under "null".
     */
    public boolean hasUserOyp(String did) {
        String owner = did != null ? did : userKeys != null ? userKeys.getDid() : "null";
        return CryptoKey.getOypSeedFile(this, owner).exists();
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
