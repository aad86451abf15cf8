// Written in the form the data binding compiler generates: DataBindingUtil loads this class.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.zallerex.egretporting.DataBinderMapperImpl());
  }
}
