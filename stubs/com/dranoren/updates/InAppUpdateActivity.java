// Replaces the maker's com.dranoren.updates.InAppUpdateActivity (not published): the activity base
// class that checks for a newer version of the app before the app goes on.
package com.dranoren.updates;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.dstorage.AwsStaticCredentials;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * On each resume that isn't marked busy, the activity asks for the required permissions that
 * aren't granted (without waiting for the answer), then checks for an update and finally posts the
 * update segue to the main thread. Progress and status go to the views given by
 * {@link #setUpdateUiElements}.
 * <p>
 * Update source: bucket {@value #UPDATES_BUCKET} on the S3 server of {@link AwsStaticCredentials}
 * (setting s3Endpoint). The manifest of a channel is the object {@code <packageName>/<channel>.json}
 * (channel {@code stable}, or {@code beta} when SharedPrefs {@code settings/betaUpdates} is true):
 * <pre>{"versionCode": 40006, "versionName": "4.0.6", "apk": "com.dranoren.utahlife/4.0.6.apk"}</pre>
 * where {@code apk} is the key of the APK in the same bucket. An update is a versionCode above the
 * installed one; its APK is downloaded to the cache dir ({@code updates/}). Installing it is not
 * possible here, so the status says so and the segue runs. No network, mobile data while
 * {@link AppUpdatesService#isUpdateOnCellEnabled} is false, a missing or unreadable manifest, or a
 * failed download all end the check with a status and the segue.
 */
public class InAppUpdateActivity extends AppCompatActivity {
    public static final String UPDATES_BUCKET = "updates";
    private static final String TAG = "InAppUpdateActivity";
    private static final int PERMISSIONS_REQUEST = 7400;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressBar progressBar;
    private TextView statusView;
    private String[] requiredPermissions = new String[0];
    private Runnable segue;
    private boolean resumeBusy;

    /** An intent that opens target (an InAppUpdateActivity), which checks for updates on resume. */
    public static Intent getCheckForUpdatesIntent(Context context, Class<?> target) {
        return new Intent(context, target);
    }

    protected void setUpdateUiElements(ProgressBar progressBar, TextView status) {
        this.progressBar = progressBar;
        this.statusView = status;
    }

    protected void setRequiredPermissions(String[] permissions) {
        requiredPermissions = permissions == null ? new String[0] : permissions;
    }

    /** Runs once the check is over, whatever its outcome. */
    protected void setUpdateSegue(Runnable segue) {
        this.segue = segue;
    }

    /** While busy, resuming starts no check. A check sets it; the subclass clears it. */
    protected void setResumeBusy(boolean busy) {
        resumeBusy = busy;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeBusy) {
            return;
        }
        resumeBusy = true;
        requestMissingPermissions();
        try {
            checkForUpdates();
        } catch (RuntimeException e) {
            Log.e(TAG, "Update check failed", e);
            finishCheck("Update check failed");
        }
    }

    private void requestMissingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : requiredPermissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            requestPermissions(missing.toArray(new String[0]), PERMISSIONS_REQUEST);
        }
    }

    private void checkForUpdates() {
        ConnectivityManager connectivity = getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            finishCheck("No network: update check skipped");
            return;
        }
        boolean wifi = network.getType() == ConnectivityManager.TYPE_WIFI
                || network.getType() == ConnectivityManager.TYPE_ETHERNET;
        if (!wifi && !AppUpdatesService.isUpdateOnCellEnabled(this)) {
            finishCheck("Updates wait for Wi-Fi");
            return;
        }
        String channel = SharedPrefs.getInstance(this).getBoolean("settings/betaUpdates", false) ? "beta" : "stable";
        File dir = new File(getCacheDir(), "updates");
        AWSCredentialsProvider credentials = new AwsStaticCredentials(this).provider();
        showStatus("Checking for updates", -1);
        new AwsPublicDownloader(UPDATES_BUCKET, getPackageName() + "/" + channel + ".json", credentials,
                percent -> null, new File(dir, channel + ".json"), manifest -> {
                    onManifest(manifest, credentials, dir);
                    return null;
                }).execute();
    }

    private void onManifest(File manifest, AWSCredentialsProvider credentials, File dir) {
        if (manifest == null) {
            finishCheck("No update information");
            return;
        }
        String versionName;
        String apk;
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(manifest.toPath()), StandardCharsets.UTF_8));
            long available = json.getLong("versionCode");
            long installed = getPackageManager().getPackageInfo(getPackageName(), 0).getLongVersionCode();
            if (available <= installed) {
                finishCheck("This app is up to date");
                return;
            }
            versionName = json.optString("versionName", String.valueOf(available));
            apk = json.getString("apk");
        } catch (Exception e) {
            Log.e(TAG, "Unreadable update manifest", e);
            finishCheck("Update information unreadable");
            return;
        }
        showStatus("Downloading version " + versionName, 0);
        new AwsPublicDownloader(UPDATES_BUCKET, apk, credentials, percent -> {
            showStatus("Downloading version " + versionName, percent);
            return null;
        }, new File(dir, new File(apk).getName()), file -> {
            finishCheck(file == null ? "Download of version " + versionName + " failed"
                    : "Version " + versionName + " downloaded; it can't be installed here");
            return null;
        }).execute();
    }

    /** percent < 0: indeterminate progress. */
    private void showStatus(String status, int percent) {
        Log.i(TAG, status);
        mainHandler.post(() -> {
            if (statusView != null) {
                statusView.setText(status);
            }
            if (progressBar != null) {
                progressBar.setIndeterminate(percent < 0);
                progressBar.setProgress(Math.max(percent, 0));
            }
        });
    }

    private void finishCheck(String status) {
        showStatus(status, 100);
        if (segue != null) {
            mainHandler.post(segue);
        }
    }
}
