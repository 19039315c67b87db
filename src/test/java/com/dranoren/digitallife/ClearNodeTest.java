/*
 * Drives the ClearNODE connect screen and the node-apps screens under Robolectric against a
 * ClearNodeServer and a HomeServer, both started before every test and stopped after it. Each test
 * signs in through TestEnv first. It then pairs either by feeding scanned codes back to the
 * connect screen as scanner activity results, or by calling the app's API directly. Assertions
 * then read both sides: the host and keys the app saved, and what the node and home server
 * recorded.
 */
package com.dranoren.digitallife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.activity.ClearCoinSettingsActivity;
import com.dranoren.digitallife.activity.ClearCoinStatusActivity;
import com.dranoren.digitallife.activity.ClearKeysSettingsActivity;
import com.dranoren.digitallife.activity.ClearKeysStatusActivity;
import com.dranoren.digitallife.activity.ClearNodeAppsActivity;
import com.dranoren.digitallife.activity.ClearShareSettingsActivity;
import com.dranoren.digitallife.activity.ClearShareStatusActivity;
import com.dranoren.digitallife.activity.ConnectClearNodeActivity;
import com.dranoren.digitallife.family.DashboardActivity;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.digitallife.networking.ClearNode;
import com.google.android.material.navigation.NavigationView;
import com.google.zxing.client.android.Intents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.ClearNodeServer;
import standin.HomeServer;

/** J24 pairing with a ClearNODE and J25 its apps, against the node and home-server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ClearNodeTest {
    /**
     * Started in setUp and kept so that tearDown can stop them; each test gets its own pair.
     */
    private HomeServer home;
    private ClearNodeServer node;

    @Before
    public void setUp() throws Exception {
        // Home server first, then the node, then sign-in; tearDown stops them in reverse order.
        home = TestEnv.startHomeServer();
        node = TestEnv.startClearNode();
        TestEnv.signIn();
    }

    @After
    public void tearDown() {
        // JUnit runs this after each test, whether it passed or failed.
        node.stop();
        home.stop();
    }

    /** Scans the OYN and the one-time code as zxing hands them back, then taps Connect. */
    private static ConnectClearNodeActivity scanAndConnect(Intent intent, String oyn, String otpQr) {
        // setup() runs create, start and resume, so the screen is showing before its scan areas
        // are tapped; the button is tapped only once it is visible, waiting up to 5 s, and the
        // caller waits for the outcome.
        ConnectClearNodeActivity activity = Robolectric.buildActivity(ConnectClearNodeActivity.class, intent).setup().get();
        scan(activity, R.id.layout_oyn_code, oyn);
        scan(activity, R.id.layout_otp_qr, otpQr);
        TestEnv.idleUntil(() -> activity.findViewById(R.id.btnConnectNode).getVisibility() == View.VISIBLE, 5000);
        activity.findViewById(R.id.btnConnectNode).performClick();
        return activity;
    }

    /**
     * Tapping the area should start a scanner activity; that intent is taken from the shadow and
     * answered with RESULT_OK and the contents under zxing's Intents.Scan.RESULT extra, the shape
     * a real scan returns.
     */
    private static void scan(Activity activity, int area, String contents) {
        activity.findViewById(area).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, contents));
    }

    /** From the family drawer: two scanned codes pair the phone with the node, and the dashboard opens. */
    @Test
    public void pairsFromTheDrawer() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        NavigationView drawer = dashboard.findViewById(R.id.navigationView);
        // The drawer item is fired through its menu, which needs no tap on a laid-out view.
        drawer.getMenu().performIdentifierAction(R.id.nav_clearnode, 0);
        Intent connect = TestEnv.nextStartedActivity(dashboard, 5000);
        assertEquals(ConnectClearNodeActivity.class.getName(), connect.getComponent().getClassName());

        // The intent the dashboard started is passed on, so the connect screen gets the same
        // extras it would in the app.
        ConnectClearNodeActivity activity = scanAndConnect(connect, node.getOyn(), node.getOtpQr());
        Intent next = TestEnv.nextStartedActivity(activity, 10000);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // After pairing, the saved host is the loopback address, the node's owner DID matches the
        // app's ClearNode keys, the node DID matches the master keys, and the home server holds a
        // basekeys app key for com.clearnode.
        assertEquals("127.0.0.1", BaseApplication.getClearNodeHost());
        assertEquals(ClearNode.getClearNodeKeys().getDid(), node.getOwnerDid());
        assertEquals(ClearNode.getClearNodeMasterKeys(null).getDid(), node.getNodeDid());
        assertNotNull(home.findAppKey("com.clearnode", "basekeys"));
        TestEnv.assertNotLogged(node.getOyn(), node.getOtpQr());
    }

    /** A one-time code the node doesn't show: the connect task fails and nothing is paired. */
    @Test
    public void wrongOneTimeCodeFails() throws Exception {
        // A null intent opens the connect screen with no extras; the one-time value differs from
        // node.getOtpQr() but keeps its comma-separated form.
        ConnectClearNodeActivity activity = scanAndConnect(null, node.getOyn(), "000000x,127.0.0.1");
        // The failure toast is the task description string with " Failed" appended; the wait polls
        // the latest toast for up to 10 s.
        String failed = activity.getString(R.string.oynSyncNodeTaskDescription) + " Failed";
        TestEnv.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(node.getOwnerDid());
    }

    /** Apps list → ClearSHARE status as the node reports it → a setting saved on the node and loaded again. */
    @Test
    public void showsAndSetsClearShare() {
        // Pairs through the API instead of the screens: the host is saved first, then the part of
        // the OTP QR value before the comma is sent as the code, and the callback's success is
        // stored for idleUntil to poll.
        Activity apps = Robolectric.buildActivity(ClearNodeAppsActivity.class).setup().get();
        BaseApplication.saveClearNodeHost("127.0.0.1");
        AtomicBoolean paired = new AtomicBoolean();
        BaseApplication.getInstance().getApi().connectClearNode(apps, node.getOtpQr().split(",")[0], response -> {
            paired.set(response.isSuccess());
            return null;
        });
        TestEnv.idleUntil(paired::get, 10000);
        // The 5 passed here reappears in the status text below, against the total of 50 the node
        // reports.
        node.rent(5);

        RecyclerView list = apps.findViewById(R.id.rvNodeApps);
        // Six cards: positions 0 and 1 open the ClearSHARE status and settings screens, and 2 to 5
        // open the screens checked in the loop at the end.
        assertEquals(6, list.getAdapter().getItemCount());
        // getNextStartedActivity only hands back the intent, so each screen is built by hand from
        // it.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardApp).performClick();
        Intent statusIntent = shadowOf(apps).getNextStartedActivity();
        assertEquals(ClearShareStatusActivity.class.getName(), statusIntent.getComponent().getClassName());
        Activity status = Robolectric.buildActivity(ClearShareStatusActivity.class, statusIntent).setup().get();
        TextView space = status.findViewById(R.id.lblSpace);
        // The label stays empty until the node's status arrives, so non-empty text marks the end
        // of the load.
        TestEnv.idleUntil(() -> space.getText().length() > 0, 10000);
        assertEquals("5 of 50 GB rented out", space.getText().toString());
        assertEquals(status.getString(R.string.clearShareDisabled), ((TextView) status.findViewById(R.id.lblSharing)).getText().toString());
        ViewGroup log = status.findViewById(R.id.layoutLog);
        assertEquals(2, log.getChildCount());
        // Two log rows, the first of them the pairing entry naming a did:dlt DID.
        assertTrue(((TextView) log.getChildAt(0)).getText().toString().startsWith("Paired with did:dlt:"));

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cardApp).performClick();
        Intent settingsIntent = shadowOf(apps).getNextStartedActivity();
        assertEquals(ClearShareSettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(ClearShareSettingsActivity.class, settingsIntent).setup().get();
        SeekBar disk = settings.findViewById(R.id.sbMaxDiskSpace);
        // Waiting until the bar shows the node's value of 50 makes sure the load has finished
        // before the test changes it.
        TestEnv.idleUntil(() -> disk.getProgress() == 50, 10000);
        disk.setProgress(120);
        settings.findViewById(R.id.btnSaveSettings).performClick();
        // The save is confirmed on the node: its stored maxDiskSpace option becomes 120.
        TestEnv.idleUntil(() -> node.getOptions().get("maxDiskSpace").getAsInt() == 120, 10000);

        // A fresh screen built from the same intent loads from the node again, so "120 GB" here
        // shows that the value went to the node and came back.
        Activity again = Robolectric.buildActivity(ClearShareSettingsActivity.class, settingsIntent).setup().get();
        TextView diskLabel = again.findViewById(R.id.lblMaxDiskSpace);
        TestEnv.idleUntil(() -> "120 GB".equals(diskLabel.getText().toString()), 10000);

        // ClearCOIN and ClearKEYS cards open their (empty) screens.
        List<Class<?>> others = Arrays.asList(ClearCoinStatusActivity.class, ClearCoinSettingsActivity.class,
                ClearKeysStatusActivity.class, ClearKeysSettingsActivity.class);
        // Position p opens others.get(p − 2), e.g. position 4 opens ClearKeysStatusActivity; each
        // screen is only set up, to check that it starts.
        for (int position = 2; position < 6; position++) {
            list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cardApp).performClick();
            Intent intent = shadowOf(apps).getNextStartedActivity();
            assertEquals(others.get(position - 2).getName(), intent.getComponent().getClassName());
            Robolectric.buildActivity(others.get(position - 2).asSubclass(Activity.class), intent).setup();
        }
    }
}
