/*
 * Inflates or binds the activity_arcade_content layout. Its binding holds only the root
 * FrameLayout, because the layout has no views with ids.
 */
package com.zallerex.egretporting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zallerex.egretporting.R;

/**
 * View binding for activity_arcade_content, in the form the view binding compiler generates. The
 * layout is a bare FrameLayout root with no views by id.
 */
public final class ActivityArcadeContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityArcadeContentBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityArcadeContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityArcadeContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false, so root is always the inflated view, never the parent; attaching
    // is done afterwards.
    View root = inflater.inflate(R.layout.activity_arcade_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityArcadeContentBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so a null root is rejected here with its parameter
    // name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the layout's root to be a FrameLayout; any other root type throws
    // ClassCastException.
    return new ActivityArcadeContentBinding((FrameLayout) rootView);
  }
}
