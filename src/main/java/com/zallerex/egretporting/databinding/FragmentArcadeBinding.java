/*
 * Inflates the fragment_arcade layout, whose root is a FrameLayout, and exposes its one required
 * child, the FrameLayout with id egret_view_layout. inflate routes to bind, which throws a
 * NullPointerException naming that id if the child is absent.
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

public final class FragmentArcadeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout egretViewLayout;

  private FragmentArcadeBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout egretViewLayout) {
    this.rootView = rootView;
    this.egretViewLayout = egretViewLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArcadeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArcadeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that root is the layout root that bind casts to FrameLayout. The
    // parent is added to only when attachToParent is true, and it must then be non-null.
    View root = inflater.inflate(R.layout.fragment_arcade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArcadeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.egret_view_layout;
      FrameLayout egretViewLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (egretViewLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's root view is a FrameLayout. Any other root type throws
      // ClassCastException.
      return new FragmentArcadeBinding((FrameLayout) rootView, egretViewLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
