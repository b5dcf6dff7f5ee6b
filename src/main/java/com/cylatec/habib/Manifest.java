/*
 * Declares a nested permission class holding one permission-name string constant.
 */
package com.cylatec.habib;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.sowartahoz.habib.permission.C2D_MESSAGE";
    }
}
