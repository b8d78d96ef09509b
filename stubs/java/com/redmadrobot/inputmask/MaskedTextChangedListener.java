/*
 * Reformats the field's text against the slot format after each edit, writes the result back, and
 * reports the filled flag and extracted value to the ValueListener.
 */
package com.redmadrobot.inputmask;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Stand-in for the input-mask library's MaskedTextChangedListener (the library is not on Maven
 * Central). Only the members the app calls. Format: [0] digit, [9] optional digit, [A] letter,
 * [a] optional letter, [_] letter or digit, [-] optional letter or digit, {x} a fixed char kept in
 * the extracted value, any other char a fixed char shown only.
 */
public class MaskedTextChangedListener implements TextWatcher, View.OnFocusChangeListener {

    public interface ValueListener {
        void onTextChanged(boolean maskFilled, String extractedValue);
    }

    private final String format;
    private final boolean autocomplete;
    private final EditText field;
    private final TextWatcher listener;
    private final ValueListener valueListener;
    private boolean formatting;

    public MaskedTextChangedListener(String format, boolean autocomplete, EditText field,
                                     TextWatcher listener, ValueListener valueListener) {
        this.format = format;
        this.autocomplete = autocomplete;
        this.field = field;
        this.listener = listener;
        this.valueListener = valueListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (listener != null) listener.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (listener != null) listener.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) return;
        StringBuilder shown = new StringBuilder();
        StringBuilder extracted = new StringBuilder();
        boolean filled = apply(s.toString(), shown, extracted);
        if (!shown.toString().equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), shown);
            formatting = false;
            // After a rewrite, this stub always moves the cursor to the end of the text, unlike
            // the library, which keeps the caret where the edit was made.
            field.setSelection(s.length());
        }
        if (listener != null) listener.afterTextChanged(s);
        if (valueListener != null) valueListener.onTextChanged(filled, extracted.toString());
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && autocomplete && field.getText().length() == 0) {
            field.setText("");
        }
    }

    /** Fills shown and extracted from the input; true when every required slot got a char. */
    private boolean apply(String input, StringBuilder shown, StringBuilder extracted) {
        int in = 0;
        boolean filled = true;
        for (int f = 0; f < format.length(); f++) {
            char c = format.charAt(f);
            if (c == '[' || c == ']') continue;
            boolean inSlot = isInBrackets(f);
            if (c == '{' || c == '}') continue;
            boolean kept = isInBraces(f);
            if (inSlot) {
                while (in < input.length() && !accepts(c, input.charAt(in))) in++;
                if (in < input.length()) {
                    shown.append(input.charAt(in));
                    extracted.append(input.charAt(in));
                    in++;
                } else if (c == '0' || c == 'A' || c == '_') {
                    filled = false;
                }
            } else if (in < input.length() || autocomplete && shown.length() > 0) {
                if (in < input.length() && input.charAt(in) == c) in++;
                if (in >= input.length() && !autocomplete) break;
                shown.append(c);
                if (kept) extracted.append(c);
            }
        }
        return filled;
    }

    private boolean isInBrackets(int index) {
        return format.lastIndexOf('[', index) > format.lastIndexOf(']', index - 1);
    }

    private boolean isInBraces(int index) {
        return format.lastIndexOf('{', index) > format.lastIndexOf('}', index - 1);
    }

    private static boolean accepts(char slot, char ch) {
        switch (slot) {
            case '0': case '9': return Character.isDigit(ch);
            case 'A': case 'a': return Character.isLetter(ch);
            default: return Character.isLetterOrDigit(ch);
        }
    }
}
