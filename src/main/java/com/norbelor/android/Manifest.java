/*
 * Holds two app-specific permission names as string constants.
 */
package com.norbelor.android;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.norbelor.android.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.norbelor.android.permission.MAPS_RECEIVE";
    }
}
