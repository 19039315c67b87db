/*
 * Lets the user pick one of three age groups for a family member passed in as a parcelable
 * container, then saves that container to the home server and opens the dashboard refresh screen.
 * onCreate reads the container and edit flag, shows any stored age group, and wires the buttons.
 * Each age button moves the highlight and sets the selected-group field. Next copies the selection
 * into the container and calls doPolicySave, which runs createPerson. The save callback stores the
 * returned circle in a field that the follow-up step reads to choose between an error and moving
 * on.
 */
package com.dranoren.digitallife.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.activity.BaseActivity;
import com.dranoren.digitallife.databinding.ActivityChooseAgeBinding;
import com.google.android.material.snackbar.Snackbar;

public class ChooseAgeActivity extends BaseActivity {
    private ActivityChooseAgeBinding binding;


    /**
     * Null until the user taps an age button or the container already carries an age group; Next
     * refuses to continue while it is null.
     */
    private UiAgeGroup selectedAgeGroup = null;
    private PolicyManager manager;

    private UiPolicyContainer targetPolicy = null;
    /**
     * Written by the save callback in createPerson and read by the follow-up run afterwards; null
     * there is treated as a failed save.
     */
    private ManagedCircle savedPolicyCircle;

    private boolean isEditing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize the UI elements from the layout...
        binding = ActivityChooseAgeBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        binding.progressBar.setVisibility(View.INVISIBLE);
        // Uses the key AddContainerActivity defines and buildChooseAgeIntent writes; it defaults
        // to false (add mode) and is passed on to the dashboard intent.
        isEditing = getIntent().getBooleanExtra(AddContainerActivity.EDIT_POLICY_EXTRA, false);

        Bundle bundle = getIntent().getExtras();
        // With no extras, the screen is left without toolbar setup, stored values or click
        // listeners, so Next does nothing.
        if(bundle == null) {
            threadSafeToast(getApplicationContext(),getString(R.string.createdMemberNullToast));
            return;
        }
        // The container is read back from TARGET_POLICY_EXTRA as a parcelable, as
        // buildChooseAgeIntent stores it; its name fills the heading.
        targetPolicy = bundle.getParcelable(AddContainerActivity.TARGET_POLICY_EXTRA);
        binding.txtChooseChildAge.setText(String.format(getString(R.string.chooseAgeNameHeading), targetPolicy.getName()));

        // Configure toolbar
        toolbar();
        displayHideTitle();

        binding.toolbarLayout.toolbarTitle.setText(getString(R.string.chooseAgeTitle));

        // Runs after targetPolicy is read, since it takes the stored age group from it.
        setExistingValues();
        // Read once here; createPerson calls this reference, so it relies on the application's
        // policy manager having been set up before this screen opens.
        manager = GmPolicyApplication.getInstance().getPolicyManager();

        // Configure onClickListeners
        setupOnClickListeners();
    }

    /**
     * Builds the launch intent with AddContainerActivity's extra keys, which onCreate reads back
     * under the same names.
     */
    public static Intent buildChooseAgeIntent(Activity from,
                                              UiPolicyContainer container,
                                              String containerKind,
                                              boolean isEdit ) {
        Intent intent = new Intent(from, ChooseAgeActivity.class);
        intent.putExtra(AddContainerActivity.TARGET_POLICY_EXTRA, container);
        intent.putExtra(AddContainerActivity.CONTAINER_KIND_EXTRA, containerKind);
        intent.putExtra(AddContainerActivity.EDIT_POLICY_EXTRA,isEdit);
        return intent;
    }

    private void setExistingValues(){
        // A stored group becomes the selection, so Next works without a new tap, and its button is
        // highlighted; otherwise all three buttons start grey.
        if(targetPolicy.getAgeGroup() != null){
            selectedAgeGroup = targetPolicy.getAgeGroup();
            switch(targetPolicy.getAgeGroup()) {
                case kidFriendly: {
                    toggleKidFriendly();
                } break;
                case teenFriendly: {
                    toggleTeenFriendly();
                } break;
                case adult: {
                    toggleAdultFriendly();
                } break;
            }
        } else {
            binding.btn12.setSupportBackgroundTintList(ContextCompat.getColorStateList(this,R.color.grey_color_bg));
            binding.btn1315.setSupportBackgroundTintList(ContextCompat.getColorStateList(this,R.color.grey_color_bg));
            binding.above16Btn.setSupportBackgroundTintList(ContextCompat.getColorStateList(this,R.color.grey_color_bg));
            binding.btn12.setTextColor(getColor(R.color.light_grey));
            binding.btn1315.setTextColor(getColor(R.color.light_grey));
            binding.above16Btn.setTextColor(getColor(R.color.light_grey));
        }
    }

    /**
     * Gives btn12 (kidFriendly) the palm tint and white text and greys the other two; the teen and
     * adult toggles follow the same pattern for their own button, so one button looks selected at
     * a time.
     */
    private void toggleKidFriendly() {
        binding.btn12.setSupportBackgroundTintList(ContextCompat.getColorStateList(this,R.color.palm_color_bg));
        binding.btn1315.setSupportBackgroundTintList(ContextCompat.getColorStateList(this,R.color.grey_color_bg));
        binding.above16Btn.setSupportBackgroundTintList(ContextCompat.getColorStateList(this,R.color.grey_color_bg));

        binding.btn12.setTextColor(getColor(R.color.white));
        binding.btn1315.setTextColor(getColor(R.color.light_grey));
        binding.above16Btn.setTextColor(getColor(R.color.light_grey));
    }

    private void toggleTeenFriendly() {
        binding.btn12.setSupportBackgroundTintList(ContextCompat.getColorStateList(this,R.color.grey_color_bg));
        binding.btn1315.setSupportBackgroundTintList(ContextCompat.getColorStateList(this,R.color.palm_color_bg));
        binding.above16Btn.setSupportBackgroundTintList(ContextCompat.getColorStateList(this,R.color.grey_color_bg));

        binding.btn12.setTextColor(getColor(R.color.light_grey));
        binding.btn1315.setTextColor(getColor(R.color.white));
        binding.above16Btn.setTextColor(getColor(R.color.light_grey));
    }

    private void toggleAdultFriendly() {
        binding.btn12.setSupportBackgroundTintList(ContextCompat.getColorStateList(this,R.color.grey_color_bg));
        binding.btn1315.setSupportBackgroundTintList(ContextCompat.getColorStateList(this,R.color.grey_color_bg));
        binding.above16Btn.setSupportBackgroundTintList(ContextCompat.getColorStateList(this,R.color.palm_color_bg));

        binding.btn12.setTextColor(getColor(R.color.light_grey));
        binding.btn1315.setTextColor(getColor(R.color.light_grey));
        binding.above16Btn.setTextColor(getColor(R.color.white));
    }

    /**
     * Saves targetPolicy with kind "Person"; the callback stores the result in savedPolicyCircle
     * before posting followUpCommand to the main looper 250 ms later, so the follow-up sees the
     * result and may touch views.
     */
    private void createPerson(Runnable followUpCommand) {
        manager.savePolicyToHomeServer(targetPolicy,"Person", circle -> {
            savedPolicyCircle = circle;
            new Handler(getMainLooper())
                        .postDelayed(followUpCommand,250);
            return null;
        });
    }

    private void doPolicySave(){
        createPerson( () -> {
            // A null circle means the save failed; hiding the progress bar and re-enabling Next
            // lets the user try again from this screen.
            if (savedPolicyCircle == null) {
                threadSafeToast(getApplicationContext(), "Error saving policy to home server.");
                binding.progressBar.setVisibility(View.INVISIBLE);
                binding.nextBtn.setEnabled(true);
                return;
            }
            Intent intent = DashboardActivity.buildAddContainerRefreshIntent(this,
                    targetPolicy,
                    isEditing );

            // Start and finish are posted to the main looper; finish removes this screen so Back
            // from the dashboard does not return here.
            new Handler(getMainLooper()).post( () -> {
                startActivity(intent);
                finish();
            });

        });
    }

    private void setupOnClickListeners(){
        binding.btn12.setOnClickListener(v -> {
            toggleKidFriendly();
            selectedAgeGroup = UiAgeGroup.kidFriendly;
        });
        binding.btn1315.setOnClickListener(v -> {
            toggleTeenFriendly();
            selectedAgeGroup = UiAgeGroup.teenFriendly;
        });
        binding.above16Btn.setOnClickListener(v -> {
            toggleAdultFriendly();
            selectedAgeGroup = UiAgeGroup.adult;
        });

        // Example: tapping btn1315 then Next gives teenFriendly, which is copied onto targetPolicy
        // only inside the delayed task 250 ms later, just before saving.
        binding.nextBtn.setOnClickListener(v -> {
            if(selectedAgeGroup == null){
                Snackbar.make(binding.nextBtn, getString(R.string.missingPolicy), Snackbar.LENGTH_LONG).show();
            } else {
                if(targetPolicy != null){
                    binding.progressBar.setVisibility(View.VISIBLE);
                    // Next stays off while this save runs, so one tap saves once.
                    binding.nextBtn.setEnabled(false);
                    // new Handler() binds to the current looper, which is the main one because
                    // click listeners run on the main thread.
                    new Handler().postDelayed(() -> {
                        targetPolicy.setAgeGroup(selectedAgeGroup);
                        doPolicySave();
                    }, 250);
                } else {
                    // Reached when extras were present but held no container under
                    // TARGET_POLICY_EXTRA.
                    threadSafeToast(getApplicationContext(),"Newly created family member is missing. Please go back and try again.");
                }
            }
        });
    }


}
