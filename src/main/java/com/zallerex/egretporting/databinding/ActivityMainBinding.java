/*
 * Declares the activity_main data binding. Every inflate and bind variant goes through
 * ViewDataBinding, which asks the registered mapper for the concrete class; for this layout that
 * is ActivityMainBindingImpl. Overloads that take no component use
 * DataBindingUtil.getDefaultComponent().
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
import com.zallerex.egretporting.mvvm.multipleAct.MainViewModel;

/**
 * Data binding for activity_main, in the form the data binding compiler generates. It holds the
 * fragment container by id plus the viewModel variable, which no expression reads.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout mainFragmentContainerView;

  @Bindable
  protected MainViewModel mViewModel;

  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout mainFragmentContainerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainFragmentContainerView = mainFragmentContainerView;
  }

  /**
   * Implemented in ActivityMainBindingImpl, where it only stores the value.
   */
  public abstract void setViewModel(@Nullable MainViewModel viewModel);

  @Nullable
  public MainViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated layout is added to root; either way the binding is
    // built for the layout's own root.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // Goes through the mapper's tag check for layout/activity_main_0. The cast holds because the
    // mapper returns ActivityMainBindingImpl for this layout.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
