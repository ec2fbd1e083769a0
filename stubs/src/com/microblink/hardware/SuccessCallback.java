// Stand-in for com.microblink.hardware.SuccessCallback of the BlinkID SDK (outside code no registry serves).
package com.microblink.hardware;

public interface SuccessCallback {
    void onOperationDone(boolean success);
}
