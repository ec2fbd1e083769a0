// Stand-in for com.microblink.intent.IntentDataTransferMode of the BlinkID SDK (outside code no registry serves).
package com.microblink.intent;

public enum IntentDataTransferMode {
    STANDARD,
    OPTIMISED,
    PERSISTED_OPTIMISED
}
