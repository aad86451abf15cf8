/*
 * Inflates the fragment_game_web_view layout and holds typed references to its LinearLayout root
 * and four required children: a MyWebView, a close ImageView, a title TextView and a
 * ConstraintLayout top bar. Both inflate overloads end in bind. bind resolves the children in
 * order and throws a NullPointerException naming the first id it cannot find.
 */
package com.zallerex.egretporting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallerex.arcadelib.Utils.MyWebView;
import com.zallerex.egretporting.R;

public final class FragmentGameWebViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MyWebView gameWebView;

  @NonNull
  public final ImageView webViewCloseBtn;

  @NonNull
  public final TextView webViewTitle;

  @NonNull
  public final ConstraintLayout webViewTopBar;

  private FragmentGameWebViewBinding(@NonNull LinearLayout rootView,
      @NonNull MyWebView gameWebView, @NonNull ImageView webViewCloseBtn,
      @NonNull TextView webViewTitle, @NonNull ConstraintLayout webViewTopBar) {
    this.rootView = rootView;
    this.gameWebView = gameWebView;
    this.webViewCloseBtn = webViewCloseBtn;
    this.webViewTitle = webViewTitle;
    this.webViewTopBar = webViewTopBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGameWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGameWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout's LinearLayout root. The
    // parent is added to only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_game_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGameWebViewBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so the shared error path below reports exactly the view
    // that failed. For example, with the web view present but no close button, it names
    // web_view_close_btn.
    missingId: {
      id = R.id.game_webView;
      MyWebView gameWebView = (MyWebView) ViewBindings.findChildViewById(rootView, id);
      if (gameWebView == null) {
        break missingId;
      }

      id = R.id.web_view_close_btn;
      ImageView webViewCloseBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (webViewCloseBtn == null) {
        break missingId;
      }

      id = R.id.web_view_title;
      TextView webViewTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (webViewTitle == null) {
        break missingId;
      }

      id = R.id.web_view_top_bar;
      ConstraintLayout webViewTopBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (webViewTopBar == null) {
        break missingId;
      }

      // Reached only when all four children were found. The root cast requires a LinearLayout at
      // the top of the layout.
      return new FragmentGameWebViewBinding((LinearLayout) rootView, gameWebView, webViewCloseBtn,
          webViewTitle, webViewTopBar);
    }
    // getResourceName expands the int id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
