/*
 * Defines the app's C2D_MESSAGE permission name as a constant.
 */
package com.taltevik.english;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.taltevik.english.permission.C2D_MESSAGE";
    }
}
