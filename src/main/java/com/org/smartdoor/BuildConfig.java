package com.org.smartdoor;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.org.smartdoor2";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 3;
    public static final String VERSION_NAME = "1.0.5";
}
