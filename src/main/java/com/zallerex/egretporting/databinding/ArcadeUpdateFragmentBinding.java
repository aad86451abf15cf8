/*
 * Abstract binding base for the arcade_update_fragment layout. It exposes the eight views with ids
 * as public final fields and holds two bindable variables, an ArcadeUpdateFragment and an
 * ArcadeUpdateViewModel, whose setters a subclass implements. Every static inflate and bind
 * overload resolves to ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout
 * id. The overloads without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.zallerex.egretporting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zallerex.egretporting.R;
import com.zallerex.egretporting.mvvm.arcadeUpdate.ArcadeUpdateFragment;
import com.zallerex.egretporting.mvvm.arcadeUpdate.ArcadeUpdateViewModel;

public abstract class ArcadeUpdateFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView arcadeUpdateAnim;

  @NonNull
  public final FrameLayout arcadeUpdateProgressbar;

  @NonNull
  public final ContentLoadingProgressBar arcadeUpdateProgressbarProgress;

  @NonNull
  public final TextView arcadeUpdateTips;

  @NonNull
  public final TextView arcadeUpdateTipsStroke;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final Button testEnter;

  @NonNull
  public final Button updateArcade;

  /**
   * Holds the last fragment given to setFragment, and this is what the click handlers read.
   */
  @Bindable
  protected ArcadeUpdateFragment mFragment;

  /**
   * Holds the last view model given to setViewModel. Its LiveData fields are read on each binding
   * pass.
   */
  @Bindable
  protected ArcadeUpdateViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable fields it tracks, one slot per
   * LiveData a subclass registers.
   */
  protected ArcadeUpdateFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView arcadeUpdateAnim, FrameLayout arcadeUpdateProgressbar,
      ContentLoadingProgressBar arcadeUpdateProgressbarProgress, TextView arcadeUpdateTips,
      TextView arcadeUpdateTipsStroke, TextView progressText, Button testEnter,
      Button updateArcade) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arcadeUpdateAnim = arcadeUpdateAnim;
    this.arcadeUpdateProgressbar = arcadeUpdateProgressbar;
    this.arcadeUpdateProgressbarProgress = arcadeUpdateProgressbarProgress;
    this.arcadeUpdateTips = arcadeUpdateTips;
    this.arcadeUpdateTipsStroke = arcadeUpdateTipsStroke;
    this.progressText = progressText;
    this.testEnter = testEnter;
    this.updateArcade = updateArcade;
  }

  /**
   * Null is accepted. With a null fragment the bound click handlers have no target.
   */
  public abstract void setFragment(@Nullable ArcadeUpdateFragment fragment);

  /**
   * Null is accepted. The view-model-driven views then fall back to null text and zero values.
   */
  public abstract void setViewModel(@Nullable ArcadeUpdateViewModel viewModel);

  @Nullable
  public ArcadeUpdateViewModel getViewModel() {
    return mViewModel;
  }

  @Nullable
  public ArcadeUpdateFragment getFragment() {
    return mFragment;
  }

  @NonNull
  public static ArcadeUpdateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ArcadeUpdateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and binds it. The result is cast to this type, so the
    // layout must resolve to a subclass of it.
    return ViewDataBinding.<ArcadeUpdateFragmentBinding>inflateInternal(inflater, R.layout.arcade_update_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ArcadeUpdateFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ArcadeUpdateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Like the attach overload, but it never attaches: the parent is null and attachToRoot is
    // false.
    return ViewDataBinding.<ArcadeUpdateFragmentBinding>inflateInternal(inflater, R.layout.arcade_update_fragment, null, false, component);
  }

  @NonNull
  public static ArcadeUpdateFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ArcadeUpdateFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because ViewDataBinding.bind returns the base type. The view is expected
    // to come from the arcade_update_fragment layout.
    return (ArcadeUpdateFragmentBinding)bind(component, view, R.layout.arcade_update_fragment);
  }
}
