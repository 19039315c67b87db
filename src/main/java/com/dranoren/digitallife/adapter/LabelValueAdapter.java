/*
 * Shows label–value pairs as rows and, on a tap, runs the model's action: copy to clipboard, open
 * a link, compose an email, open the dialer, or run a web search. refresh swaps in a new list and
 * rebinds every row. Activity launches are posted through a Handler on the context's main looper,
 * so they run on the UI thread after the current event.
 */
package com.dranoren.digitallife.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.model.LabelValueModel;
import com.dranoren.digitallife.networking.BaseApplication;

import java.util.List;

public class LabelValueAdapter extends RecyclerView.Adapter<LabelValueAdapter.ViewHolder> {

    private final String TAG = "TransactionAdapter";

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The model from the last bind, which the click listener reads. It is set directly by
         * onBindViewHolder, and it is null before the holder's first bind.
         */
        LabelValueModel model;
        private final TextView lblLabel;
        private final TextView lblValue;

        public ViewHolder(View itemView) {
            super(itemView);
            lblLabel = itemView.findViewById(R.id.lblLabel);
            lblValue = itemView.findViewById(R.id.lblValue);
            itemView.setOnClickListener(v -> {
                // Any action value not listed in the switch does nothing.
                switch (model.getAction()) {
                    case copy:
                        copyToClipboard(model);
                        break;
                    case visit:
                        visitUrl(model);
                        break;
                    case email:
                        sendEmail(model);
                        break;
                    case call:
                        callNumber(model);
                        break;
                    case search:
                        internetSearch(model);
                        break;
                }
            });
        }
    }

    private final Context context;
    private List<LabelValueModel> detailsList;

    public LabelValueAdapter(Context context, List<LabelValueModel> details) {
        this.context = context;
        this.detailsList = details;
        Log.d(TAG, "Transaction detail initialized with " + details);
    }

    /**
     * Replaces the list reference without copying it, then rebinds every visible row.
     */
    public void refresh(List<LabelValueModel> details) {
        this.detailsList = details;
        notifyDataSetChanged();
        Log.d(TAG, "Transaction detail refreshed with " + details);
    }

    @Override
    public LabelValueAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_row, parent, false);
        return new LabelValueAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // Rows at positions beyond the list keep their previous text and model.
        if (this.detailsList != null && this.detailsList.size() > position ) {

            LabelValueModel model = detailsList.get(position);
            viewHolder.lblLabel.setText(model.getLabel());
            viewHolder.lblValue.setText(model.getValue());
            viewHolder.model  = model;
        }
    }

    @Override
    public int getItemCount() {
        return detailsList.size();
    }

    /**
     * The label becomes the clip's description and the value its text. A toast reports success, or
     * failure when no clipboard service is available.
     */
    private void copyToClipboard(LabelValueModel model) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        if (null != clipboard) {
            ClipData clipData = ClipData.newPlainText(model.getLabel(), model.getValue());
            clipboard.setPrimaryClip(clipData);
            BaseApplication.getInstance().threadSafeToast(context.getString(R.string.copiedToClipboard));
        } else {
            BaseApplication.getInstance().threadSafeToast(context.getString(R.string.copiedToClipboardFailed));
        }
    }

    private void visitUrl(LabelValueModel model) {
        Handler handler = new Handler(context.getMainLooper());
        Runnable runnable = () -> {
            // Opens the model's Uri, not its displayed value.
            Intent intent = new Intent(Intent.ACTION_VIEW, model.getUri());
            context.startActivity(intent);
        };
        handler.post(runnable);
    }

    private void sendEmail(LabelValueModel model) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // A bare "mailto:" limits the chooser to email apps. The recipient is supplied through the
        // extra instead of the Uri.
        emailIntent.setData(Uri.parse("mailto:"));
        // EXTRA_EMAIL is read as a String array of recipients
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{model.getValue()});
        // The model's extra fills the placeholder in the subject resource.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(context.getString(R.string.assetDetailsEmailSubject), model.getExtra()));

        // Launches only when some app can handle the intent. Otherwise the tap does nothing and
        // shows no message.
        if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(() -> context.startActivity(emailIntent));
        }
    }

    private void callNumber(LabelValueModel model) {
        // ACTION_DIAL fills in the dialer with the value as a tel: number and does not place the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", model.getValue(), null));
        Handler handler = new Handler(context.getMainLooper());
        handler.post(() -> context.startActivity(intent));
    }

    private void internetSearch(LabelValueModel model) {
        // The extra is split on commas and joined with '+' to form the query. For example,
        // "red,car" becomes "red+car".
        String[] pieces = model.getExtra().split(",");
        String joined = String.join("+", pieces);
        Uri uri = Uri.parse(String.format("https://duckduckgo.com/?q=%s", joined));
        Handler handler = new Handler(context.getMainLooper());
        handler.post(() -> context.startActivity(new Intent(Intent.ACTION_VIEW, uri)));
    }
}
