/*
 * Holds the app's cloud-to-device message permission name as a constant.
 */
package com.cylatec.banat;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.sowartahoz.banat.permission.C2D_MESSAGE";
  }
}
