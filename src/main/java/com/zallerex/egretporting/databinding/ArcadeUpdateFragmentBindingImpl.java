/*
 * Binds the arcade update screen's views to four LiveData fields of an ArcadeUpdateViewModel and
 * to the fragment's myOnClick handler. Changes are kept as bits in mDirtyFlags: setters and
 * LiveData change callbacks OR in a bit and request a rebind. executeBindings then takes and
 * clears the whole mask under the lock, re-reads only the sources whose bits are set, and pushes
 * their values into the views. testEnter clicks go through a cached OnClickListenerImpl.
 * updateArcade clicks go through mCallback1 into _internalCallbackOnClick.
 */
package com.zallerex.egretporting.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallerex.egretporting.R;

public class ArcadeUpdateFragmentBindingImpl extends ArcadeUpdateFragmentBinding implements com.zallerex.egretporting.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with an id but no binding expression get fixed slots in the bindings array, 8 and
        // 9. The private constructor reads those slots for the progress bar frame and the
        // animation image.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.arcade_update_progressbar, 8);
        sViewsWithIds.put(R.id.arcade_update_anim, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView7;
    // listeners
    private OnClickListenerImpl mFragmentMyOnClickAndroidViewViewOnClickListener;
    /**
     * Created with source id 1. It reads mFragment only when clicked, so it never has to be
     * replaced when the fragment changes.
     */
    private final android.view.View.OnClickListener mCallback1;

    // runtime flags
    /* flag mapping
        flag 0 (0x1L): viewModel.mProgressStr
        flag 1 (0x2L): viewModel.mProgress
        flag 2 (0x4L): viewModel.mVersionLiveData
        flag 3 (0x8L): viewModel.updateTips
        flag 4 (0x10L): fragment
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
    private long mDirtyFlags = -1L;

    public ArcadeUpdateFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree and fills a 10-slot array with the tagged views
        // and the views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ArcadeUpdateFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observed LiveData fields, matching localFieldIds 0 to 3 in
        // onFieldChange.
        super(bindingComponent, root, 4
            , (android.widget.ImageView) bindings[9]
            , (android.widget.FrameLayout) bindings[8]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            );
        // The tags were only needed for mapBindings to locate these views, so they are cleared
        // once each view is captured.
        this.arcadeUpdateProgressbarProgress.setTag(null);
        this.arcadeUpdateTips.setTag(null);
        this.arcadeUpdateTipsStroke.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.progressText.setTag(null);
        this.testEnter.setTag(null);
        this.updateArcade.setTag(null);
        // Associates this binding with the root view so that it can later be looked up from that
        // view.
        setRootTag(root);
        // listeners
        mCallback1 = new com.zallerex.egretporting.generated.callback.OnClickListener(this, 1);
        // Forces the first binding pass to set every view and listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x40 is part of every mask tested in executeBindings (0x50, 0x61, 0x62,
                // 0x64, 0x68, 0x40), so this single bit refreshes everything. Any bits already
                // pending are replaced, not merged.
                mDirtyFlags = 0x40L;
        }
        // requestRebind schedules executeBindings instead of running it here.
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
        // Ids 1 and 2 are the variable ids for fragment and viewModel, the same ids the setters
        // pass to notifyPropertyChanged. Any other id returns false and changes nothing. A value
        // of the wrong type throws ClassCastException in the cast.
        if (1 == variableId) {
            setFragment((com.zallerex.egretporting.mvvm.arcadeUpdate.ArcadeUpdateFragment) variable);
        }
        else if (2 == variableId) {
            setViewModel((com.zallerex.egretporting.mvvm.arcadeUpdate.ArcadeUpdateViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFragment(@Nullable com.zallerex.egretporting.mvvm.arcadeUpdate.ArcadeUpdateFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            // Bit 0x10 appears only in mask 0x50, so a new fragment recomputes just the testEnter
            // listener.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.zallerex.egretporting.mvvm.arcadeUpdate.ArcadeUpdateViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x20 is in masks 0x61, 0x62, 0x64 and 0x68, so a new view model re-reads and
            // re-registers all four LiveData fields.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration, and each case turns it
        // into one dirty bit. An unknown slot returns false, so no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelMProgressStr((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelMProgress((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelMVersionLiveData((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelUpdateTips((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelMProgressStr(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelMProgressStr, int fieldId) {
        // fieldId 0 means the LiveData value changed. Only then is bit 0x1 set and true returned,
        // so a rebind is scheduled.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMProgress(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelMProgress, int fieldId) {
        // Bit 0x2 is caught by mask 0x62, which refreshes only the progress bar.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMVersionLiveData(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelMVersionLiveData, int fieldId) {
        // Bit 0x4 is caught by mask 0x64, which refreshes only the version text in mboundView7.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUpdateTips(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelUpdateTips, int fieldId) {
        // Bit 0x8 is caught by mask 0x68, which refreshes both tip TextViews.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a change arriving during this pass
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelMProgressStrGetValue = null;
        int viewModelUpdateTipsGetValueJavaLangObjectNullInt0 = 0;
        int viewModelMProgressGetValueJavaLangObjectNullInt0 = 0;
        java.lang.Integer viewModelMProgressGetValue = null;
        // Working from local copies of mFragment and mViewModel keeps the whole pass on one pair
        // of objects.
        com.zallerex.egretporting.mvvm.arcadeUpdate.ArcadeUpdateFragment myOnClickAndroidViewViewOnClickListener = mFragment;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMProgressStr = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelMProgress = null;
        java.lang.String viewModelMVersionLiveDataGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMVersionLiveData = null;
        OnClickListenerImpl mFragmentMyOnClickAndroidViewViewOnClickListenerAndroidViewViewOnClickListener = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelUpdateTips = null;
        java.lang.Integer viewModelUpdateTipsGetValue = null;
        com.zallerex.egretporting.mvvm.arcadeUpdate.ArcadeUpdateViewModel viewModel = mViewModel;

        // Mask 0x50 matches a fragment change (0x10) or a full refresh (0x40).
        if ((dirtyFlags & 0x50L) != 0) {

                if (myOnClickAndroidViewViewOnClickListener != null) {
                    // read fragment::myOnClick, reusing the cached listener
                    if (mFragmentMyOnClickAndroidViewViewOnClickListener == null) {
                        mFragmentMyOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    // With a null fragment this branch is skipped and the local stays null, so
                    // testEnter's listener is cleared below.
                    mFragmentMyOnClickAndroidViewViewOnClickListenerAndroidViewViewOnClickListener = mFragmentMyOnClickAndroidViewViewOnClickListener.setValue(myOnClickAndroidViewViewOnClickListener);
                }
        }
        // Mask 0x61 matches an mProgressStr change (0x1), a new view model (0x20) or a full
        // refresh (0x40).
        if ((dirtyFlags & 0x61L) != 0) {



                if (viewModel != null) {
                    // read viewModel.mProgressStr
                    viewModelMProgressStr = viewModel.mProgressStr;
                }
            // Runs even when the view model is null. Slot 0 then observes the current LiveData, or
            // with null releases the previous one.
            updateLiveDataRegistration(0, viewModelMProgressStr);


                if (viewModelMProgressStr != null) {
                    // read viewModel.mProgressStr.getValue()
                    viewModelMProgressStrGetValue = viewModelMProgressStr.getValue();
                }
        }
        if ((dirtyFlags & 0x62L) != 0) {



                if (viewModel != null) {
                    // read viewModel.mProgress
                    viewModelMProgress = viewModel.mProgress;
                }
            // Same re-registration for slot 1, so that progress changes keep arriving after the
            // view model is swapped.
            updateLiveDataRegistration(1, viewModelMProgress);


                if (viewModelMProgress != null) {
                    // read viewModel.mProgress.getValue()
                    viewModelMProgressGetValue = viewModelMProgress.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.mProgress.getValue())
                viewModelMProgressGetValueJavaLangObjectNullInt0 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMProgressGetValue);
        }
        if ((dirtyFlags & 0x64L) != 0) {



                if (viewModel != null) {
                    // read viewModel.mVersionLiveData
                    viewModelMVersionLiveData = viewModel.mVersionLiveData;
                }
            // Slot 2 observes mVersionLiveData of the current view model.
            updateLiveDataRegistration(2, viewModelMVersionLiveData);


                if (viewModelMVersionLiveData != null) {
                    // read viewModel.mVersionLiveData.getValue()
                    viewModelMVersionLiveDataGetValue = viewModelMVersionLiveData.getValue();
                }
        }
        if ((dirtyFlags & 0x68L) != 0) {



                if (viewModel != null) {
                    // read viewModel.updateTips
                    viewModelUpdateTips = viewModel.updateTips;
                }
            // Slot 3 observes updateTips of the current view model.
            updateLiveDataRegistration(3, viewModelUpdateTips);


                if (viewModelUpdateTips != null) {
                    // read viewModel.updateTips.getValue()
                    viewModelUpdateTipsGetValue = viewModelUpdateTips.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.updateTips.getValue())
                viewModelUpdateTipsGetValueJavaLangObjectNullInt0 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelUpdateTipsGetValue);
        }
        // batch finished
        if ((dirtyFlags & 0x62L) != 0) {

            // Skipped unless bit 0x2, 0x20 or 0x40 is set. For example, dirty 0x1 alone updates
            // only progressText.
            this.arcadeUpdateProgressbarProgress.setProgress(viewModelMProgressGetValueJavaLangObjectNullInt0);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            // updateTips holds an Integer, which goes to TextView.setText(int) as a string
            // resource id. The same text is set on the tip and on its stroke copy.
            this.arcadeUpdateTips.setText(viewModelUpdateTipsGetValueJavaLangObjectNullInt0);
            this.arcadeUpdateTipsStroke.setText(viewModelUpdateTipsGetValueJavaLangObjectNullInt0);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // mboundView7 is the view in slot 7 that has no public field. It shows the version
            // string.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, viewModelMVersionLiveDataGetValue);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.progressText, viewModelMProgressStrGetValue);
        }
        if ((dirtyFlags & 0x50L) != 0) {

            this.testEnter.setOnClickListener(mFragmentMyOnClickAndroidViewViewOnClickListenerAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // Set only on a full refresh, because mCallback1 never changes.
            this.updateArcade.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The fragment is read at click time, so setFragment takes effect for updateArcade without
        // waiting for a rebind.
        com.zallerex.egretporting.mvvm.arcadeUpdate.ArcadeUpdateFragment myOnClickAndroidViewViewOnClickListener = mFragment;
        // myOnClickAndroidViewViewOnClickListener != null
        boolean myOnClickAndroidViewViewOnClickListenerJavaLangObjectnull = false;



        // With a null fragment the click does nothing.
        myOnClickAndroidViewViewOnClickListenerJavaLangObjectnull = (myOnClickAndroidViewViewOnClickListener) != (null);
        if (myOnClickAndroidViewViewOnClickListenerJavaLangObjectnull) {




            myOnClickAndroidViewViewOnClickListener.myOnClick(callbackArg_0);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zallerex.egretporting.mvvm.arcadeUpdate.ArcadeUpdateFragment value;
        public OnClickListenerImpl setValue(com.zallerex.egretporting.mvvm.arcadeUpdate.ArcadeUpdateFragment value) {
            this.value = value;
            // Returning null for a null target lets the result go straight to setOnClickListener
            // and clear the listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null whenever this instance has been handed out, because setValue
            // returns this only for a non-null fragment.
            this.value.myOnClick(arg0); 
        }
    }
}
