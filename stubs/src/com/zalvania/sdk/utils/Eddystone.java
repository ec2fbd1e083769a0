// Stand-in for com.zalvania.sdk.utils.Eddystone of the Zalvania (BRT) beacon SDK (outside code no registry serves):
// an Eddystone beacon as one frame showed it (UID: namespace and instance; URL: url; TLM: telemetry).
package com.zalvania.sdk.utils;

public class Eddystone {

    public final String macAddress;
    public final int txPower;
    public final int rssi;
    public final String namespace;
    public final String instance;
    public final String url;
    public final Long lastSeenTimestampMillis;
    public final EddystoneTelemetry telemetry;

    public Eddystone(String macAddress, int txPower, int rssi, String namespace, String instance, String url,
                     Long lastSeenTimestampMillis, EddystoneTelemetry telemetry) {
        this.macAddress = macAddress;
        this.txPower = txPower;
        this.rssi = rssi;
        this.namespace = namespace;
        this.instance = instance;
        this.url = url;
        this.lastSeenTimestampMillis = lastSeenTimestampMillis;
        this.telemetry = telemetry;
    }
}
