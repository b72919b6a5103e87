/**
 * Generated class of this app's own build: the data binding compiler writes androidx.databinding.DataBinderMapperImpl
 * for each app (DataBindingUtil instantiates it). It merges the app's mapper, which in turn names the mappers it
 * depends on (com.welderex.wear and the base adapters library) through collectDependencies().
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.evdevan.xun.DataBinderMapperImpl());
  }
}
