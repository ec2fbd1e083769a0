// Stand-in for com.zalvania.sdk.utils.EddystoneTelemetry of the Zalvania (BRT) beacon SDK (outside code no
// registry serves): an Eddystone TLM frame.
package com.zalvania.sdk.utils;

public class EddystoneTelemetry {

    /** mV */
    public final int batteryVoltage;
    /** degrees Celsius */
    public final double temperature;
    public final long advertisementCount;
    /** ms since the beacon powered up */
    public final long uptime;

    public EddystoneTelemetry(int batteryVoltage, double temperature, long advertisementCount, long uptime) {
        this.batteryVoltage = batteryVoltage;
        this.temperature = temperature;
        this.advertisementCount = advertisementCount;
        this.uptime = uptime;
    }
}
