/*
 * Holds the app's own permission name for receiving cloud messages.
 */
package com.solnotra.wordattack;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.solnotra.wordattack.permission.C2D_MESSAGE";
    }
}
