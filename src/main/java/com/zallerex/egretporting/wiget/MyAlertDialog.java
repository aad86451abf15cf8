/*
 * A Dialog subclass that adds no behaviour. Its three constructors pass straight to the matching
 * Dialog constructors: default theme, a theme resource, or a cancelable flag with a cancel
 * listener.
 */
package com.zallerex.egretporting.wiget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MyAlertDialog extends Dialog {
    public MyAlertDialog(@NonNull Context context) {
        super(context);
    }

    public MyAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MyAlertDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
