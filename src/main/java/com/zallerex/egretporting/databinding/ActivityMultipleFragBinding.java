/*
 * Binding for the multiple-fragment screen. Every inflate and bind form ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.activity_multiple_frag, and the shorter
 * forms fill in DataBindingUtil's default component. The view fields are final and set once, by a
 * subclass constructor that passes in views it has already found. The view model is held in
 * mViewModel and is written only through the abstract setViewModel.
 */
package com.zallerex.egretporting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zallerex.egretporting.R;
import com.zallerex.egretporting.mvvm.multipleFrag.MultipleFragViewModel;

/**
 * Data binding for activity_multiple_frag, in the form the data binding compiler generates. It
 * holds the content view, its three fragment containers and the two test views by id, plus the
 * viewModel variable, which no expression reads.
 */
public abstract class ActivityMultipleFragBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout arcadeFragFragmentContainerView;

  @NonNull
  public final FrameLayout gameFragmentContainerView;

  @NonNull
  public final FrameLayout multipleFragContentView;

  @NonNull
  public final FrameLayout multipleFragFragmentContainerView;

  @NonNull
  public final View test1;

  @NonNull
  public final View test2;

  /**
   * Backs getViewModel. The shown getter only returns it, so it stays null until a subclass's
   * setViewModel stores a model.
   */
  @Bindable
  protected MultipleFragViewModel mViewModel;

  /**
   * Takes the views in parameter order, which is not the order of their slots; the subclass picks
   * each one out of its bindings array. _localFieldCount is the number of observed fields the
   * library tracks for this binding.
   */
  protected ActivityMultipleFragBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout arcadeFragFragmentContainerView, FrameLayout gameFragmentContainerView,
      FrameLayout multipleFragContentView, FrameLayout multipleFragFragmentContainerView,
      View test1, View test2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arcadeFragFragmentContainerView = arcadeFragFragmentContainerView;
    this.gameFragmentContainerView = gameFragmentContainerView;
    this.multipleFragContentView = multipleFragContentView;
    this.multipleFragFragmentContainerView = multipleFragFragmentContainerView;
    this.test1 = test1;
    this.test2 = test2;
  }

  public abstract void setViewModel(@Nullable MultipleFragViewModel viewModel);

  @Nullable
  public MultipleFragViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates with the default component. root supplies the layout parameters and, when
   * attachToRoot is true, becomes the parent.
   */
  @NonNull
  public static ActivityMultipleFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMultipleFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMultipleFragBinding>inflateInternal(inflater, R.layout.activity_multiple_frag, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMultipleFragBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMultipleFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the inflated views come back unattached and without parent
    // layout parameters.
    return ViewDataBinding.<ActivityMultipleFragBinding>inflateInternal(inflater, R.layout.activity_multiple_frag, null, false, component);
  }

  @NonNull
  public static ActivityMultipleFragBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMultipleFragBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the inherited bind returns a plain ViewDataBinding.
    return (ActivityMultipleFragBinding)bind(component, view, R.layout.activity_multiple_frag);
  }
}
