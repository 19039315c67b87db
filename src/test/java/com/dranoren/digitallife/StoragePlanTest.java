/*
 * Checks ChooseStoragePlanActivity: it must be exported, show a price for the tapped options, and
 * return the choice as JSON in a string extra with RESULT_OK. The choice path runs twice: first
 * for a user without an OYP seed, then after one is stored for the same key's DID. The second run
 * expects the lower price and the entered ocean amount in the JSON.
 */
package com.dranoren.digitallife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.dranoren.digitallife.activity.ChooseStoragePlanActivity;
import com.dranoren.digitallife.family.GmPolicyApplication;
import com.dranoren.dlt.CryptoKey;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J26: the chosen plan comes back as JSON, priced lower for clearPHONE users (those with an OYP). */
@RunWith(RobolectricTestRunner.class)
public class StoragePlanTest {

    /**
     * Builds a fresh screen, replaces the ocean amount field only when a value is given, then
     * clicks each view id in the given order.
     */
    private static Activity choose(String oceanUnits, int... taps) {
        Activity activity = Robolectric.buildActivity(ChooseStoragePlanActivity.class).setup().get();
        if (oceanUnits != null) {
            ((EditText) activity.findViewById(R.id.oceanEd)).setText(oceanUnits);
        }
        for (int id : taps) {
            activity.findViewById(id).performClick();
        }
        return activity;
    }

    /**
     * Continue must finish with RESULT_OK and a JSON string under "result"; any other result code
     * fails before parsing.
     */
    private static JSONObject result(Activity activity) throws Exception {
        activity.findViewById(R.id.continueBtn).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Checked first, so a cancelled or missing result fails clearly instead of as a null
        // parse.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return new JSONObject(shadow.getResultIntent().getStringExtra("result"));
    }

    @Test
    public void returnsTheChosenPlan() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The manifest entry for this screen must be exported.
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, ChooseStoragePlanActivity.class), 0).exported);
        CryptoKey userKeys = TestEnv.userKeys();
        // Set on the application before any screen is built; the OYP seed stored later is named by
        // this key's DID.
        GmPolicyApplication.getInstance().setUserKeys(userKeys);
        // Taps a storage class, a space and a geolocation, leaving the ocean field at its layout
        // default.
        Activity plain = choose(null, R.id.fastView, R.id.lakeView, R.id.nonePremiumView);
        assertEquals("$10.75", ((TextView) plain.findViewById(R.id.planAmountTv)).getText().toString());
        // The layout's default of 1 ocean unit is sent with any space, as the screen does.
        assertEquals("{\"storage_class\":\"FAST\",\"storage_space\":\"LAKE\",\"geolocation\":\"PREMIUM\",\"storage_space_amount\":\"1\"}",
                result(plain).toString());

        // Storing a seed under the file name derived from this DID makes the next screen treat the
        // user as having an OYP.
        TestEnv.storeSecret(CryptoKey.getOypSeedFileName(userKeys.getDid()), "oyp-seed");
        // Enters 3 ocean units; the JSON amount is that text, while the plain case sends the
        // default of 1.
        Activity clearPhone = choose("3", R.id.premiumView, R.id.oceanView);
        assertEquals("$18.75", ((TextView) clearPhone.findViewById(R.id.planAmountTv)).getText().toString());
        assertEquals("{\"storage_class\":\"PREMIUM\",\"storage_space\":\"OCEAN\",\"geolocation\":\"BASIC\",\"storage_space_amount\":\"3\"}",
                result(clearPhone).toString());
    }
}
