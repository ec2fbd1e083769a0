// Stand-in for com.zalvania.sdk.service.RangingResult of the Zalvania (BRT) beacon SDK (outside code no registry
// serves): the beacons one ranging pass saw in a region.
package com.zalvania.sdk.service;

import com.zalvania.sdk.BRTRegion;
import com.zalvania.sdk.ZalvaNia;

import java.util.List;

public class RangingResult {

    public final BRTRegion region;
    public final List<ZalvaNia> beacons;

    public RangingResult(BRTRegion region, List<ZalvaNia> beacons) {
        this.region = region;
        this.beacons = beacons;
    }
}
