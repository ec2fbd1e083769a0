// Stand-in for com.microblink.entities.recognizers.blinkid.generic.AnonymizationMode of the BlinkID SDK
// (outside code no registry serves).
package com.microblink.entities.recognizers.blinkid.generic;

public enum AnonymizationMode {
    None,
    ImageOnly,
    ResultFieldsOnly,
    FullResult
}
