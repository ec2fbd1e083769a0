// Stand-in for com.zalvania.sdk.utils.ByteString of the Zalvania (BRT) beacon SDK (outside code no registry serves).
package com.zalvania.sdk.utils;

import java.util.Arrays;

public final class ByteString {

    private final byte[] bytes;

    private ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteString of(byte[] data, int offset, int count) {
        return new ByteString(Arrays.copyOfRange(data, offset, offset + count));
    }

    /** Lower-case hex, two digits a byte. */
    public String hex() {
        StringBuilder out = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            out.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return out.toString();
    }
}
