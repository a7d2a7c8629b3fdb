package android.databinding;

/**
 * The mapper the data binding build generates for each app. The library reads only its minimum
 * SDK here (the manifest's minSdkVersion); the app's one binding is made by its own bind().
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 16;
}
