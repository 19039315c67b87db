package com.dranoren.digitallife.family;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.activity.BaseActivity;
import com.dranoren.digitallife.databinding.ActivityAddContainerBinding;
import com.google.android.material.snackbar.Snackbar;

/**
 * This is the add-container activity.  In `add` mode, it uses the passed-in
 * containerKind to present different screens.  The containerKind should be
 * `Self`, `Person`, or `Device`.
 *
 * This activity loads resources based on the `containerKind` parameter,  so
 * when this value changes, many of the resources and interface elements need to
 * be updated.
 *
 * The modified values are generated dynamically in the `parseExtras` method of this
 * class.  For easier identification, they begin with the values that are the same
 * for each of the three types:
 *
 * addSelfXXXXX, addPersonXXXXX, addDeviceXXXXX
 *
 * The above resources all NEED to be defined in `strings.xml`.  The ending values
 * that differ (unique identifiers traversing all three kinds) include:
 *
 * "Details", "Heading", "Hint", "Validate"
 *
 * The following are "built" for searching the resources based on the containerKind:
 * "addSelfDetails", "addSelfHeading", "addSelfHint", "addSelfValidate"
 * "addPersonDetails", "addPersonHeading", "addPersonHint", "addPersonValidate"
 * "addDeviceDetails", "addDeviceHeading", "addDeviceHint", "addDeviceValidate"
 *
 * PLEASE KEEP THESE NAMES CONSTANT IF YOU CHANGE THE TEXT OF THE RESOURCES !
 *
 */
public class AddContainerActivity
        extends BaseActivity
        implements IPolicyLoader {
    /**
     * Only buildAddContainerIntent writes the parent extras below, since their keys are private;
     * launch this screen through it so all four extras are present.
     */
    private static final String TAG = "AddContainerActivity";

    public static final String TARGET_POLICY_EXTRA = "targetPolicy";
    public static final String EDIT_POLICY_EXTRA = "isEditingPolicy";
    public static final String CONTAINER_KIND_EXTRA = "containerKind"; // self, device, person, etc.
    private static final String PARENT_DID_EXTRA = "parentDid";
    private static final String PARENT_NAME_EXTRA = "parentName";

    private ActivityAddContainerBinding binding;

    // Current fields...
    private String containerKind;
    private String parentDid;
    private String parentName;
    private boolean isEditing;

    /**
     * The onCreate method simply configures the UI and
     * its click listeners.
     *
     * @param savedInstanceState the saved state (if any) from a prior instance
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize the UI elements from the layout...
        binding = ActivityAddContainerBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        
        // Configure toolbar
        toolbar();
        displayHideTitle();

        setOnClickListeners();
    }

    /**
     * This method is called when the activity is resumed.  If the policy manager is
     * not set up yet, it is set up first and the extras are parsed once that is done;
     * otherwise the extras are parsed right away.
     */
    @Override
    protected void onResume() {
        // parseExtras runs on every resume, not just once, so the text, hints and focus listener
        // are applied again each time the screen returns.
        super.onResume();

        GmPolicyApplication app = GmPolicyApplication.getInstance();
        // With no policy manager yet, the extras are parsed only after setup finishes; the screen
        // shows its layout defaults until then.
        if(app.getPolicyManager() == null) {
            // Register us to send/receive policy updates...
            app.setupPolicyManager(false, policyManager -> {
                parseExtras();
                return null;
            }, this);
        } else {
           parseExtras();
        }
    }

    private void parseExtras() {
        // Parse the extras we care about out of the intent...
        containerKind = getIntent().getStringExtra(CONTAINER_KIND_EXTRA);
        parentDid = getIntent().getStringExtra(PARENT_DID_EXTRA);
        parentName = getIntent().getStringExtra(PARENT_NAME_EXTRA);
        isEditing = getIntent().getBooleanExtra(EDIT_POLICY_EXTRA,false);

        if(containerKind == null || parentDid == null) {
            // Can't configure the screen without this information
            // This is a programming error...
            threadSafeToast(getApplicationContext(), getString(R.string.parentDidMissing));
            // Disabling Next keeps its click listener, which calls containerKind.equals, from ever
            // running with a null kind.
            binding.nextBtn.setEnabled(false);
            return;
        }

        // Now, dynamically replace the resources with
        // values based on the container kind we received...
        int headingId = getDynamicResourceId("Heading");
        // The heading strings take one %s; only Device gets the possessive form of the parent
        // name, while Self and Person get the name as is.
        if (!containerKind.equals("Device"))
            binding.txtAddContainerHeading.setText(String.format(getString(headingId), parentName));
        else
            binding.txtAddContainerHeading.setText(String.format(getString(headingId), UiPerson.toPossessivePronoun(parentName)));

        binding.txtAddContainerDetails.setText(getDynamicResourceId("Details"));
        binding.txtContainerNameEd.setHint(getDynamicResourceId("Hint"));
        // The kind is shown upper-cased in the title, e.g. "Device" becomes "DEVICE".
        binding.toolbarLayout.toolbarTitle.setText(String.format(getString(R.string.addContainerTitle), containerKind.toUpperCase()));

        // auto-fill in name?
        if (containerKind.equals("Device")){
            // For Device, focusing the empty name field pre-fills "<possessive parent name>
            // Phone". Text the user has typed is never replaced.
            binding.txtContainerNameEd.setOnFocusChangeListener((view,hasFocus) -> {
                String parentTitle = UiPerson.toPossessivePronoun(parentName);
                if (binding.txtContainerNameEd.getText() != null) {
                    if (binding.txtContainerNameEd.getText().toString().isEmpty()  && hasFocus) {
                        binding.txtContainerNameEd.setText(String.format("%s Phone", parentTitle));
                    }
                }
            });
        } else {
            // This listener is also set for Person, but it only fills the field when the kind is
            // Self.
            setAutoFillNameEvent();
        }
    }

    private void setAutoFillNameEvent(){
        binding.txtContainerNameEd.setOnFocusChangeListener((view,hasFocus) -> {
            if (hasFocus && containerKind.equals("Self")) {
                Editable text = binding.txtContainerNameEd.getText();
                if (text == null || text.toString().isEmpty()) {
                    try {
                        String displayName = GmPolicyApplication.getInstance()
                                .getSession().getDisplayName();
                        if (displayName != null) {
                            // Only the first whitespace-separated word is used, e.g. "First Last"
                            // becomes "First". A name that starts with whitespace gives an empty
                            // first word, so nothing is filled.
                            String[] nameParts = displayName.split("\\s");
                            if (nameParts[0].length() > 0) {
                                binding.txtContainerNameEd.setText(nameParts[0]);
                            }
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "Error auto-filling user's name for add-self.");
                    }
                }
            }
        });

    }

    /**
     * Called when the initial policy has finished loading; only logs the event.
     *
     * @param manager the instance of the policy manager we are connected to
     */
    @Override
    public void onInitialPolicyLoaded(PolicyManager manager) {
        Log.i(TAG, "Initial policy finished loading");
    }

    /**
     * Called when the final policy has finished loading; only logs the event.
     *
     * @param manager the instance of the policy manager we are connected to
     */
    @Override
    public void onFinalPolicyLoaded(PolicyManager manager) {
        Log.i(TAG, "Final policy finished loading");
    }

    /**
     * This static convenience method simply assembles the intent used to launch an
     * edit/add family activity with all of it's required parameters set.
     *
     * @param from the parent activity doing the launching
     * @param containerKind the kind of container ("Self", "Device", etc)
     * @param parentDid the did of the parent of this container
     * @param parentName the name of the parent of this container
     * @param isEdit true if we are editing the container, or false if we are adding it
     * @return an intent that can be launched
     */
    public static Intent buildAddContainerIntent(
            Activity from,
            String containerKind, String parentDid, String parentName, boolean isEdit) {
        Intent intent = new Intent(from, AddContainerActivity.class);
        intent.putExtra(CONTAINER_KIND_EXTRA, containerKind);
        intent.putExtra(PARENT_DID_EXTRA, parentDid);
        intent.putExtra(PARENT_NAME_EXTRA, parentName);
        intent.putExtra(EDIT_POLICY_EXTRA, isEdit);
        return intent;
    }

    /**
     * This private helper method builds up the name of a resource dynamically based
     * on the current container kind and the specified suffix.  It then searches for
     * that resource by name and returns the discovered resource ID.
     *
     * @param suffix the suffix for the resource name
     * @return the resource ID (if found)
     */
    private int getDynamicResourceId(String suffix) {
        // For example, kind "Person" and suffix "Hint" give "addPersonHint".
        String formatName = String.format("add%s%s", containerKind, suffix);
        Resources res = getResources();
        // getIdentifier returns 0 when no string resource has this name.
        return res.getIdentifier(formatName, "string", getPackageName());
    }

    /**
     * This private helper method simply sets all of the onClick listeners for
     * the UI elements on this page.
     */
    private void setOnClickListeners() {

        binding.nextBtn.setOnClickListener(v -> {
            Editable txt = binding.txtContainerNameEd.getText();
            // A name that is only whitespace counts as empty; the trimmed name is what is passed
            // on.
            if (txt != null && !txt.toString().trim().isEmpty()) {
                UiPerson centralPerson = new UiPerson(parentDid, parentName, txt.toString().trim());
                // The kind stays "Self" in the intent; ChooseAvatarActivity maps it to "Person"
                // when it looks up avatars.
                if (containerKind.equals("Self")) {
                    centralPerson.setSelf(true);
                }
                // Nothing is saved here; the new person is saved from the later screens. Username
                // and login/create are not needed on this path.
                startActivity(ChooseAvatarActivity.buildChooseAvatarIntent(this,
                        centralPerson,
                        containerKind,
                        isEditing,
                        null,
                        null));
            } else {
                // The validation message is looked up per kind, e.g. addSelfValidate.
                Snackbar.make(binding.nextBtn, getString(getDynamicResourceId("Validate")), Snackbar.LENGTH_LONG).show();
            }
        });
    }

}
