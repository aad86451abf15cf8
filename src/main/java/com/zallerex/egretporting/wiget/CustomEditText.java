/*
 * An AppCompatEditText that passes each pre-IME key event to an optional listener before normal
 * handling. This lets a host react to keys such as Back before the soft keyboard consumes them.
 */
package com.zallerex.egretporting.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {
    OnKeyPreImeListener mOnKeyPreImeListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (mOnKeyPreImeListener != null) {
            mOnKeyPreImeListener.onKeyPreIme(keyCode, event);
        }
        // The listener cannot consume the event; the superclass result is always returned.
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * This interface is package-private, so only classes in this package can implement it.
     */
    interface OnKeyPreImeListener {
        void onKeyPreIme(int keyCode, KeyEvent event);
    }

    public void setOnKeyPreImeListener(OnKeyPreImeListener onKeyPreImeListener) {
        mOnKeyPreImeListener = onKeyPreImeListener;
    }
}
