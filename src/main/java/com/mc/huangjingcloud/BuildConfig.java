package com.mc.huangjingcloud;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
