/*
 * Holds the fully qualified name of the app's C2D_MESSAGE permission.
 */
package com.weltedex.hazzina;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.weltedex.hazzina.permission.C2D_MESSAGE";
	}
}
