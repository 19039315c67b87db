/*
 * Formats an amount EditText with grouping separators as the user types and reports the parsed
 * amount to an ITransactionHandler. It also shows the amount times price in up to two TextViews.
 * afterTextChanged detaches itself while rewriting the text, so its own setText calls do not
 * re-enter it, and reattaches at the end, including after an exception. The separator strings come
 * from the default locale's DecimalFormat symbols and are static, so all instances share the
 * values set by the latest constructor.
 */
package com.dranoren.digitallife.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.dranoren.digitallife.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ThousandSeparatorTextWatcher implements TextWatcher
{
    private final EditText editText;
    private final TextView tvUsdAmount;
    private final TextView tvReceiving;
    private final float price;
    private final DecimalFormat df;
    /**
     * Distance from the cursor to the end of the text, measured before the edit. It lets the
     * cursor be placed the same distance from the end after separators are added or removed.
     */
    private int cursorPosition;
    private static  String thousandSeparator, decimalMarker;
    private ITransactionHandler iTransactionHandler;

    public ThousandSeparatorTextWatcher(ITransactionHandler iTransactionHandler, final EditText editText, final TextView usdAmountTextView, TextView receivingTextView, float txPrice) {
        this.iTransactionHandler = iTransactionHandler;
        this.editText = editText;
        this.tvUsdAmount = usdAmountTextView;
        this.tvReceiving = receivingTextView;
        this.price = txPrice;
        // df is only read for its locale symbols. Its pattern is never used to format the amount.
        this.df = new DecimalFormat("#,###.##");
        df.setDecimalSeparatorAlwaysShown(true);
        thousandSeparator = Character.toString(df.getDecimalFormatSymbols().getGroupingSeparator());
        decimalMarker = Character.toString(df.getDecimalFormatSymbols().getDecimalSeparator());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        cursorPosition = editText.getText().toString()
                .length() - editText.getSelectionStart();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        try {
            editText.removeTextChangedListener(this);
            String value =  editText.getText().toString();
            if (!value.equals("")) {
                // A leading decimal marker gets a "0" in front, so ".5" parses as 0.5. With ','
                // grouping, "1,234.5" becomes "1234.5", which parses as 1234.5.
                iTransactionHandler.onAmountChanged(Double.parseDouble(getOriginalString(value.startsWith(decimalMarker) ? "0" + value : value)));

                if (value.startsWith(decimalMarker)) {
                    editText.setText("0" + decimalMarker);
                }
                if (value.startsWith("0") && ! value.startsWith("0"+decimalMarker)) {

                    int idx = 0;
                    while(idx < value.length() && value.charAt(idx) == '0')
                        idx++;

                    String strCleared = Character.toString(value.charAt(0));
                    if(idx != 0)
                        strCleared = value.charAt(0) + value.substring(idx);

                    editText.setText(strCleared);
                }
                String plainAmount = getOriginalString(editText.getText().toString());
                String usdAmount = getDecimalFormattedString(plainAmount);
                // The text is stripped and then regrouped, so "12345" becomes "12,345".
                editText.setText(usdAmount);

                // A price of 1 reuses the typed amount. Otherwise the float product goes through
                // BigDecimal.toPlainString to avoid exponent notation. For example "1000" at price
                // 2 gives "2000.0", shown as "2,000.0".
                usdAmount = getDecimalFormattedString(this.price==1?plainAmount:new BigDecimal(String.valueOf(Float.parseFloat(plainAmount) * this.price)).toPlainString());
                if (tvReceiving != null) tvReceiving.setText(usdAmount);
                if (tvUsdAmount != null) tvUsdAmount.setText(usdAmount);
                editText.setSelection(editText.getText().toString().length());
            } else {
                // Empty input reports 0.0 and shows the zero-balance string instead of a formatted
                // amount.
                iTransactionHandler.onAmountChanged(0.0);
                if (tvReceiving != null) tvReceiving.setText(R.string.walletZeroBalance);
                if (tvUsdAmount != null) tvUsdAmount.setText(R.string.walletZeroBalance);
            }

            // This overrides the end-of-text selection above by restoring the pre-edit distance
            // from the end.
            editText.setSelection(editText.getText().toString()
                    .length() - cursorPosition);
            editText.addTextChangedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            editText.addTextChangedListener(this);
        }
    }

    /**
     * Groups the integer part from the right, adding a separator after every three digits but
     * never before the first one. For example "1234567.8" gives "1,234,567.8". Input with more
     * than one '.' does not split into two parts, so the whole string is grouped as an integer.
     */
    private static String getDecimalFormattedString(String value) {
        // Splits on the '.' of getOriginalString's form. A trailing '.' gives an empty fraction.
        String[] splitValue = value.split("\\.", -1);
        String beforeDecimal = value;
        String afterDecimal = null;
        String finalResult = "";

        if (splitValue.length == 2) {
            beforeDecimal = splitValue[0];
            afterDecimal = splitValue[1];
        }

        int count = 0;
        for (int i = beforeDecimal.length() - 1; i >= 0; i--) {
            finalResult = beforeDecimal.charAt(i) + finalResult;
            count++;
            if (count == 3 && i > 0) {
                finalResult = thousandSeparator + finalResult;
                count = 0;
            }
        }

        if (afterDecimal != null)
            finalResult = finalResult + decimalMarker + afterDecimal;

        return finalResult;
    }

    public static String getOriginalString(String formatted) {
        // Grouping separators are removed and the decimal marker becomes '.', which parseDouble reads.
        return formatted.replace(thousandSeparator, "").replace(decimalMarker, ".");
    }
}
