// Stand-in for com.zalvania.sdk.BRTRegion of the Zalvania (BRT) beacon SDK (outside code no registry serves):
// the beacons a region covers; a null field matches any value.
package com.zalvania.sdk;

public class BRTRegion {

    private final String identifier;
    private final String uuid;
    private final Integer major;
    private final Integer minor;
    private final String macAddress;

    public BRTRegion(String identifier, String uuid, Integer major, Integer minor, String macAddress) {
        this.identifier = identifier;
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.macAddress = macAddress;
    }
}
