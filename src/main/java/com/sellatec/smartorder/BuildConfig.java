package com.sellatec.smartorder;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
