package com.zallerex.egretporting.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.zallerex.egretporting.R;
import com.zallerex.egretporting.databinding.DialogMyAlertBinding;

/**
 * Builds the app's styled single-button alert; the caller still has to show it.
 */
public class DialogUtils {

    /**
     * create my alert dialog
     *
     * @param context                   Context
     * @param messageRes                string res id
     * @param autoCancelWhenBtnOnClick  auto dismiss when button click if true
     * @param iconRes                   icon
     * @param dialogOnClickListener     button click listener
     * @param dialogOnCancelListener    cancel listener
     * @return create dialog      AlertDialog
     */
    public static AlertDialog createMyAlertDialog(Context context
            , @StringRes int messageRes
            , boolean autoCancelWhenBtnOnClick
            , int iconRes
            , MyAlertDialogOnClickListener dialogOnClickListener
            , DialogInterface.OnCancelListener dialogOnCancelListener) {
        // Resolves the string resource, then uses the String overload.
        return createMyAlertDialog(context
                , context.getString(messageRes)
                , autoCancelWhenBtnOnClick
                , iconRes
                , dialogOnClickListener
                , dialogOnCancelListener);
    }

    /**
     * create my alert dialog
     *
     * @param context                   Context
     * @param message                   string
     * @param autoCancelWhenBtnOnClick  auto dismiss when button click if true
     * @param iconRes                   icon
     * @param dialogOnClickListener     button click listener
     * @param dialogOnCancelListener    cancel listener
     * @return create dialog      AlertDialog
     */
    public static AlertDialog createMyAlertDialog(Context context
            , String message
            , boolean autoCancelWhenBtnOnClick
            , int iconRes
            , MyAlertDialogOnClickListener dialogOnClickListener
            , DialogInterface.OnCancelListener dialogOnCancelListener) {
        // Back key cancels the dialog and calls dialogOnCancelListener, but a touch outside does
        // not.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialog);
        DialogMyAlertBinding viewBinding = DialogMyAlertBinding.inflate(LayoutInflater.from(context));
        builder.setView(viewBinding.getRoot());
        viewBinding.myAlertMessage.setText(message);
        viewBinding.myAlertButton.setImageResource(iconRes);
        // The cancel listener runs only on cancel; closing through the button uses dismiss, which
        // does not call it.
        builder.setOnCancelListener(dialogOnCancelListener);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        viewBinding.myAlertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When auto-close is on, the dialog is dismissed before the click listener runs,
                // and the listener still gets the same instance.
                if (autoCancelWhenBtnOnClick) {
                    alertDialog.dismiss();
                }
                // The click listener may be null; the button then only closes the dialog, or does
                // nothing if auto-close is off.
                if (dialogOnClickListener != null) {
                    dialogOnClickListener.onClick(alertDialog);
                }
            }
        });
        return alertDialog;
    }

    public static interface MyAlertDialogOnClickListener {
        void onClick(AlertDialog dialog);
    }

}
