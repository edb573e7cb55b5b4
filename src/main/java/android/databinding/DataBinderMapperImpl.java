/*
 * The constructor registers the app's mapper once, so every layout lookup goes through the list
 * that MergedDataBinderMapper keeps.
 */
package android.databinding;

/**
 * The app-level mapper that DataBindingUtil loads by name (the data-binding compiler writes it into
 * the app): it hands each layout on to the app's own mapper and its dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.up366.mobile.DataBinderMapperImpl());
    }
}
