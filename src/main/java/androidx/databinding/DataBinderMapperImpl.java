package androidx.databinding;

/**
 * The mapper DataBindingUtil creates: it joins the binding mappers of the app's modules that are in
 * the build, each of which finds the binding class of its own layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        addMapper(new com.iflytek.lib.view.DataBinderMapperImpl());
        addMapper(new com.iflytek.corebusiness.DataBinderMapperImpl());
        addMapper(new com.iflytek.kuyin.bizringbase.DataBinderMapperImpl());
        addMapper(new com.iflytek.kuyin.bizdiyring.DataBinderMapperImpl());
        addMapper(new com.iflytek.kuyin.bizmvdiy.DataBinderMapperImpl());
        addMapper(new com.iflytek.kuyin.bizuser.DataBinderMapperImpl());
        addMapper(new com.iflytek.kuyin.bizsearch.DataBinderMapperImpl());
        addMapper(new com.iflytek.kuyin.bizmvbase.DataBinderMapperImpl());
        addMapper(new com.iflytek.kuyin.bizmvring.DataBinderMapperImpl());
        addMapper(new com.iflytek.kuyin.bizmine.DataBinderMapperImpl());
    }
}
