// Stand-in for com.microblink.recognizers.blinkid.eudl.EUDLCountry of the (older) BlinkID SDK (outside code no
// registry serves). EUDLRecognitionResult maps the stored country id to a constant by its position.
package com.microblink.recognizers.blinkid.eudl;

public enum EUDLCountry {
    EUDL_COUNTRY_UK,
    EUDL_COUNTRY_GERMANY,
    EUDL_COUNTRY_AUSTRIA
}
