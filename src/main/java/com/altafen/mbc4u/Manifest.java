/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.altafen.mbc4u;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.altafen.mbc4u.permission.C2D_MESSAGE";
    }
}
