// Stand-in for androidx.databinding.DataBinderMapperImpl, which the data binding compiler generates into each app
// (no artifact ships it; DataBindingUtil creates it to find the binding classes of a layout): the merged mapper
// over the app's own mapper, which names its libraries' mappers itself.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.galtenia.galtenia.DataBinderMapperImpl());
    }
}
