/*
 * Inflates the dialog_my_alert layout and holds typed references to its ConstraintLayout root, an
 * ImageView button and two TextViews for message and title. Both inflate overloads end in bind.
 * bind looks the three children up in a fixed order and stops at the first missing one, throwing a
 * NullPointerException that names that resource.
 */
package com.zallerex.egretporting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallerex.egretporting.R;

public final class DialogMyAlertBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView myAlertButton;

  @NonNull
  public final TextView myAlertMessage;

  @NonNull
  public final TextView myAlertTitle;

  private DialogMyAlertBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView myAlertButton, @NonNull TextView myAlertMessage,
      @NonNull TextView myAlertTitle) {
    this.rootView = rootView;
    this.myAlertButton = myAlertButton;
    this.myAlertMessage = myAlertMessage;
    this.myAlertTitle = myAlertTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMyAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMyAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding to the parent afterwards keeps root as the layout's own root
    // view, which bind casts to ConstraintLayout. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_my_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMyAlertBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it holds the first missing view. For
    // example, if the button is found but the message is not, the error names my_alert_message and
    // the title is never looked up.
    missingId: {
      id = R.id.my_alert_button;
      ImageView myAlertButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (myAlertButton == null) {
        break missingId;
      }

      id = R.id.my_alert_message;
      TextView myAlertMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (myAlertMessage == null) {
        break missingId;
      }

      id = R.id.my_alert_title;
      TextView myAlertTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (myAlertTitle == null) {
        break missingId;
      }

      return new DialogMyAlertBinding((ConstraintLayout) rootView, myAlertButton, myAlertMessage,
          myAlertTitle);
    }
    // getResourceName expands the int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
