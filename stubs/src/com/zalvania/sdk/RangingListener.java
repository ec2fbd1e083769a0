// Stand-in for com.zalvania.sdk.RangingListener of the Zalvania (BRT) beacon SDK (outside code no registry serves).
package com.zalvania.sdk;

import com.zalvania.sdk.service.RangingResult;

public interface RangingListener {
    void onBeaconsDiscovered(RangingResult result);
}
