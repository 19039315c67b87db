/*
 * Edits an array of NotificationField values, one row per field, by building an input control
 * suited to each field's type. Binding sets the name and description labels, points the holder at
 * the field and rebuilds the row's dynamic control inside its container layout. Text and number
 * fields get an EditText, and booleans get a SwitchCompat. Their listeners write user changes back
 * into the field through setActualValue, so getFields returns the same field objects carrying the
 * edited values. refresh swaps in a new array and redraws every row.
 */
package com.dranoren.digitallife.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.R;
import com.dranoren.dlt.NotificationField;
import com.dranoren.dlt.NotificationFieldType;

public class NotificationFieldsAdapter extends RecyclerView.Adapter<NotificationFieldsAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held by reference: the field objects that listeners update are the ones the caller passed
     * in.
     */
    private NotificationField[] fields;

    public NotificationFieldsAdapter(Context context, NotificationField[] fields) {
        this.fields = fields;
        this.context = context;
    }

    public void refresh(NotificationField[] value) {
        this.fields = value;
        // A full data-set change is reported because the new array may differ in length and in
        // content at every position.
        this.notifyDataSetChanged();
    }

    public NotificationField[] getFields() {
        return this.fields;
    }

    @NonNull
    @Override
    public NotificationFieldsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.notification_layout_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationFieldsAdapter.ViewHolder holder, int position) {
        // Bind the data for the item at the given position.
        if (fields != null && fields.length > position) {
            NotificationField field = fields[position];

            holder.lblFieldName.setText(field.getName());
            holder.lblFieldDesc.setText(field.getDesc());
            // The field must be assigned before createDynamicView, which reads its type and
            // default value.
            holder.field = field;
            holder.createDynamicView();
        }
    }

    @Override
    public int getItemCount() {
        return this.fields.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView lblFieldName;
        private final TextView lblFieldDesc;
        private final LinearLayout layout;
        /**
         * The control currently placed in the container layout, or null before the holder's first
         * bind.
         */
        private View dynamic;
        private NotificationField field;

        private EditText getDynamicAsEditable() {
            return ((EditText) dynamic);
        }

        private SwitchCompat getDynamicAsSwitch() {
            return ((SwitchCompat) dynamic);
        }

        public void createDynamicView() {
            // A recycled holder still carries the control of its previous field.
            if (dynamic != null) {
                layout.removeView(dynamic);
            }

            switch (field.getType()) {
                case STRING:
                    dynamic = new EditText(context);
                    getDynamicAsEditable().setText(field.getDefaultValue());
                    break;

                case INTEGER:
                case FLOAT:
                    dynamic = new EditText(context);
                    // Both number types use the numeric keyboard. FLOAT ORs in
                    // TYPE_NUMBER_FLAG_DECIMAL to allow a decimal point, while INTEGER ORs in 0
                    // and keeps whole numbers only.
                    getDynamicAsEditable().setInputType(InputType.TYPE_CLASS_NUMBER
                            | (field.getType() == NotificationFieldType.FLOAT ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0));
                    getDynamicAsEditable().setText(field.getDefaultValue());
                    break;

                case BOOL:
                    dynamic = new SwitchCompat(context);
                    // Only the exact string "true" starts the switch checked; any other default,
                    // such as "True" or "1", starts it unchecked.
                    getDynamicAsSwitch().setChecked(field.getDefaultValue().equals("true"));
                    // The listener is attached after setChecked, so applying the default writes no
                    // actual value; only a user toggle does.
                    getDynamicAsSwitch().setOnCheckedChangeListener((buttonView, isChecked) -> field.setActualValue(isChecked ? "true" : "false"));
                    break;
            }

            if (field.getType() != NotificationFieldType.BOOL) {
                // This watcher is also added after setText, so only edits made after binding reach
                // setActualValue, and each edit stores the whole current text.
                getDynamicAsEditable().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        field.setActualValue(s.toString());
                    }
                });
            }

            // The new control is appended after the container's existing children.
            layout.addView(dynamic);
        }

        public ViewHolder(View itemView) {
            super(itemView);

            lblFieldName = itemView.findViewById(R.id.lblFieldName);
            lblFieldDesc = itemView.findViewById(R.id.lblFieldDesc);
            layout = itemView.findViewById(R.id.layoutDynamicControls);
        }
    }
}
