package jp.co.lorletia.TEPRALiteSumikkogurashi;

public final class BuildConfig {
    public static final String APPLICATION_ID = "jp.co.example.TEPRALiteSumikkogurashi";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 32;
    public static final String VERSION_NAME = "1.2.2 (32)";
}
