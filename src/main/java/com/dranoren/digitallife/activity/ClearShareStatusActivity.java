/*
 * Shows what ClearSHARE on the paired ClearNODE reports: whether sharing is on, the used versus
 * shared space, and one row for each log line. Without a paired host it shows that message and
 * makes no request. Otherwise it shows a spinner, asks ClearShareApi for the status, and fills the
 * views on the UI thread once the answer arrives.
 */
package com.dranoren.digitallife.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.databinding.LogEntryRowBinding;
import com.dranoren.digitallife.helper.ClearNodeApp;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.digitallife.networking.ClearNode;
import com.dranoren.digitallife.networking.ClearShareApi;

/**
 * What ClearSHARE on the paired ClearNODE reports: whether it rents out storage, how much of it is
 * taken, and its log.
 */
public class ClearShareStatusActivity extends BaseActivity {

    private TextView lblSharing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clearshare_status);
        toolbar();
        displayHideTitle();
        ((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.clearShareStatusTitle);
        lblSharing = findViewById(R.id.lblSharing);

        String host = BaseApplication.getClearNodeHost();
        if (host == null) {
            lblSharing.setText(R.string.clearNodeNotPaired);
            return;
        }
        View loading = findViewById(R.id.pbLoading);
        loading.setVisibility(View.VISIBLE);
        // The spinner is hidden for both outcomes. A null status shows the unreachable text and
        // leaves the space and log views untouched.
        new ClearShareApi(ClearNode.getClearNodeKeys(), host, ClearNodeApp.CLEARSHARE_PORT).getClearShareStatus(status -> {
            runOnUiThread(() -> {
                loading.setVisibility(View.GONE);
                if (status == null) {
                    lblSharing.setText(R.string.clearShareUnreachable);
                    return;
                }
                lblSharing.setText(status.isEnabled() ? R.string.clearShareEnabled : R.string.clearShareDisabled);
                ((TextView) findViewById(R.id.lblSpace)).setText(getString(R.string.clearShareSpace, status.getUsedSpace(), status.getSharedSpace()));
                LinearLayout log = findViewById(R.id.layoutLog);
                for (String line : status.getLog()) {
                    // Inflating with attachToParent true appends each row to layoutLog, one row
                    // for each log line, in the order given.
                    LogEntryRowBinding.inflate(getLayoutInflater(), log, true).lblLogEntry.setText(line);
                }
            });
            return null;
        });
    }
}
