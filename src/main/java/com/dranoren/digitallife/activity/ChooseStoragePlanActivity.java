/*
 * Lets the user pick a storage class, a storage space and a geolocation option, shows the
 * resulting price, and returns the choice to the calling activity. Each option click stores its
 * enum in a field, recalculates the price and updates the check marks. updatePlanAmount validates
 * first, then uses the cost method for the selected class and space and adds a geolocation
 * surcharge. Prices come from a lower table when GmPolicyApplication reports hasUserOyp. Continue
 * validates again and finishes with RESULT_OK and a JSON string under the "result" extra.
 */
package com.dranoren.digitallife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.databinding.ActivityChooseStoragePlanBinding;
import com.dranoren.digitallife.family.GmPolicyApplication;
import com.dranoren.storage.StorageClass;
import com.dranoren.storage.StorageGeolocation;
import com.dranoren.storage.StorageSpace;
import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseStoragePlanActivity extends AppCompatActivity {

    private static final String TAG = "ChooseStoragePlanActivity=> ";
    private ActivityChooseStoragePlanBinding binding;
    /**
     * All three choices start at BASIC until an option is clicked.
     */
    private StorageClass selectedStorageClass = StorageClass.BASIC;
    private StorageSpace selectedStorageSpace = StorageSpace.BASIC;
    private StorageGeolocation selectGeolocation = StorageGeolocation.BASIC;
    /**
     * Number of units for OCEAN pricing. It starts at 1 and changes only when validate parses the
     * text field while OCEAN is selected.
     */
    private int customStorageSpace = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityChooseStoragePlanBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setOnClickListeners();
    }

    /**
     * Selects the lower price table throughout; it is queried on every price update, with null as
     * the argument.
     */
    private boolean isClearPHONE() {
        return GmPolicyApplication.getInstance().hasUserOyp(null);
    }

    /**
     * Prices for the BASIC class by space. OCEAN costs 5.00 per unit whatever the flag, and any
     * other space gives 0.00.
     */
    private double getBasicCost(boolean clearPHONE) {
        switch (selectedStorageSpace) {
            case BASIC:
                return clearPHONE ? 0.00 : 0.23;
            case LAKE:
                return clearPHONE ? 6.00 : 6.50;
            case OCEAN:
                return customStorageSpace * 5.00;
        }
        return 0.00;
    }

    /**
     * Prices for the FAST class. OCEAN scales with customStorageSpace: 4 units cost 5.50 * 4 =
     * 22.00 with the flag, or 7.50 * 4 = 30.00 without it.
     */
    private double getFastCost(boolean clearPHONE) {
        switch (selectedStorageSpace) {
            case BASIC:
                return clearPHONE ? 0.10 : 0.35;
            case LAKE:
                return clearPHONE ? 6.60 : 9.75;
            case OCEAN:
                return clearPHONE ? 5.50 * customStorageSpace : 7.50 * customStorageSpace;
        }
        return 0.00;
    }

    /**
     * Prices for the PREMIUM class, the highest of the three for every space; OCEAN is 6.25 or
     * 10.00 per unit.
     */
    private double getPremiumCost(boolean clearPHONE) {
        switch (selectedStorageSpace) {
            case BASIC:
                return clearPHONE ? 0.11 : 0.47;
            case LAKE:
                return clearPHONE ? 7.50 : 13.00;
            case OCEAN:
                return clearPHONE ? 6.25 * customStorageSpace : 10.00 * customStorageSpace;
        }
        return 0.00;
    }

    /**
     * For example, FAST class, LAKE space, premium geolocation and no flag gives 9.75 + 1.00 =
     * 10.75. On invalid OCEAN input the method returns early, and the label keeps its previous
     * amount.
     */
    private void updatePlanAmount() {
        if (!validate(binding.continueBtn)) return;
        boolean clearPHONE = isClearPHONE();
        double displayAmount = 0.00;

        switch (selectedStorageClass) {
            case BASIC:
                displayAmount += getBasicCost(clearPHONE);
                break;
            case FAST:
                displayAmount += getFastCost(clearPHONE);
                break;
            case PREMIUM:
                displayAmount += getPremiumCost(clearPHONE);
                break;
        }

        // The premium geolocation surcharge is added once, not per unit.
        if (selectGeolocation.equals(StorageGeolocation.PREMIUM)) {
            displayAmount += clearPHONE ? 0.50 : 1.00;
        }



        // Formats in the default locale's currency, so the symbol and separators follow the
        // device.
        NumberFormat formatter = DecimalFormat.getCurrencyInstance();

        String displayValue = formatter.format(displayAmount);
        binding.planAmountTv.setText(displayValue);
    }


    private void setOnClickListeners() {
        // Each class option sets its field before recalculating, then highlights its own view and
        // check icon and clears the other two.
        binding.basicView.setOnClickListener(view -> {
            selectedStorageClass = StorageClass.BASIC;
            updatePlanAmount();
            binding.basicView.setBackgroundResource(R.drawable.rectangle_with_border);
            binding.fastView.setBackgroundResource(R.drawable.rectangle_light_grey_bg);
            binding.premiumView.setBackgroundResource(R.drawable.rectangle_light_grey_bg);

            binding.basicIv.setImageResource(R.drawable.ic_check);
            binding.fastIv.setImageResource(R.drawable.ic_uncheck);
            binding.premiumIv.setImageResource(R.drawable.ic_uncheck);
        });

        binding.fastView.setOnClickListener(view -> {
            selectedStorageClass = StorageClass.FAST;
            updatePlanAmount();
            binding.basicView.setBackgroundResource(R.drawable.rectangle_light_grey_bg);
            binding.fastView.setBackgroundResource(R.drawable.rectangle_with_border);
            binding.premiumView.setBackgroundResource(R.drawable.rectangle_light_grey_bg);

            binding.basicIv.setImageResource(R.drawable.ic_uncheck);
            binding.fastIv.setImageResource(R.drawable.ic_check);
            binding.premiumIv.setImageResource(R.drawable.ic_uncheck);
        });

        binding.premiumView.setOnClickListener(view -> {
            selectedStorageClass = StorageClass.PREMIUM;
            updatePlanAmount();
            binding.basicView.setBackgroundResource(R.drawable.rectangle_light_grey_bg);
            binding.fastView.setBackgroundResource(R.drawable.rectangle_light_grey_bg);
            binding.premiumView.setBackgroundResource(R.drawable.rectangle_with_border);

            binding.basicIv.setImageResource(R.drawable.ic_uncheck);
            binding.fastIv.setImageResource(R.drawable.ic_uncheck);
            binding.premiumIv.setImageResource(R.drawable.ic_check);
        });

        // Space options change only the check icons, not the backgrounds.
        binding.basicStorageView.setOnClickListener(view -> {
            selectedStorageSpace = StorageSpace.BASIC;
            updatePlanAmount();

            binding.basicStorageIv.setImageResource(R.drawable.ic_check);
            binding.lakeStorageIv.setImageResource(R.drawable.ic_uncheck);
            binding.oceanStorageIv.setImageResource(R.drawable.ic_uncheck);
        });

        binding.lakeView.setOnClickListener(view -> {
            selectedStorageSpace = StorageSpace.LAKE;
            updatePlanAmount();

            binding.basicStorageIv.setImageResource(R.drawable.ic_uncheck);
            binding.lakeStorageIv.setImageResource(R.drawable.ic_check);
            binding.oceanStorageIv.setImageResource(R.drawable.ic_uncheck);
        });

        binding.oceanView.setOnClickListener(view -> {
            selectedStorageSpace = StorageSpace.OCEAN;
            updatePlanAmount();

            binding.basicStorageIv.setImageResource(R.drawable.ic_uncheck);
            binding.lakeStorageIv.setImageResource(R.drawable.ic_uncheck);
            binding.oceanStorageIv.setImageResource(R.drawable.ic_check);
        });

        // Choosing no geolocation option stores BASIC, which adds no surcharge.
        binding.noneView.setOnClickListener(view -> {
            selectGeolocation = StorageGeolocation.BASIC;
            updatePlanAmount();
            binding.locationNoneIv.setImageResource(R.drawable.ic_check);
            binding.locationPremiumIv.setImageResource(R.drawable.ic_uncheck);
        });

        binding.nonePremiumView.setOnClickListener(view -> {
            selectGeolocation = StorageGeolocation.PREMIUM;
            updatePlanAmount();
            binding.locationNoneIv.setImageResource(R.drawable.ic_uncheck);
            binding.locationPremiumIv.setImageResource(R.drawable.ic_check);
        });

        // Validation is repeated here so that an invalid OCEAN amount blocks the result.
        binding.continueBtn.setOnClickListener(view -> {
            if (!validate(binding.continueBtn))
                return;

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("storage_class", selectedStorageClass);
                jsonObject.put("storage_space", selectedStorageSpace);
                jsonObject.put("geolocation", selectGeolocation);
                // The trimmed text is sent whenever the field is non-empty, whatever space is
                // selected.
                if (!binding.oceanEd.getText().toString().trim().isEmpty())
                    jsonObject.put("storage_space_amount", binding.oceanEd.getText().toString().trim());

                Intent intent = new Intent();
                intent.putExtra("result", jsonObject.toString());
                setResult(RESULT_OK, intent);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Only the OCEAN space needs input. The text field must parse as an int, which also updates
     * customStorageSpace; for example, " 3 " gives 3. An empty field, "2.5" or a value beyond int
     * range shows a snackbar on the anchor and returns false.
     */
    private boolean validate(View anchor) {
        if (selectedStorageSpace.equals(StorageSpace.OCEAN)) {
            try {
                customStorageSpace = Integer.parseInt(binding.oceanEd.getText().toString().trim());
            } catch (NumberFormatException ex) {
                Snackbar.make(anchor, "Please enter a valid integer storage amount", Snackbar.LENGTH_LONG).show();
                return false;
            }
        }

        return true;
    }
}
