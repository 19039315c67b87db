/*
 * Lists apps in a three-column grid, where each item carries a display name, an icon and a package
 * name for ClearAppAdapter. Two entries are always added, and eight more only when the app_name
 * string equals the literal checked in onCreate. The back arrow closes the screen.
 */
package com.dranoren.digitallife.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.adapter.ClearAppAdapter;
import com.dranoren.digitallife.databinding.ActivityClearAppsBinding;
import com.dranoren.digitallife.helper.ClearAppData;

import java.util.ArrayList;

public class ClearAppsActivity extends AppCompatActivity {

    private ActivityClearAppsBinding binding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityClearAppsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());



        // findViewById works here because setContentView has already installed the binding's root.
        RecyclerView clearAppRv = findViewById(R.id.clearAppRV);

        ArrayList<ClearAppData> list = new ArrayList<>();
        // This app's entry uses the running application's package name; the second entry takes its
        // name and package from string resources.
        list.add(new ClearAppData(getString(R.string.app_name), R.drawable.ic_clearlife_app_logo, getApplication().getPackageName()));
        list.add(new ClearAppData(getString(R.string.payAppName), R.drawable.ic_clearpay_icon, getString(R.string.payAppPackageName)));

        // Compares the app_name string resource with a literal, so the extra entries depend only
        // on that string's value.
        if (getString(R.string.app_name).equals("com.dranoren.digitallife")) {
            list.add(new ClearAppData("ClearAPPS", R.drawable.ic_clearapps, "com.dranoren.marketplace"));
            list.add(new ClearAppData("ClearCARE", R.drawable.ic_care, "software.clear.clearcare"));
            list.add(new ClearAppData("ClearCommunity", R.drawable.ic_clearcommunity, "com.dranoren.community"));
            list.add(new ClearAppData("ClearID", R.drawable.ic_id, "com.clearid"));
            list.add(new ClearAppData("ClearNAMES", R.drawable.ic_clearnames, "com.dranoren.clearnames"));
            list.add(new ClearAppData("ClearNOTES", R.drawable.ic_clearnotes, "com.dranoren.clearnotes"));
            list.add(new ClearAppData("ClearSIGNAL", R.drawable.ic_clearsignal, "com.dranoren.clearsignal"));
            list.add(new ClearAppData("ClearWEB", R.drawable.ic_clearweb, "com.dranoren.clearweb"));
        }

        ClearAppAdapter clearAppAdapter = new ClearAppAdapter(list, this);
        clearAppRv.setLayoutManager(new GridLayoutManager(this, 3));
        clearAppRv.setAdapter(clearAppAdapter);

        // The back arrow simply finishes the activity.
        binding.backArrow.setOnClickListener( view -> {
            finish();
        });

    }

}
