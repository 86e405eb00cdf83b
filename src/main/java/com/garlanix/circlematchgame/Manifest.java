/*
 * Exposes a manifest permission name as a compile-time string constant.
 */
package com.garlanix.circlematchgame;

public final class Manifest {
    public static final class permission {
        /**
         * Being a static final String, its value is inlined into referencing classes.
         */
        public static final String C2D_MESSAGE = "com.example.circlematchgame.permission.C2D_MESSAGE";
    }


}
