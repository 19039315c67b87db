/*
 * Robolectric tests of two screens: the apps list, whose tiles start a web page or, once a
 * marketplace package is installed, that marketplace's details screen, and the videos list, which
 * loads the tapped row's video into a VideoView. The tile helper lays a list out before taking a
 * view holder, so rows exist to click.
 */
package com.dranoren.digitallife.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClearAppsTest {

    /** J38: each tile opens the store page (installed) or the download page (missing), or the marketplace; only installed ones are marked. */
    @Test
    public void tilesOpenStorePagesOrTheMarketplace() {
        ClearAppsActivity activity = Robolectric.buildActivity(ClearAppsActivity.class).setup().get();
        RecyclerView tiles = activity.findViewById(R.id.clearAppRV);
        // Two tiles are expected: the first for an installed app, the second for one that is not.
        assertEquals(2, tiles.getAdapter().getItemCount());
        assertEquals("UtahLIFE", ((TextView) tile(tiles, 0).findViewById(R.id.clearAppName)).getText().toString());

        tile(tiles, 0).performClick();
        assertEquals("https://apps.example/app/com.dranoren.utahlife",
                shadowOf(activity).getNextStartedActivity().getDataString());
        tile(tiles, 1).performClick();
        assertEquals("https://apps.example/app/download/com.dranoren.clearpay",
                shadowOf(activity).getNextStartedActivity().getDataString());

        PackageInfo marketplace = new PackageInfo();
        marketplace.packageName = "com.dranoren.marketplace";
        // Installing the marketplace package changes where the same tile goes: it now opens the
        // marketplace's details screen with the package name as an extra.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(marketplace);
        tile(tiles, 1).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dranoren.marketplace.ui.details.DetailsActivity", details.getComponent().getClassName());
        assertEquals("com.dranoren.clearpay", details.getStringExtra("INTENT_PACKAGE_NAME"));

        // a card that showed an installed app, reused for one not installed, shows no overlay
        RecyclerView.ViewHolder installed = tiles.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, installed.itemView.findViewById(R.id.installedOverlay).getVisibility());
        // Binding position 1 into position 0's holder checks that bind also hides the overlay, not
        // only shows it.
        tiles.getAdapter().bindViewHolder(installed, 1);
        assertEquals(View.GONE, installed.itemView.findViewById(R.id.installedOverlay).getVisibility());
    }

    /** The videos screen loads the first video, and a tap on another row loads that one. */
    @Test
    public void videosPlayTheChosenRow() {
        ClearVideosActivity activity = Robolectric.buildActivity(ClearVideosActivity.class).setup().get();
        // Runs the pending main-looper work, so the first video is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = activity.findViewById(R.id.rvAvailableVideos);
        assertEquals("https://videos.example/id.mp4",
                shadowOf((android.widget.VideoView) activity.findViewById(R.id.videoView)).getVideoURIString());
        tile(rows, 2).performClick();
        assertEquals("https://videos.example/gm.mp4",
                shadowOf((android.widget.VideoView) activity.findViewById(R.id.videoView)).getVideoURIString());
    }

    private static android.view.View tile(RecyclerView list, int position) {
        // Measures and lays the list out at 1080 by 1920 so its view holders are attached; without
        // a layout findViewHolderForAdapterPosition gives null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
