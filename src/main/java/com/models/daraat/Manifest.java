/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.models.daraat;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.models.daraat.permission.C2D_MESSAGE";
    }
}
