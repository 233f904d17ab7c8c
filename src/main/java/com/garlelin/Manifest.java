package com.garlelin;

/**
 * Holds the C2D_MESSAGE permission name, scoped under the com.garlelin package.
 */
public final class Manifest {
        public static final class permission {
            public static final String C2D_MESSAGE = "com.garlelin.permission.C2D_MESSAGE";
        }
    }
