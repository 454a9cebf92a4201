package com.caldevo;

/**
 * Holds the permission name strings declared for the com.caldevo package.
 */
public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.caldevo.permission.JPUSH_MESSAGE";
    }
}
