/*
 * Gathers the app's custom permission names as string constants in a nested class, so code can
 * refer to them by field rather than by literal.
 */
package com.brileno.ubisyssafety;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.brileno.ubisyssafety.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.brileno.ubisyssafety.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.brileno.ubisyssafety.permission.MIPUSH_RECEIVE";
    }
}
