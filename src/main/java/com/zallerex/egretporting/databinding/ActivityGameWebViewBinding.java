/*
 * Inflates or binds the activity_game_web_view layout and looks up its one required child by id. A
 * missing child fails at once with a NullPointerException that names the id.
 */
package com.zallerex.egretporting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallerex.egretporting.R;

/**
 * View binding for activity_game_web_view, in the form the view binding compiler generates. It exposes webviewFragmentContainer,
 * the fragment container inside a FrameLayout root.
 */
public final class ActivityGameWebViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout webviewFragmentContainer;

  private ActivityGameWebViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout webviewFragmentContainer) {
    this.rootView = rootView;
    this.webviewFragmentContainer = webviewFragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGameWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGameWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false, so the root is bound and only then added to the parent by hand.
    View root = inflater.inflate(R.layout.activity_game_web_view, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGameWebViewBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a missing view break out to the error below, with id still holding
    // the id that failed.
    missingId: {
      id = R.id.webview_fragment_container;
      FrameLayout webviewFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (webviewFragmentContainer == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new ActivityGameWebViewBinding((FrameLayout) rootView, webviewFragmentContainer);
    }
    // getResourceName turns the int id into its readable name, such as
    // package:id/webview_fragment_container, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
