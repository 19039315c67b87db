/*
 * Shows the paired ClearNODE's apps in a two-column grid. The three entries, ClearSHARE, ClearCOIN
 * and ClearKEYS, each carry a name constant, package name, icon and the port that app uses, and
 * NodeAppsAdapter receives them in that order.
 */
package com.dranoren.digitallife.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.adapter.NodeAppsAdapter;
import com.dranoren.digitallife.helper.ClearNodeApp;

import java.util.Arrays;
import java.util.List;

/**
 * The apps of the paired ClearNODE, a status card and a settings card for each.
 */
public class ClearNodeAppsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_node_apps);
        toolbar();
        displayHideTitle();
        ((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.nodeAppsTitle);

        // Arrays.asList gives a fixed-size list, so the set of apps and their order are fixed
        // here.
        List<ClearNodeApp> apps = Arrays.asList(
                new ClearNodeApp(ClearNodeApp.CLEARSHARE, ClearNodeApp.CLEARSHARE_PACKAGE_NAME, R.drawable.ic_clearapps, ClearNodeApp.CLEARSHARE_PORT),
                new ClearNodeApp(ClearNodeApp.CLEARCOIN, ClearNodeApp.CLEARCOIN_PACKAGE_NAME, R.drawable.ic_clear_wallet, ClearNodeApp.CLEARCOIN_PORT),
                new ClearNodeApp(ClearNodeApp.CLEARKEYS, ClearNodeApp.CLEARKEYS_PACKAGES_NAME, R.drawable.ic_id, ClearNodeApp.CLEARKEYS_PORT));
        RecyclerView list = findViewById(R.id.rvNodeApps);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        list.setAdapter(new NodeAppsAdapter(this, apps));
    }
}
