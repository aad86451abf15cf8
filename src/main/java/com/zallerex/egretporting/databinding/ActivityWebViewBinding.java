/*
 * Inflates the activity_web_view layout and holds typed references to its ConstraintLayout root
 * and its one required child, a MyWebView. Both inflate overloads end in bind, which throws a
 * NullPointerException naming the id if that child is missing.
 */
package com.zallerex.egretporting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallerex.arcadelib.Utils.MyWebView;
import com.zallerex.egretporting.R;

public final class ActivityWebViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyWebView mywebview;

  private ActivityWebViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyWebView mywebview) {
    this.rootView = rootView;
    this.mywebview = mywebview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that root is the layout's own root, which bind casts to
    // ConstraintLayout. The parent is added to only when attachToParent is true, and it must then
    // be non-null.
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebViewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends a failed lookup to one error path, with id still holding the view
    // that was not found.
    missingId: {
      id = R.id.mywebview;
      MyWebView mywebview = (MyWebView) ViewBindings.findChildViewById(rootView, id);
      if (mywebview == null) {
        break missingId;
      }

      return new ActivityWebViewBinding((ConstraintLayout) rootView, mywebview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
