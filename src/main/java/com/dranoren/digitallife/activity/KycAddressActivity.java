package com.dranoren.digitallife.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.databinding.ActivityKycAddressBinding;
import com.dranoren.digitallife.model.KycAddressType;
import com.dranoren.digitallife.model.KycPreFill;
import com.dranoren.digitallife.networking.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This activity will capture the physical address of the user for KYC purposes.
 * User will be presented with a form where they can put in their address information. These values
 * are pre-filled from the info object when available but users still have the ability to make
 * some changes.
 * <br><br>
 * This activity requires parcelable {@link KycPreFill} to be passed as an intent extra. It also
 * alters this object before passing it along to the next activity.
 *
 * @see KycUserNamesActivity previous activity.
 * @see KycEmailActivity next activity.
 */
public class KycAddressActivity extends BaseActivity {

    private static final String TAG = "KycAddressActivity";

    private ActivityKycAddressBinding binding;

    // The KYC info object passed from the previous activity.
    private KycPreFill info;

    // A mapping of countries to internal string arrays that store their state and provinces.
    private final Map<String, String> countryStateKeys = new HashMap<>();

    // A mapping of countries to their alpha2 codes.
    private final Map<String, String> countryAlpha2Codes = new HashMap<>();

    // A mapping of alpha2 codes to countries.
    private final Map<String, String> alpha2CountryCodes = new HashMap<>();

    // All available countries as strings.
    private String[] countryNames;

    // All available address types as strings.
    private final String[] types = KycAddressType.possibleValues(true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityKycAddressBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // If the extra is missing, info stays null and every field below is left empty.
        info = getIntent().getParcelableExtra("kycInfo");

        // This must run before the pre-fill lookup and before the adapters are built, because both
        // read the country maps and countryNames.
        loadCountries();

        if (info != null) {
            binding.lblUserName.setText(String.format("%s %s %s", info.getFirstName(), info.getMiddleName(), info.getLastName()));
            binding.txtAddressLine1.setText(info.getAddress().getStreetAddress1());
            binding.txtAddressLine2.setText(info.getAddress().getStreetAddress2());
            binding.txtCity.setText(info.getAddress().getCity());
            binding.txtState.setText(info.getAddress().getState());

            // Only the first 2 characters of the country are looked up as an alpha2 code.
            String alpha2Prefix = info.getAddress().getCountry() != null && info.getAddress().getCountry().length() >= 2 ? info.getAddress().getCountry().substring(0, 2) : null;
            // A prefix with no matching country gives null here, which moves on to the fallbacks
            // below.
            String countryName = alpha2CountryCodes.getOrDefault(alpha2Prefix, null);

            // The country shown is chosen in order: the mapped country name, then the configured
            // default country if it is non-empty, then the raw stored country value.
            if (countryName != null)
                binding.txtCountry.setText(countryName);

            else if (!getString(R.string.defaultCountryKYC).equals(""))
               binding.txtCountry.setText(getString(R.string.defaultCountryKYC));

            else
                binding.txtCountry.setText(info.getAddress().getCountry());

            binding.txtZipCode.setText(info.getAddress().getZipCode());
            binding.txtAddressType.setText(info.getAddress().getTypeName());
        }

        binding.buttonCancel.setOnClickListener(v -> {
            finish();
        });

        binding.buttonNext.setOnClickListener(v -> {
            Log.d(TAG, "Overwriting address information using UI values.");
            // Every address field on the info object is replaced with the current UI text, even
            // when that text is empty.
            info.getAddress().setStreetAddress1(binding.txtAddressLine1.getText().toString());
            info.getAddress().setStreetAddress2(binding.txtAddressLine2.getText().toString());
            info.getAddress().setCity(binding.txtCity.getText().toString());

            // Need to always use alpha2 code so convert country to that as well.
            String alpha2Code = countryAlpha2Codes.get(binding.txtCountry.getText().toString());
            // The lookup needs the exact country name as listed in the countries array. Any other
            // text gives a null code, and that null is stored.
            info.getAddress().setCountry(alpha2Code);
            Log.d(TAG, "Country alpha2 code discovered as " + alpha2Code);
            info.getAddress().setState(binding.txtState.getText().toString());
            info.getAddress().setZipCode(binding.txtZipCode.getText().toString());
            info.getAddress().setType(KycAddressType.valueOfPossible(binding.txtAddressType.getText().toString()));
            // The file is saved before moving on, so KycUserNamesActivity can reload the edited
            // address through fromFile on a later run.
            info.saveToFile(this, BaseApplication.getInstance().getAppKeys());

            Log.d(TAG, "Moving to next activity with " + info);
            // This activity is not finished, so Back returns to this form with the values still
            // filled in.
            startActivity(KycEmailActivity.getTransitionIntent(this, info));
        });

        binding.txtAddressType.setOnClickListener(v -> {
            showAddressTypeOptions();
        });

        binding.txtState.setOnClickListener(v -> {
            showStateOptions();
        });

        binding.txtCountry.setOnClickListener(v -> {
            showCountryOptions();
        });

        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, countryNames);
        binding.txtCountry.setAdapter(countryAdapter);

        // The state adapter starts empty. States are offered only through the dialog in
        // showStateOptions.
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line);
        binding.txtState.setAdapter(stateAdapter);

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, types);
        binding.txtAddressType.setAdapter(typeAdapter);
    }

    /**
     * Read all countries from the countries array resource.
     */
    private void loadCountries() {
        List<String> list = new ArrayList<>();

        // Each entry must hold three pipe-separated fields: state array key, country name and
        // alpha2 code, as in "key|Name|XX". An entry with fewer fields throws here.
        String[] countryCodes = getResources().getStringArray(R.array.countries);

        for (String entry : countryCodes) {
            // The pipe is escaped because split takes a regex, and a bare "|" would match between
            // every character.
            String[] split = entry.split("\\|");
            String stateKey = split[0];
            String countryName = split[1];
            String alpha2Code = split[2];

            list.add(countryName);
            // If a country name or code appears twice, the later entry wins in the maps, but the
            // list keeps both.
            countryStateKeys.put(countryName, stateKey);
            countryAlpha2Codes.put(countryName, alpha2Code);
            alpha2CountryCodes.put(alpha2Code, countryName);
        }

        // The array keeps resource order. The dialog positions index straight into it.
        countryNames = list.toArray(new String[0]);
    }

    private void showCountryOptions() {
        // The "Cancel" button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this).setTitle("Select Country").setItems(countryNames, (dialog, position) -> {
            binding.txtCountry.setText(countryNames[position]);
        }).setPositiveButton("Cancel", null).show();
    }

    private void showAddressTypeOptions() {
        new AlertDialog.Builder(this).setTitle("Address Type").setItems(types, (dialog, position) -> {
            binding.txtAddressType.setText(types[position]);
        }).setPositiveButton("Cancel", null).show();
    }

    private void showStateOptions() {
        String selectedCountry = binding.txtCountry.getText().toString();
        // An unknown country name gives an empty key. getIdentifier then returns 0 and no dialog
        // is shown.
        String stateStringKey = countryStateKeys.getOrDefault(selectedCountry, "");
        // The state array is resolved by name at runtime, so the key in the countries array must
        // match an array resource name.
        int resourceId = getResources().getIdentifier(stateStringKey, "array", getPackageName());

        if (resourceId > 0) {
            String[] states = getResources().getStringArray(resourceId);

            new AlertDialog.Builder(this).setTitle("State").setItems(states, (dialog, position) -> {
                binding.txtState.setText(states[position]);
            }).setPositiveButton("Cancel", null).show();
        }
    }

    public static Intent getTransitionIntent(Activity from, KycPreFill info) {
        Intent intent = new Intent(from, KycAddressActivity.class);
        // The "kycInfo" key must match the key read by getParcelableExtra in the target activity.
        intent.putExtra("kycInfo", info);
        return intent;
    }
}
