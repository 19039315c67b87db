package com.dranoren.digitallife.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.crypto.StellarClient;
import com.dranoren.digitallife.helper.IAssetList;

/**
 * Common base of the app's screens: the toolbar of layout_app_bar(_white), toasts and dialogs that
 * may be asked for off the main thread, and the wallet an asset or transaction list works on.
 */
public class BaseActivity extends AppCompatActivity implements IAssetList {

    /**
     * Rejects emoji and other symbol characters, e.g. in the recovery words field.
     */
    public static final InputFilter[] EMOJI_FILTER = new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
        for (int i = start; i < end; i++) {
            int type = Character.getType(source.charAt(i));
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                return "";
            }
        }
        return null;
    }};

    /**
     * The wallet the current screens work on.
     */
    public static StellarClient crypto;

    /**
     * Shortened public key of the contact whose transactions are shown, "" for none.
     */
    public static String contactWallet = "";

    protected String assetCode;

    private Runnable onBackRunnable = this::onBackPressed;

    /**
     * Makes the layout's toolbar the action bar; its back button runs the back runnable.
     */
    public void toolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View backButton = findViewById(R.id.backButton);
        if (backButton != null) {
            backButton.setOnClickListener(view -> onBackRunnable.run());
        }
    }

    /**
     * Hides the action bar's own title; the screens write theirs in toolbarTitle.
     */
    public void displayHideTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    public void hideDisplayTitle() {
        displayHideTitle();
    }

    public void hideToolbar() {
        setToolbarVisibility(View.GONE);
    }

    public void showToolbar() {
        setToolbarVisibility(View.VISIBLE);
    }

    private void setToolbarVisibility(int visibility) {
        View bar = findViewById(R.id.toolbarLayout);
        if (bar == null) {
            bar = findViewById(R.id.toolbar);
        }
        if (bar != null) {
            bar.setVisibility(visibility);
        }
    }

    public void setOnBackRunnable(Runnable onBack) {
        onBackRunnable = onBack;
    }

    public static void threadSafeToast(Context context, String message) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    public void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        showMessageOKCancel(message, okListener, null);
    }

    public void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener,
                                    DialogInterface.OnClickListener cancelListener) {
        runOnUiThread(() -> new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", cancelListener)
                .create()
                .show());
    }

    @Override
    public StellarClient getWallet() {
        return crypto;
    }

    @Override
    public String getAssetCode() {
        return assetCode;
    }
}
