/*
 * Lists devices from the policy hierarchy, one row per device, showing only the name and always
 * hiding the busy indicator on bind. It also has a helper that turns a per-device long stored in
 * shared preferences into a three-way Boolean.
 */
package com.dranoren.digitallife.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.family.PolicyHierarchy;
import com.dranoren.dlt.SharedPrefs;

import java.util.List;

public class DevicesAdapter extends RecyclerView.Adapter<DevicesAdapter.ViewHolder> {
    private static final String TAG = "DevicesAdapter";
    /**
     * Format pattern whose %s is the device id. For example, "d1" gives "device/update-status/d1".
     */
    public static final String DEVICE_UPDATE_STATUS_PREFS_KEY = "device/update-status/%s";

    private Activity context;
    private List<PolicyHierarchy> devices;

    public DevicesAdapter(Activity context, List<PolicyHierarchy> devices) {
        this.devices = devices;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_device_row, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Three-way result: a positive stored value gives true, a negative one gives false, and zero
     * gives null. Callers must check for null before unboxing.
     */
    private Boolean getDeviceSavedStatus(String did) {
        SharedPrefs sPrefs = SharedPrefs.getInstance(context.getApplicationContext());
        String preferenceKey = String.format(DEVICE_UPDATE_STATUS_PREFS_KEY, did);
        long result = sPrefs.getLong(preferenceKey);

        if (result > 0) {
            return true;
        } else if (result < 0) {
            return false;
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        PolicyHierarchy model = devices.get(position);
        viewHolder.deviceNameTv.setText(model.getName());
        // Hidden on every bind so that a recycled holder never keeps a visible busy icon.
        viewHolder.busyIV.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView busyIV;
        private TextView deviceNameTv;
        private TextView deviceStatusTv;
        /**
         * The device id is stored on the holder through setDid and read back through getDid.
         */
        private String did;

        void setDid(String did) {
            this.did = did;
        }

        String getDid() {
            return this.did;
        }

        ViewHolder(View view) {
            super(view);

            busyIV = view.findViewById(R.id.busyIV);
            deviceNameTv = view.findViewById(R.id.deviceNameTv);
            deviceStatusTv = view.findViewById(R.id.deviceStatusTv);

        }
    }
}
