/*
 * Declares the custom permission name, scoped to the app package, that is used to receive push
 * messages.
 */
package com.welbelix.guesssong;

public final class Manifest {
    public static final class permission {
        /**
         * 小米推送权限
         */
        public static final String MIPUSH_RECEIVE = "com.welbelix.guesssong.permission.MIPUSH_RECEIVE";
    }
}
