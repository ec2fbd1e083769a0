/*
 * Receipt lifecycle states, each with an integer id from 1 to 8. It converts from an id or from a
 * constant's name, and both lookups return null rather than throw on unknown input.
 */
package com.galtenia.storage.enumType;

import android.text.TextUtils;

public enum ReceiptStatus {
    DRAFT(1),
    PENDING(2),
    PROCESSING(3),
    VOIDED(4),
    PROCESSED(5),
    EXPIRED(6),
    APPROVED(7),
    REJECTED(8);

    ReceiptStatus(final int id) {
        this.id = id;
    }

    int id;

    /**
     * Example: 5 gives PROCESSED; 0, 9 or a negative id gives null.
     */
    public static ReceiptStatus getEnumFromInteger(int id) {
        switch (id) {
            case 1:
                return DRAFT;
            case 2:
                return PENDING;
            case 3:
                return PROCESSING;
            case 4:
                return VOIDED;
            case 5:
                return PROCESSED;
            case 6:
                return EXPIRED;
            case 7:
                return APPROVED;
            case 8:
                return REJECTED;
        }
        return null;

    }

    /**
     * Uses valueOf, so matching is by exact, case-sensitive constant name: "PENDING" gives
     * PENDING, while "pending", "" or null give null because the exception is caught.
     */
    public static ReceiptStatus getEnumFromString(String state) {
        if (TextUtils.isEmpty(state))
            return null;

        try {
            return valueOf(state);
        } catch (Exception e) {
            return null;
        }
    }

    public int getValue() {
        return this.id;
    }
}
