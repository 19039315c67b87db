/*
 * Exercises the Life dashboard's family flows under Robolectric against a HomeServer started
 * before each test and stopped after it. Each test signs in, sets the session's user data and
 * records the DID of the Life app's keys, under which the server's circles are looked up by name.
 * Helpers walk from screen to screen by taking the next started intent and building that activity
 * by hand. They also lay out grids at a fixed size so that their cells exist, and read circles
 * back from the server to compare a person's alias and tags with what the screens chose. Tests
 * cover adding, editing, marking as self and deleting people, and answering a FIDO push.
 */
package com.dranoren.digitallife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dranoren.digitallife.activity.AppSettingsActivity;
import com.dranoren.digitallife.activity.ClearAppsActivity;
import com.dranoren.digitallife.activity.ClearNodeAppsActivity;
import com.dranoren.digitallife.activity.CombinedMainActivity;
import com.dranoren.digitallife.activity.ConnectClearNodeActivity;
import com.dranoren.digitallife.activity.DashboardActivityDigitalWallet;
import com.dranoren.digitallife.activity.LoginQRCodeActivity;
import com.dranoren.digitallife.crypto.WalletCache;
import com.dranoren.digitallife.family.DashboardActivity;
import com.dranoren.digitallife.family.FamilyMemberActivity;
import com.dranoren.digitallife.family.GmPolicyApplication;
import com.dranoren.digitallife.helper.Constants;
import com.dranoren.dlt.CryptoKeysService;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.SharedPrefs;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.pushy.sdk.Pushy;
import standin.HomeServer;

/** J19–J23: the family on the Life dashboard, kept as circles on the home server. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {
    /**
     * Upper bound in milliseconds for each wait on a screen or on the server.
     */
    private static final long WAIT_MS = 15000;
    private HomeServer server;
    /**
     * appDid keys the circle lookups on the server; userDid forms part of the wallet-address
     * preference key.
     */
    private String appDid;
    private String userDid;

    @Before
    public void signIn() throws Exception {
        server = TestEnv.startHomeServer();
        userDid = TestEnv.signIn();
        GmPolicyApplication app = GmPolicyApplication.getInstance();
        app.getSession().setUserData("ann", "Ann Lee");
        // The DID of the Life package's app keys, the owner under which circles are found.
        appDid = app.getKeyClient(CryptoKeysService.getLifePackageName()).getAppKeys().getDid();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds whichever activity the intent names by resolving its class name; asSubclass throws if
     * that class is not an Activity.
     */
    private static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /**
     * Fails with a message naming the source screen when nothing starts within WAIT_MS, rather
     * than with a null pointer later.
     */
    private static Intent nextIntent(Activity from) throws Exception {
        Intent intent = TestEnv.nextStartedActivity(from, WAIT_MS);
        assertNotNull("nothing started by " + from, intent);
        return intent;
    }

    private static Activity next(Activity from) throws Exception {
        return start(nextIntent(from));
    }

    /** The cells of a grid, laid out on a phone-sized area. */
    private static RecyclerView laidOut(Activity activity, int grid) {
        // Measuring and laying out directly at 1080 by 4000 px makes the grid bind its cells, so
        // getChildAt can reach them; child indices follow the on-screen order.
        RecyclerView view = activity.findViewById(grid);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        return view;
    }

    /** The names on the dashboard's member grid. */
    private static List<String> members(Activity dashboard) {
        RecyclerView grid = laidOut(dashboard, R.id.memberRv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.lblMemberName)).getText().toString());
        }
        return names;
    }

    /** Taps a member's avatar; returns the member page it opens. */
    private static Activity openMember(Activity dashboard, String name) throws Exception {
        // A name that is not shown gives −1, and getChildAt(−1) returns null, so the tap fails
        // instead of hitting another member.
        int i = members(dashboard).indexOf(name);
        // Lays the grid out again and taps the avatar image, which is what opens the member page.
        laidOut(dashboard, R.id.memberRv).getChildAt(i).findViewById(R.id.imgMemberAvatar).performClick();
        return next(dashboard);
    }

    /** The hub's Life button opens the dashboard. */
    private static Activity life(Intent hubIntent) throws Exception {
        Activity hub = Robolectric.buildActivity(CombinedMainActivity.class, hubIntent).setup().get();
        hub.findViewById(R.id.btnLife).performClick();
        return next(hub);
    }

    /** The dashboard, which saves the user as "self" on first launch. */
    private static Activity dashboard(Intent hubIntent) throws Exception {
        Activity dashboard = life(hubIntent);
        // Waits until the grid shows exactly one member, the self person saved on first launch.
        TestEnv.idleUntil(() -> members(dashboard).size() == 1, WAIT_MS);
        return dashboard;
    }

    private static Activity addScreen(Activity dashboard, String name) throws Exception {
        // Returns the add screen itself, not the screen after it, so that a refused name can be
        // checked there.
        dashboard.findViewById(R.id.floating_action_button_add).performClick();
        Activity add = next(dashboard);
        ((EditText) add.findViewById(R.id.txtContainerNameEd)).setText(name);
        add.findViewById(R.id.nextBtn).performClick();
        return add;
    }

    /** Picks an avatar (1 = the first) and an age; returns the dashboard the save goes back to. */
    private static Activity chooseAvatarAndAge(Activity avatars, int avatar, int ageButton) throws Exception {
        // The avatar grid ignores a tap within a second of the last one, so the user looks a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Avatars are numbered from 1 and children from 0, so avatar 3 taps child 2.
        laidOut(avatars, R.id.avatarRv).getChildAt(avatar - 1).performClick();
        Activity age = next(avatars);
        age.findViewById(ageButton).performClick();
        // Choosing an age and Next saves the person, and the next activity is the dashboard.
        age.findViewById(R.id.nextBtn).performClick();
        return next(age);
    }

    private static Activity addPerson(Activity dashboard, String name, int avatar, int ageButton) throws Exception {
        // Chains the add screen, the avatar screen and the age screen, and ends on the dashboard.
        return chooseAvatarAndAge(next(addScreen(dashboard, name)), avatar, ageButton);
    }

    private JsonObject circle(String name) {
        return server.circles().find(appDid, name);
    }

    /** A person's settings on the home server: the alias and tags of its own member. */
    private List<String> settings(String name) {
        // Reads only the member whose did equals the circle's own did, giving e.g.
        // ["alias:Person-3", "age:teenFriendly"]; for an unknown name circle returns null and this
        // throws.
        JsonObject circle = circle(name);
        List<String> result = new ArrayList<>();
        for (JsonElement m : circle.getAsJsonArray("members")) {
            JsonObject member = m.getAsJsonObject();
            // Gson compares JSON values here, so two equal DID strings match.
            if (member.get("did").equals(circle.get("did"))) {
                result.add("alias:" + member.get("alias").getAsString());
                member.getAsJsonArray("tags").forEach(t -> result.add(t.getAsString()));
            }
        }
        return result;
    }

    private List<String> familyMembers() {
        List<String> names = new ArrayList<>();
        // Names in the order of the Family circle's members array, compared below with the grid's
        // on-screen order.
        circle("Family").getAsJsonArray("members").forEach(m -> names.add(m.getAsJsonObject().get("name").getAsString()));
        return names;
    }

    @Test
    public void addsPeopleAfterTheSelfPerson() throws Exception {
        Activity dashboard = dashboard(new Intent());
        // A fresh dashboard has already saved the signed-in user as the only Family member, with
        // alias Person-1, adult age and self:true.
        assertEquals(List.of("Ann"), familyMembers());
        assertTrue(settings("Ann").containsAll(List.of("alias:Person-1", "age:adult", "self:true")));

        // A name of spaces is refused with a snackbar, found through the add screen's decor view.
        Activity add = addScreen(dashboard, "  ");
        TestEnv.idleUntil(() -> add.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text) != null, WAIT_MS);
        TextView refusal = add.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(add.getString(R.string.addPersonValidate), refusal.getText().toString());

        // Avatar n gives the alias Person-n; btn_13_15 gives age:teenFriendly and btn_12 gives
        // age:kidFriendly, as the checks below show.
        dashboard = addPerson(dashboard, "Bob", 3, R.id.btn_13_15);
        dashboard = addPerson(dashboard, "Cara", 5, R.id.btn_12);
        assertEquals(List.of("Ann", "Bob", "Cara"), members(dashboard));
        assertEquals(List.of("Ann", "Bob", "Cara"), familyMembers());
        assertTrue(settings("Bob").containsAll(List.of("alias:Person-3", "age:teenFriendly")));
        assertTrue(settings("Cara").containsAll(List.of("alias:Person-5", "age:kidFriendly")));
    }

    /** First launch already marked done and no family yet: the user chooses the "self" avatar. */
    @Test
    public void showsTheSelfPersonChosenAfterTheFirstLaunch() throws Exception {
        // With first launch marked done, Life opens the avatar screen, and tapping the first
        // avatar saves the self person.
        SystemProperties.setFirstLaunch(GmPolicyApplication.getInstance());
        Activity avatars = next(life(new Intent()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        laidOut(avatars, R.id.avatarRv).getChildAt(0).performClick();
        Activity dashboard = next(avatars);
        assertEquals(List.of("Ann"), members(dashboard));
        assertEquals(List.of("Ann"), familyMembers());
        // No further screen starts within 2 s after that save.
        assertNull(TestEnv.nextStartedActivity(dashboard, 2000));
    }

    @Test
    public void authenticatesThePushAndOpensItsScreens() throws Exception {
        // A FIDO push with message id m1, given to the hub as an extra; the server records the
        // answer with that id and the Life app's DID.
        DecryptedMqttMessage push = DecryptedMqttMessage.fromMqttMessage(null,
                Map.of("id", "m1", "kind", "fido", "challenge", "c1", "domain", "shop.test"));
        Activity dashboard = dashboard(new Intent().putExtra(DecryptedMqttMessage.EXTRA, push));
        TestEnv.idleUntil(() -> server.fidoAnswers().size() == 1, WAIT_MS);
        assertEquals("m1", server.fidoAnswers().get(0).messageId);
        assertEquals(appDid, server.fidoAnswers().get(0).did);
        // Resumed again later, the dashboard does not answer the same push again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(dashboard);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(dashboard);
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, server.fidoAnswers().size());
        // The dashboard also registers for Pushy and stores the default wallet's account id under
        // wallet/address/<user DID>/<wallet name>.
        assertTrue(Pushy.isRegistered(dashboard));
        assertEquals(WalletCache.getInstance(dashboard).getAccountId(Constants.DEFAULT_WALLET_NAME), SharedPrefs.getInstance(dashboard)
                .getValue("wallet/address/" + userDid + "/" + Constants.DEFAULT_WALLET_NAME));

        dashboard.findViewById(R.id.floating_action_button).performClick();
        Intent scan = nextIntent(dashboard);
        assertEquals(LoginQRCodeActivity.class.getName(), scan.getComponent().getClassName());
        // The scan button opens LoginQRCodeActivity with openCamera set.
        assertTrue(scan.getBooleanExtra("openCamera", false));
        dashboard.findViewById(R.id.imgSettings).performClick();
        assertEquals(AppSettingsActivity.class.getName(), nextIntent(dashboard).getComponent().getClassName());
        NavigationView drawer = dashboard.findViewById(R.id.navigationView);
        // Map.of fixes no iteration order, so each drawer item is checked against the very next
        // started intent, not by position.
        Map<Integer, Class<?>> screens = Map.of(R.id.nav_clearnode, ConnectClearNodeActivity.class,
                R.id.nav_nodeapps, ClearNodeAppsActivity.class, R.id.nav_scanqr, LoginQRCodeActivity.class,
                R.id.nav_dw_apps, ClearAppsActivity.class, R.id.nav_digital_wallet, DashboardActivityDigitalWallet.class);
        for (Map.Entry<Integer, Class<?>> item : screens.entrySet()) {
            drawer.getMenu().performIdentifierAction(item.getKey(), 0);
            assertEquals(item.getValue().getName(), nextIntent(dashboard).getComponent().getClassName());
        }
    }

    /** A push that reaches the dashboard before the keys are restored is reported as not authenticated. */
    @Test
    public void reportsThePushItHasNoKeysFor() throws Exception {
        // With userKeys cleared, the dashboard started directly with the push shows the
        // fidoAuthFailed toast after a single idle of the main looper.
        GmPolicyApplication.getInstance().userKeys = null;
        DecryptedMqttMessage push = DecryptedMqttMessage.fromMqttMessage(null,
                Map.of("id", "m1", "kind", "fido", "challenge", "c1", "domain", "shop.test"));
        Activity dashboard = start(new Intent(GmPolicyApplication.getInstance(), DashboardActivity.class)
                .putExtra(DecryptedMqttMessage.EXTRA, push));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dashboard.getString(R.string.fidoAuthFailed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editsTheAge() throws Exception {
        // Added with avatar 3 and age 13 to 15, then edited to avatar 3 and above 16: the alias
        // stays Person-3 and the age tag becomes adult.
        Activity dashboard = addPerson(dashboard(new Intent()), "Bob", 3, R.id.btn_13_15);
        Activity member = openMember(dashboard, "Bob");
        member.findViewById(R.id.vwEditPerson).performClick();
        dashboard = chooseAvatarAndAge(next(member), 3, R.id.above16Btn);
        assertTrue(settings("Bob").containsAll(List.of("alias:Person-3", "age:adult")));

        // Opened again, the age screen has the saved age chosen.
        member = openMember(dashboard, "Bob");
        member.findViewById(R.id.vwEditPerson).performClick();
        Activity avatars = next(member);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Child 2 is avatar 3 again; the chosen age button is recognised by its white text colour.
        laidOut(avatars, R.id.avatarRv).getChildAt(2).performClick();
        TextView adult = next(avatars).findViewById(R.id.above16Btn);
        assertEquals(adult.getContext().getColor(R.color.white), adult.getCurrentTextColor());
    }

    @Test
    public void marksAsMe() throws Exception {
        Activity member = openMember(addPerson(dashboard(new Intent()), "Bob", 3, R.id.btn_13_15), "Bob");
        View setSelf = member.findViewById(R.id.vwSetSelf);
        setSelf.performClick();
        // Once the server has accepted, the set-self view is hidden, the toast names the person,
        // and the person's own member carries self:true.
        TestEnv.idleUntil(() -> setSelf.getVisibility() == View.GONE, WAIT_MS);
        assertEquals(member.getString(R.string.accountSelfSuccess, "Bob"), ShadowToast.getTextOfLatestToast());
        assertTrue(settings("Bob").contains("self:true"));
    }

    /** Opened with no person (no extras, or none of the person), the member screen offers no edit. */
    @Test
    public void offersNoEditWithoutAPerson() throws Exception {
        Intent noExtras = new Intent(GmPolicyApplication.getInstance(), FamilyMemberActivity.class);
        // Both a bare intent and one carrying only referredForClearGM lack a person, and each must
        // hide the edit and set-self views.
        for (Intent intent : List.of(noExtras, new Intent(noExtras).putExtra("referredForClearGM", true))) {
            Activity member = start(intent);
            assertEquals(View.GONE, member.findViewById(R.id.vwEditPerson).getVisibility());
            assertEquals(View.GONE, member.findViewById(R.id.vwSetSelf).getVisibility());
        }
    }

    @Test
    public void deletesAfterConfirming() throws Exception {
        Activity member = openMember(addPerson(dashboard(new Intent()), "Bob", 3, R.id.btn_13_15), "Bob");
        // Deletion runs only after the dialog's positive button; the member screen then returns to
        // the dashboard, the person's circle is gone, and the Family circle and the grid keep only
        // the self person.
        member.findViewById(R.id.vwDeletePerson).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity dashboard = next(member);
        assertNull(circle("Bob"));
        assertEquals(List.of("Ann"), familyMembers());
        assertEquals(List.of("Ann"), members(dashboard));
    }
}
