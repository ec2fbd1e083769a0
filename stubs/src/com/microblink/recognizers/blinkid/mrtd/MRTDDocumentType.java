// Stand-in for com.microblink.recognizers.blinkid.mrtd.MRTDDocumentType of the (older) BlinkID SDK (outside code no
// registry serves). MRTDRecognitionResult maps the stored number to a constant by its position.
package com.microblink.recognizers.blinkid.mrtd;

public enum MRTDDocumentType {
    MRTD_TYPE_UNKNOWN,
    MRTD_TYPE_IDENTITY_CARD,
    MRTD_TYPE_PASSPORT,
    MRTD_TYPE_VISA,
    MRTD_TYPE_GREEN_CARD
}
