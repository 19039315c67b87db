/*
 * Offers two ways out after key derivation failed: restart the app, or open a support app. Restart
 * starts this package's launch activity in a fresh task and then ends the process. The support
 * button opens the installed support app's SplashActivity; otherwise it opens that app's entry in
 * a marketplace app if installed, or else its web page, and shows a not-installed toast.
 */
package com.dranoren.digitallife.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.dranoren.digitallife.databinding.ActivityDerivedKeysFailedBinding;
import com.dranoren.digitallife.helper.Util;
import com.dranoren.digitallife.networking.BaseApplication;

public class DerivedKeysFailedActivity extends BaseActivity {
    private static final String TAG = "DerivedKeysFailedActivity";

    private ActivityDerivedKeysFailedBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

        binding = ActivityDerivedKeysFailedBinding.inflate (getLayoutInflater ());
        setContentView (binding.getRoot ());

        setOnClickListeners ();
    }

    private void setOnClickListeners() {
        binding.btnRestartApp.setOnClickListener ((view) -> {
            Context context = getApplicationContext ();
            PackageManager packageManager = context.getPackageManager ();
            // Resolves this package's launcher component.
            Intent intent = packageManager.getLaunchIntentForPackage (context.getPackageName ());
            ComponentName componentName = intent.getComponent ();
            // makeRestartActivityTask builds an intent that clears the existing task and starts
            // that component as its root.
            Intent restartIntent = Intent.makeRestartActivityTask (componentName);
            context.startActivity (restartIntent);
            // Ending the process after requesting the start makes the app come back without any
            // in-memory state.
            Runtime.getRuntime ().exit (0);
        });

        binding.contactClearCare.setOnClickListener ((view -> {
            openClearCare ();
        }));
    }

    private void openClearCare() {
        final String appPackageName = "software.clear.clearcare";

        // Opening the splash screen by explicit class name requires the app to be installed, so
        // that is checked first, and this screen closes afterwards.
        if (Util.isAppInstalled (this, appPackageName)) {

            Intent intent = new Intent ();
            intent.setAction (Intent.ACTION_VIEW);
            intent.setClassName (
                    appPackageName,
                    String.format ("%s.SplashActivity", appPackageName)
            );
            startActivity (intent);
            finish ();

        } else {
            Intent intent = new Intent ();
            intent.setAction (Intent.ACTION_VIEW);
            // Prefers the marketplace details screen, given the package and repository as extras,
            // and falls back to a browser view of the app's page.
            if (BaseApplication.getInstance ().isPackageInstalled ("com.dranoren.marketplace")) {
                intent.setClassName (
                        "com.dranoren.marketplace",
                        String.format ("%s.ui.details.DetailsActivity", "com.dranoren.marketplace")
                );
                intent.putExtra ("INTENT_PACKAGE_NAME", appPackageName);
                intent.putExtra ("STRING_REPO", "ClearAPPS");
            } else { // Open the app's web page
                intent.setData (Uri.parse (String.format ("https://apps.example/app/%s", appPackageName)));
            }

            startActivity (intent);

            threadSafeToast (this, "ClearCARE is not installed.");
        }
    }
}
