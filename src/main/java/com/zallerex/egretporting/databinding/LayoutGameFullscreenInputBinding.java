/*
 * Wraps the fullscreen input layout: a ConstraintLayout root holding a Button and a
 * CustomEditText, exposed as non-null fields. inflate creates the views and hands them to bind.
 * bind checks btn_finished, then input, and throws NullPointerException naming the first one
 * absent, so a constructed binding always has both.
 */
package com.zallerex.egretporting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallerex.egretporting.R;
import com.zallerex.egretporting.wiget.CustomEditText;

public final class LayoutGameFullscreenInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnFinished;

  @NonNull
  public final CustomEditText input;

  private LayoutGameFullscreenInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnFinished, @NonNull CustomEditText input) {
    this.rootView = rootView;
    this.btnFinished = btnFinished;
    this.input = input;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGameFullscreenInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGameFullscreenInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced false here. A true attachToParent adds the root to parent afterwards,
    // so parent must not be null in that case.
    View root = inflater.inflate(R.layout.layout_game_fullscreen_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGameFullscreenInputBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before each lookup so that, after a break, it still holds the ID that was not
    // found.
    missingId: {
      id = R.id.btn_finished;
      Button btnFinished = ViewBindings.findChildViewById(rootView, id);
      if (btnFinished == null) {
        break missingId;
      }

      id = R.id.input;
      CustomEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout.
      return new LayoutGameFullscreenInputBinding((ConstraintLayout) rootView, btnFinished, input);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
