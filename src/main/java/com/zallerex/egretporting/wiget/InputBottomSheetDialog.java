/*
 * A bottom sheet dialog holding a single text input. When it is shown, it focuses the input and
 * asks for the soft keyboard. Pressing Done on the keyboard or the finish button passes the typed
 * text to the listener and cancels the dialog. Back, seen before the keyboard handles it, cancels
 * without reporting text. The listener is optional and is read at the moment Done happens.
 */
package com.zallerex.egretporting.wiget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zallerex.egretporting.R;
import com.zallerex.egretporting.databinding.LayoutGameFullscreenInputBinding;

public class InputBottomSheetDialog extends BottomSheetDialog {
    LayoutGameFullscreenInputBinding mViewBinding;
    OnEventListener mOnEventListener;

    public InputBottomSheetDialog(@NonNull Context context) {
        this(context, R.style.FullscreenInputBottomSheetDialog);
    }

    public InputBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    protected InputBottomSheetDialog(@NonNull Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With hideable off, dragging the sheet down does not dismiss it.
        getBehavior().setHideable(false);//设置是否允许下拉隐藏 false 不允许
        mViewBinding = LayoutGameFullscreenInputBinding.inflate(getLayoutInflater());
        setContentView(mViewBinding.getRoot());
        mViewBinding.input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onDone();
                }
                // Returning false lets the default editor-action handling run as well.
                return false;
            }
        });
        mViewBinding.btnFinished.setOnClickListener(v -> onDone());
        mViewBinding.input.setOnKeyPreImeListener(new CustomEditText.OnKeyPreImeListener() {
            @Override
            public void onKeyPreIme(int keyCode, KeyEvent event) {
                // Back is caught here before the IME uses it to hide the keyboard, so one press
                // closes the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    InputBottomSheetDialog.this.cancel();
                }
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The keyboard request waits until the dialog window is shown, so the input is
                // attached and can take focus.
                showSoftKeyboard(mViewBinding.input);
            }
        });
        super.onCreate(savedInstanceState);
    }

    void onDone() {
        if (mOnEventListener != null) {
            // The listener gets the text before cancel runs; with no listener the text is
            // discarded and the dialog still closes.
            mOnEventListener.onDone(mViewBinding.input.getText().toString());
        }
        cancel();
    }

    void showSoftKeyboard(View view) {
        // If the view does not take focus, no keyboard is requested.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    interface OnEventListener {
        void onDone(String text);
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }
}
