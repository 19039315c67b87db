package com.dranoren.digitallife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.databinding.ActivityLandingPageBinding;
import com.dranoren.digitallife.family.ChooseAvatarActivity;
import com.dranoren.digitallife.family.GmPolicyApplication;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.dlt.SharedPrefs;

/**
 * Landing page of the first startup wizard where the user enters their names and either logs in
 * or creates an account.
 */
public class LandingPageActivity  extends AppCompatActivity {
    private static final String TAG = "LandingPageActivity";
    private ActivityLandingPageBinding binding;
    private static final int WIZARD_ACTIVITY_REQUEST = 1003;
    private  boolean isWizard = false;
    private Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //inflate the activity using view binding
        binding = ActivityLandingPageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // When user keys already exist, the wizard is skipped entirely.
        if (BaseApplication.getInstance().userKeys != null) {
            //user keys already exist, send the user directly to the main activity
            Intent intent = new Intent(LandingPageActivity.this, MainActivity.class);

            startActivity(intent);
            // finish does not return, so execution still continues to the click setup below.
            finish();
        } else {

            // get userName and DisplayName from the session
            String userName = BaseApplication.getInstance().getSession().getUserName();
            String displayName = BaseApplication.getInstance().getSession().getDisplayName();

            // if we have data, we want to fill the fields out if not, the fields will be blank
            if (!(userName.equals("Anonymous User") || displayName.equals("Anon"))) {
                binding.txtUserName.setText(userName);
                binding.txtDisplayName.setText(displayName);
            }


            wireUpEditBoxes();

        }

        // The wizard flag is forwarded unchanged to whichever activity is started next.
        isWizard = getIntent().getBooleanExtra("wizardRunExtra", false);
        setupOnClickListeners();
    }

    /**
     * Wire text boxes so that display name changes when user name updates
     */
    private void wireUpEditBoxes() {
        binding.txtUserName.addTextChangedListener(new TextWatcher() {
            /**
             * This handles the display name on the dialog.  It reflects
             * the first word of the user name plus the first char of the last word
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field leaves the display name at its last value instead of blanking
                // it.
                if (s.length() == 0)
                    return;
                String name = s.toString();
                // a name of only spaces has no words to use
                if (name.split(" ").length == 0)
                    return;
                // The first and last words are taken, so "Ann Marie Lee" becomes "Ann" and "L". A
                // leading space makes firstName empty.
                String firstName =  name.split(" ")[0];
                String lastName = name.split(" ")[name.split(" ").length - 1];

                // Equal first and last words are treated as a one-word name, so "Ann Ann" also
                // gives just "Ann".
                if (firstName.equals(lastName)){
                    //if they used a one word name then we just set the first name and we don't attach the last char
                    lastName = "";
                } else {
                    //take the first char of the last word
                    lastName = (lastName.substring(0,1));

                }


                // The format string takes two arguments, the first name and the last initial,
                // which may be empty.
                binding.txtDisplayName.setText(String.format(
                        getString(R.string.showSeedDisplayNameConcat),
                        firstName, lastName));
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // Returning true consumes Enter so it only hides the keyboard. Other keys pass through to
        // the field.
        binding.txtUserName.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // hide virtual keyboard
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(
                                binding.txtUserName.getWindowToken(), 0);
                    }
                    return true;
                }
            }
            return false;
        });

        binding.txtDisplayName.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // hide virtual keyboard
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(
                                binding.txtDisplayName.getWindowToken(), 0);
                    }
                    return true;
                }
            }
            return false;
        });
    }

    public static Intent getHomePageIntent(Activity from) {
        long lastApp = SharedPrefs.getInstance(from.getApplicationContext())
                .getLong("activities/%s");

        boolean hasHome = GmPolicyApplication.getInstance().hasUserOyp(null);
        // The landing page is returned only when both a stored activity value and the hasUserOyp
        // check are present.
        if (lastApp > 0 && hasHome) {
            // last activity found
            return new Intent(from, LandingPageActivity.class);
        } else {
            // last activity NOT found
            return new Intent(from, ScanQRCodeActivity.class);
        }
    }

    private void setupOnClickListeners() {
        binding.loginBtn.setOnClickListener(v -> {

            String userName = binding.txtUserName.getText().toString();
            String displayName = binding.txtDisplayName.getText().toString();

            // The session is updated before the names are checked, so rejected blank names are
            // still stored.
            BaseApplication.getInstance().getSession().setUserData(userName,displayName);

            // Both names are required before moving on to the login activity.
            if (userName.isEmpty()) {
                BaseApplication.getInstance().threadSafeToast("Name cannot be blank");
                return;
            } else if (displayName.isEmpty()) {
                BaseApplication.getInstance().threadSafeToast("Display Name cannot be blank");
                return;
            }

            intent = new Intent(LandingPageActivity.this, LoginActivity.class);
            intent.putExtra("wizardRunExtra", isWizard);
            // The request code lets onActivityResult forward the wizard result to whoever started
            // this activity.
            startActivityForResult(intent, WIZARD_ACTIVITY_REQUEST);
        });

        binding.creteAccountBtn.setOnClickListener(v -> {
            String userName = binding.txtUserName.getText().toString();
            String displayName = binding.txtDisplayName.getText().toString();

            // As with login, the names reach the session before they are checked.
            BaseApplication.getInstance().getSession().setUserData(userName,displayName);

            // Both names are required before moving on to avatar selection for the new account.
            if (userName.isEmpty()) {
                BaseApplication.getInstance().threadSafeToast("Name cannot be blank");
                return;
            } else if (displayName.isEmpty()) {
                BaseApplication.getInstance().threadSafeToast("Display Name cannot be blank");
                return;
            }

            binding.progressBar.setVisibility(View.VISIBLE);

                intent = ChooseAvatarActivity.buildChooseAvatarIntent(
                    LandingPageActivity.this, null, "Self",
                    false, displayName,
                    "CREATE");

            // The wizard flag travels with the avatar intent, just as it does with the login
            // intent.
            intent.putExtra("wizardRunExtra", isWizard);
            startActivityForResult(intent, WIZARD_ACTIVITY_REQUEST);
        });
    }

    /**
     * If the wizard completes up the stack we need to return
     * a result in the wizard so we can use the return code
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WIZARD_ACTIVITY_REQUEST) {
            Log.d(TAG, "Setting result for calling wizard activity.");
            // The child's result code and data are passed up unchanged, and then this page closes.
            setResult(resultCode, data);
            finish();
        }
    }
}
