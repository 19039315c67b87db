/*
 * Accordion of FAQ rows in which at most one answer is open. selectedPosition holds the open row,
 * or -1 when none is open. A tap updates it and rebinds every row, and each bind sets the answer's
 * visibility and the arrow icon from it.
 */
package com.dranoren.digitallife.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.R;

public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView answerTv;
        private ImageView imageView;

        public ViewHolder( View view) {
            super(view);
            answerTv = view.findViewById(R.id.answerTv);
            imageView = view.findViewById(R.id.imageView);
            view.setOnClickListener(v -> {
                // The choice is made from the tapped row's current answer visibility. If visible,
                // this is the open row, so it is closed. Otherwise it opens, and the rebind closes
                // whichever row was open before.
                if (answerTv.getVisibility()==View.VISIBLE) {
                    answerTv.setVisibility(View.GONE);
                    selectedPosition = -1;
                    notifyDataSetChanged();
                } else {
                    selectedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * -1 never equals a real position, so every answer starts closed.
     */
    private int selectedPosition = -1;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (position==selectedPosition) {
            holder.answerTv.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(R.drawable.ic_keyboard_arrow_up_black);
        } else {
            holder.answerTv.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.ic_keyboard_arrow_down_black);
        }
    }

    @Override
    public int getItemCount() {
        // Always ten rows. Binding sets no text, so row content comes from the layout itself.
        return 10;
    }
}
