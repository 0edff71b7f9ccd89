/*
 * Holds one permission name as a constant in a nested permission class.
 */
package com.talmetra.qoshiqlar;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
         "com.talmetra.qoshiqlar.permission.C2D_MESSAGE";
    }
}
