// Stand-in for com.zalvania.sdk.ServiceReadyCallback of the Zalvania (BRT) beacon SDK (outside code no registry serves).
package com.zalvania.sdk;

public interface ServiceReadyCallback {
    void onServiceReady();
}
