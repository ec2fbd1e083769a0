// Stand-in for com.zalvania.sdk.ZalvaNia of the Zalvania (BRT) beacon SDK (outside code no registry serves):
// a beacon seen nearby, by its UUID, major and minor.
package com.zalvania.sdk;

public class ZalvaNia {

    public final String uuid;
    private final int major;
    private final int minor;

    public ZalvaNia(String uuid, int major, int minor) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    public String getUuid() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }
}
