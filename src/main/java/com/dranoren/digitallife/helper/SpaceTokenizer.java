/*
 * Splits MultiAutoCompleteTextView input into space-separated words, so completion applies to the
 * word at the cursor and each chosen completion is followed by a space.
 */
package com.dranoren.digitallife.helper;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

public class SpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        // Walks back to just after the previous space, then skips any spaces up to the cursor. For
        // example "foo ba" with the cursor at 6 gives a start of 4.
        int i = cursor;

        while (i > 0 && text.charAt(i - 1) != ' ') {
            i--;
        }
        while (i < cursor && text.charAt(i) == ' ') {
            i++;
        }

        return i;
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        // The end is the first space at or after the cursor, or the text length when there is
        // none.
        int i = cursor;
        int len = text.length();

        while (i < len) {
            if (text.charAt(i) == ' ') {
                return i;
            } else {
                i++;
            }
        }
        return len;
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {
        int i = text.length();
        while (i > 0 && text.charAt(i - 1) == ' ') {
            i--;
        }
        if (i > 0 && text.charAt(i - 1) == ' ')
            return text;
        else {
            // Spans from the completion are copied onto the new string, so styled suggestions keep
            // their formatting after the space is added.
            if (text instanceof Spanned) {
                SpannableString sp = new SpannableString(text + " ");
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
                return sp;
            }
            else {
                return text + " ";
            }
        }
    }
}
