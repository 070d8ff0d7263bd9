/*
 * An EditText limited to digits and to six characters, which reports every edit from
 * afterTextChanged to the single listener set by setTextChangedListener. Whenever the text stands
 * at six characters, the listener also gets the complete code as a String.
 */
package com.cmic.mmnews.mycenter.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input for the six-digit SMS code: reports each change, and the whole code once six digits are
 * in.
 */
public class VerifyCodeView extends EditText {
    private static final int CODE_LENGTH = 6;
    private TextChangedListener listener;

    public interface TextChangedListener {
        void onTextChanged(CharSequence text);

        void onInputComplete(CharSequence text);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter cuts pasted text to six, so the length never passes CODE_LENGTH and
        // the equality check below can fire.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without a listener, edits pass unreported, and edits made before one is set are
                // not replayed.
                if (listener != null) {
                    listener.onTextChanged(s);
                    // Fires on every edit that leaves six digits, so replacing one digit of a full
                    // code reports the code again.
                    if (s.length() == CODE_LENGTH) {
                        listener.onInputComplete(s.toString());
                    }
                }
            }
        });
    }

    public void setTextChangedListener(TextChangedListener listener) {
        this.listener = listener;
    }

    public void clearInput() {
        // Goes through the watcher too, so the listener gets onTextChanged with empty text.
        setText("");
    }
}
