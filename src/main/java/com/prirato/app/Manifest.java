/*
 * Holds the app's maps receive permission name as a string constant.
 */
package com.prirato.app;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.prirato.app.permission.MAPS_RECEIVE";
    }
}
