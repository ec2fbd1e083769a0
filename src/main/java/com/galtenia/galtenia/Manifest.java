/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.galtenia.galtenia;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.galtenia.galtenia.permission.JPUSH_MESSAGE";
    }
}
