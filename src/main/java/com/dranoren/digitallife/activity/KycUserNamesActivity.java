package com.dranoren.digitallife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.databinding.ActivityKycUsernamesBinding;
import com.dranoren.digitallife.model.KycPreFill;
import com.dranoren.digitallife.networking.BaseApplication;

/**
 * This activity is the first step in the KYC info collection process. It allows the user to
 * check their names or manually input them if they are not already prefilled.
 * <br><br>
 * This activity has optional parcelable {@link KycPreFill} passed as an intent extra.
 * @see KycInfoActivity previous activity
 * @see KycAddressActivity next activity
 */
public class KycUserNamesActivity extends BaseActivity {

    private static final String TAG = "KycUserNamesActivity";

    private ActivityKycUsernamesBinding binding;

    // The info object.
    private KycPreFill info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityKycUsernamesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        /*
            Check if any pre-fill information is supplied through the intent or saved by a previous
            KYC activity to a file.
         */
        info = getIntent().getParcelableExtra("kycInfo");

        // The intent data is used only when it is actually pre-filled. Otherwise the file saved by
        // an earlier KYC step is tried, and that may give null.
        if (info == null || !info.isPreFilled())
           info = KycPreFill.fromFile(this, BaseApplication.getInstance().getAppKeys());

        // User has info at this point, populate the name fields.
        if (info != null && info.isPreFilled()) {
            binding.txtFirstName.setText(info.getFirstName());
            binding.txtMiddleName.setText(info.getMiddleName());
            binding.txtLastName.setText(info.getLastName());
        } else
            binding.lblHeading.setText(R.string.kycNamesUnknownBuyerHeading);

        // Continue button is clicked, save the names to a file and pass on the info object to the next activity.
        binding.buttonNext.setOnClickListener(v -> {
            // A new object is created only when neither the intent nor the file gave one.
            if (info == null) {
                Log.d(TAG, "Creating new info object with users names.");
                info = new KycPreFill(binding.txtFirstName.getText().toString(), binding.txtMiddleName.getText().toString(), binding.txtLastName.getText().toString());
            } else  {
                Log.d(TAG, "Overwriting user names on the info object.");
                info.setFirstName(binding.txtFirstName.getText().toString());
                info.setMiddleName(binding.txtMiddleName.getText().toString());
                info.setLastName(binding.txtLastName.getText().toString());
            }

            // The names are saved before moving on, so a later visit can restore them from file.
            info.saveToFile(this, BaseApplication.getInstance().getAppKeys());
            Intent transitionIntent = KycAddressActivity.getTransitionIntent(this, info);
            Log.i(TAG, "Transitioning to addresses activity using " + info);

            // This activity is not finished, so Back returns to the names form.
            startActivity(transitionIntent);
        });

        binding.buttonCancel.setOnClickListener(v -> {
            finish();
        });
    }

    public static Intent getTransitionIntent(Activity from, KycPreFill info) {
        Intent intent = new Intent(from, KycUserNamesActivity.class);
        intent.putExtra("kycInfo", info);
        return intent;
    }
}
