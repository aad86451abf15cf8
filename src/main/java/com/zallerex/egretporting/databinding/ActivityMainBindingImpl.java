/*
 * The concrete binding for activity_main, built by DataBinderMapperImpl once the root tag matches.
 * The constructor collects the two tracked views (the root at index 0, the container at index 1),
 * moves the root tag over to the binding, and asks for a first rebind. setViewModel only stores
 * the value, and executeBindings just clears the dirty flags.
 */
package com.zallerex.egretporting.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallerex.egretporting.R;

/**
 * In the form the data binding compiler generates. No expression reads viewModel, so a pass only
 * clears the dirty flags.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The container id maps to index 1 in the bindings array, which is why the constructor
        // reads bindings[1] as the FrameLayout.
        sViewsWithIds.put(R.id.main_fragment_container_view, 1);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // listeners

    // runtime flags
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
    private long mDirtyFlags = -1L;

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is the size of the bindings array: the root plus the one view with an id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local observable fields, so onFieldChange has nothing to track.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the layout tag from the root; setRootTag then stores this binding on the root
        // instead.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the flag for the null expression, so hasPendingBindings stays true until
                // executeBindings clears it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the viewModel id in DataBinderMapperImpl's table; any other id returns false.
        if (2 == variableId) {
            setViewModel((com.zallerex.egretporting.mvvm.multipleAct.MainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.zallerex.egretporting.mvvm.multipleAct.MainViewModel ViewModel) {
        // Sets no dirty flag and asks for no rebind.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags together under the lock means a concurrent
            // invalidateAll is never lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
}
