// Written in the form the data binding compiler generates for the app's data binding layouts.
package com.zallerex.egretporting;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.zallerex.egretporting.databinding.ActivityMainBindingImpl;
import com.zallerex.egretporting.databinding.ActivityMultipleFragBindingImpl;
import com.zallerex.egretporting.databinding.ArcadeUpdateFragmentBindingImpl;
import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the app's three data binding layouts to their binding classes, checking the tag on each
 * root view. DataBindingUtil reaches this mapper through the androidx MergedDataBinderMapper.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_ACTIVITYMULTIPLEFRAG = 2;

  private static final int LAYOUT_ARCADEUPDATEFRAGMENT = 3;

  /**
   * Translates R.layout ids into the local codes 1 to 3. SparseIntArray.get returns 0 for an
   * unknown id, which the check below treats as a layout this mapper does not own.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zallerex.egretporting.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zallerex.egretporting.R.layout.activity_multiple_frag, LAYOUT_ACTIVITYMULTIPLEFRAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zallerex.egretporting.R.layout.arcade_update_fragment, LAYOUT_ARCADEUPDATEFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is written on the root when the layout is inflated for data binding; a view
      // without one cannot be matched to a binding class.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          // Only the exact tag string is accepted; any other tag throws rather than building the
          // wrong binding.
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMULTIPLEFRAG: {
          if ("layout/activity_multiple_frag_0".equals(tag)) {
            return new ActivityMultipleFragBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_multiple_frag is invalid. Received: " + tag);
        }
        case  LAYOUT_ARCADEUPDATEFRAGMENT: {
          if ("layout/arcade_update_fragment_0".equals(tag)) {
            return new ArcadeUpdateFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for arcade_update_fragment is invalid. Received: " + tag);
        }
      }
    }
    // null for a layout this mapper does not own, leaving it to the other mappers in the merged
    // lookup.
    return null;
  }

  /**
   * Always null here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of the layouts has a merge root, so no binding spans several root views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Reverse of INTERNAL_LAYOUT_ID_LOOKUP: it turns a root tag back into its R.layout id, and
    // null or unknown tags give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for ids other than 0, 1 and 2. Id 2 is viewModel, the same id that
    // ActivityMainBindingImpl.setVariable accepts.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Adds the base adapters library's mapper, so the merged lookup also consults it.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder, so the map is filled only on the first convertBrIdToString call.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "fragment");
      sKeys.put(2, "viewModel");
    }
  }

  /**
   * Nested holder, so the map is filled only on the first getLayoutId call.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_main_0", com.zallerex.egretporting.R.layout.activity_main);
      sKeys.put("layout/activity_multiple_frag_0", com.zallerex.egretporting.R.layout.activity_multiple_frag);
      sKeys.put("layout/arcade_update_fragment_0", com.zallerex.egretporting.R.layout.arcade_update_fragment);
    }
  }
}
