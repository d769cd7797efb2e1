/*
 * Holds the name of one custom permission as a constant for code to reference.
 */
package com.tortadex.small_laucher;

public final class Manifest {
    public static final class permission {
        public static final String NOTIFY_SERVICE="my.permission.NOTIFY_SERVICE";
    }
}
