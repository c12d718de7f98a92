package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name: it hands the app's binding layouts to
 * UserDataBinderMapper (and, through it, the library's own mapper).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.didi.drivingrecorder.user.lib.UserDataBinderMapper());
    }
}
