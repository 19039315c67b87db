package com.dranoren.digitallife.family;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.activity.BaseActivity;
import com.dranoren.digitallife.adapter.AvatarAdapter;
import com.dranoren.digitallife.databinding.ActivityChooseAvatarBinding;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * This activity implements the view where the user selects the avatar
 * for the container that they previously named.  The passed-in `containerKind`
 * should be `Self`, `Person`, or `Device` and it is used to load the appropriate
 * avatars for the user to choose from.
 */
public class ChooseAvatarActivity extends BaseActivity {
    private ActivityChooseAvatarBinding binding;

    private ArrayList<AvatarChoice> avatarArray = new ArrayList<>();
    private String containerKind;
    private UiPolicyContainer targetPolicy;

    private PolicyManager manager;
    private ManagedCircle savedPolicyCircle;
    private boolean isEditing;
    private Handler executor;

    public static final String REFERRED_FOR_CLEARGM = "referredForClearGM";
    private static final String AUTO_AUTH_PREFS_KEY = "cleargm/%s/autoAuthAt";
    public static final String USER_NAME_EXTRA = "ChooseAvatar/Username";
    public static final String LOGIN_CREATE_EXTRA = "ChooseAvatar/LoginCreate";
    private String loginOrCreate = null;

    /**
     * The onCreate method configures the UI, but also parses the extras
     * for later use.
     *
     * @param savedInstanceState the saved state (if any) for this activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityChooseAvatarBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        binding.progressBar.setVisibility(View.INVISIBLE);

        // Retrieve the *original* containerKind (before any changes to simulate `self`
        // being a semi-hidden version of `person`...
        containerKind = getIntent().getStringExtra(AddContainerActivity.CONTAINER_KIND_EXTRA);
        isEditing = getIntent().getBooleanExtra(AddContainerActivity.EDIT_POLICY_EXTRA, false);

        Bundle bundle = getIntent().getExtras();
        if(bundle == null) {
            threadSafeToast(getApplicationContext(),getString(R.string.createdMemberNullToast));
            return;
        }
        targetPolicy = bundle.getParcelable(AddContainerActivity.TARGET_POLICY_EXTRA);
        // The heading name comes from targetPolicy first, then USER_NAME_EXTRA. If both are
        // missing, a toast is shown and the dashboard is opened.
        if (targetPolicy != null){
            binding.chooseTxtAvatarName.setText(String.format(
                    getString(R.string.chooseAvatarNameHeading),targetPolicy.getName()));
        } else {
            if (bundle.getString(USER_NAME_EXTRA) != null) {
                binding.chooseTxtAvatarName.setText(String.format(
                        getString(R.string.chooseAvatarNameHeading),
                        bundle.getString(USER_NAME_EXTRA)));
            } else {

                threadSafeToast(getApplicationContext(), getString(R.string.createdMemberNullToast));
                goToDashboard();
                return;
            }
        }

        if (bundle.getString(LOGIN_CREATE_EXTRA) != null) {
           loginOrCreate = bundle.getString(LOGIN_CREATE_EXTRA);
        }
        // Configure toolbar
        toolbar();
        displayHideTitle();

        binding.toolbarLayout.toolbarTitle.setText(getString(R.string.chooseAvatarTitle));

        // Configure the recycler view for the avatar images...
        binding.avatarRv.setHasFixedSize(true);
        binding.avatarRv.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(this,3);
        binding.avatarRv.setLayoutManager(layoutManager);

        // This must equal the GridLayoutManager span above (3) so the spacing matches the columns.
        int spanCount = 3; // 3 columns
        int spacing = 20;
        boolean includeEdge = false;
        binding.avatarRv.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        binding.avatarRv.setItemAnimator(new DefaultItemAnimator());

        // avatarArray is filled before it is handed to the adapter.
        initializeAvatarArray();

        AvatarAdapter adapter = new AvatarAdapter(this, avatarArray, targetPolicy );
        binding.avatarRv.setAdapter(adapter);

        // Connect to the policy manager for later use...
        GmPolicyApplication app = GmPolicyApplication.getInstance();
        // manager may still be null here; getNewlyCreatedContainer returns null in that case.
        manager = app.getPolicyManager();

        // A Handler with no arguments uses the current thread's looper, which is the main thread
        // in onCreate, so delayed saves start on the main thread.
        executor = new Handler();
    }

    public static Intent buildChooseAvatarIntent(Activity from,
                                                 UiPolicyContainer container,
                                                 String containerKind,
                                                 boolean isEdit,
                                                 @Nullable String username,
                                                 @Nullable String loginOrCreate ) {
        Intent intent = new Intent(from, ChooseAvatarActivity.class);
        intent.putExtra(AddContainerActivity.TARGET_POLICY_EXTRA, container);
        intent.putExtra(AddContainerActivity.CONTAINER_KIND_EXTRA, containerKind);
        intent.putExtra(AddContainerActivity.EDIT_POLICY_EXTRA,isEdit);
        if (username != null) {
            intent.putExtra(USER_NAME_EXTRA,username);
        }
        if (loginOrCreate != null) {
            intent.putExtra(LOGIN_CREATE_EXTRA,loginOrCreate);
        }
        return intent;
    }

    /**
     * This method returns the "pure" containerKind for this activity
     * that is guaranteed to be one of the "real" containerKind values (person, device)
     * that are used by the PolicyManager.
     *
     * @return the "pure" container kind from the previous page (see doc above)
     */
    public String getContainerKind() {
        // Self is a person to the PolicyManager, so Self and Person share avatar resources and
        // tags.
        return containerKind.equals("Self") ? "Person" : containerKind;
    }

    /**
     * This method is used to indicate what the value of the isEditing
     * variable is, which is useful for the avatar adapter to determine if this UiPerson
     * does not yet exist.
     *
     * @return true if this container already exists, or false otherwise
     */
    public boolean isEditing() {
        return isEditing;
    }

    /**
     * This helper method returns the ID of a resource based on the specified kind and index.
     * The `containerKind` should be one of the standard container kinds used in this section of the
     * app (device, person).
     *
     * @param context the application context
     * @param containerKind the kind of the container ("device", "person")
     * @param index the index of the resource
     * @return the resource ID (if found)
     */
    public static int getDynamicResourceId(Context context, String containerKind, int index) {
        // For example, ("Person", 3) gives "imageperson3". The kind is lower-cased, so "Person-3"
        // and "person-3" tags find the same drawable.
        String formatName = String.format("image%s%d", containerKind.toLowerCase(), index);
        Resources res = context.getResources();
        return res.getIdentifier(formatName, "drawable", context.getPackageName());
    }

    /**
     * This static helper method returns the avatar tag for a resource with the specified
     * containerKind and index.
     *
     * @param containerKind the kind of the container ("device", "person")
     * @param index the index of the resource
     * @return the avatar tag for this kind and index
     */
    public static String getAvatarTag(String containerKind, int index) {
        // The kind keeps its casing, e.g. ("Person", 3) gives "Person-3". The kind must not
        // contain '-', or resourceFromAvatarTag will split it wrongly.
        return String.format("%s-%d", containerKind, index);
    }

    /**
     * This method returns the ID of the resource represented by a specified avatar tag,
     * or 0 if the tag is null.  This is handy for converting an
     * avatar tag into a valid resource ID that can be shown in an ImageView
     *
     * @param context the application context
     * @param avatarTag the avatar tag representing the desired resource
     * @return the resource ID represented by the avatar tag, or 0 if the tag is null or not found
     */
    public static int resourceFromAvatarTag(Context context, String avatarTag) {
        if(avatarTag == null)
            return 0;
        // The tag must be "<kind>-<integer>". A tag with no '-' throws
        // ArrayIndexOutOfBoundsException, and a non-numeric index throws NumberFormatException.
        String []  parts = avatarTag.split("-");
        return getDynamicResourceId(context,parts[0], Integer.parseInt(parts[1]));
    }

    /**
     * This private helper method builds up the name of a resource dynamically based
     * on the current container kind and the specified index.  It then searches for
     * that resource by name and returns the discovered resource ID.
     *
     * @param index the index of the resource to dynamically build
     * @return the resource ID (if found)
     */
    private int getDynamicResourceId(int index) {
        return getDynamicResourceId(getApplicationContext(), getContainerKind(), index);
    }

    /**
     * This private helper method enumerates the avatar images dynamically and builds up
     * the avatarArray for use by this activity.
     */
    private void initializeAvatarArray(){
        // Starting at -1 lets the loop body run. The loop stops at the first index with no
        // drawable, so avatar drawables must be numbered 1, 2, 3… without gaps. A gap hides every
        // later image, and a missing image1 leaves the list empty.
        int id = -1;
        for(int i = 1; id != 0; i++){
            String avatarTag = getAvatarTag(getContainerKind(), i);
            id = getDynamicResourceId(i);
            if(id != 0)
                avatarArray.add(new AvatarChoice(id, avatarTag));
        }

    }

    /**
     * This private helper method uses the policy manager to save the policy for the new member.
     *
     * @param person The person we are trying to "save", or adding/editing.
     * @param followUpCommand run on the main thread once the save has finished
     */
    private void createPerson(UiPolicyContainer person, Runnable followUpCommand) {
        manager.savePolicyToHomeServer(person,"Person", circle -> {
            savedPolicyCircle = circle;
            new Handler(getMainLooper())
                    .postDelayed(followUpCommand,250);
            return null;
        });
    }

    /**
     * This method does the final saving to the policy server and, when done,
     * goes to the dashboard so that it can load the new policy.
     *
     * @param person The person we are trying to "save", or adding/editing.
     */
    public void doPolicySave(UiPolicyContainer person){
        // The UI changes are posted to the main looper, so this public method may be called from
        // any thread, such as the avatar adapter.
        new Handler(getMainLooper()).post( () -> {
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.avatarRv.setVisibility(View.INVISIBLE);
        });
        // The save itself starts 250 ms later on executor's thread, after the progress bar is
        // shown.
        executor.postDelayed( () -> createPerson(person, () -> {

            // A failed save still goes to the dashboard after the toast.
            if (savedPolicyCircle == null) {
                threadSafeToast(getApplicationContext(), "Error saving. Please try again.");
            }
            goToDashboard();
        }),250);
    }

    /**
     * This private helper method uses the parent did of the target policy
     * and searches for the one and only person with the target policy's name
     * under it.  It then generates and returns it's policy container.
     *
     * (If we did something wrong somewhere along the way, this method
     * will return null and an appropriate message should be displayed).
     *
     * @return the generated policy container for this method, or null if not found
     */
    private UiPolicyContainer getNewlyCreatedContainer() {
        if(manager == null || targetPolicy == null)
            return null;
        PolicyHierarchy parentFamily = manager.findPolicyHierarchy(targetPolicy.getParentDid(),CircleType.family);
        if(parentFamily != null) {
            List<PolicyHierarchy> possiblePeople = parentFamily.getPeople();
            // Keep only the people whose name matches the target policy's name
            possiblePeople.removeIf(p -> !p.getName().equals(targetPolicy.getName()));
            // Zero matches, or several people with the same name under one parent, give null.
            // Duplicate names therefore make this lookup fail.
            if(possiblePeople.size() == 1) {
                PolicyHierarchy newPerson = possiblePeople.get(0);
                return newPerson.getBasePolicy().toPolicyContainer(false,true);
            }
        }
        return null;
    }

    private void errorNoNewProfile() {
        Intent intent = new Intent(this, DashboardActivity.class);
        // If a dashboard is already in the task, FLAG_ACTIVITY_CLEAR_TOP removes the activities
        // above it and brings it forward instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void goToProfile() {
        // newPerson is only an existence check; the profile intent is built from targetPolicy.
        UiPolicyContainer newPerson = getNewlyCreatedContainer();
        if(newPerson != null) {
            Intent intent = FamilyMemberActivity.buildFamilyMemberIntent(this, targetPolicy);
            intent.putExtra(ChooseAvatarActivity.REFERRED_FOR_CLEARGM, true);
            new Handler(getMainLooper()).post(() -> {
                startActivity(intent);
                finish();
            });
        } else {
            errorNoNewProfile();
        }
    }

    private void goToDashboard() {
        // The refresh intent is sent only when exactly one matching new person is found; otherwise
        // a plain dashboard is opened.
        UiPolicyContainer newPerson = getNewlyCreatedContainer();
        if(newPerson != null) {
            Intent intent = DashboardActivity.buildAddContainerRefreshIntent(this,
                    targetPolicy,
                    isEditing );
            new Handler(getMainLooper()).post(() -> {
                startActivity(intent);
                finish();
            });
        } else {
            errorNoNewProfile();
        }
    }

    /**
     * This is null unless LOGIN_CREATE_EXTRA was passed in the launching intent.
     */
    public String getLoginOrCreate() {
        return loginOrCreate;
    }
}
