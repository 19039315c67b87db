package com.dranoren.digitallife.family;

import android.util.Log;

import com.dranoren.digitallife.networking.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;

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
}
