// Stand-in for com.zalvania.sdk.internal.Preconditions of the Zalvania (BRT) beacon SDK (outside code no registry serves).
package com.zalvania.sdk.internal;

public final class Preconditions {

    private Preconditions() {
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
