/*
 * Exposes the app's push-message permission name as a string constant.
 */
package com.mc.huangjingcloud;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.mc.huangjingcloud.permission.JPUSH_MESSAGE";
    }
}
