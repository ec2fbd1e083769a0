// Stand-in for the BlinkID SDK's licence error (outside code no registry serves).
package com.microblink.licence;

public class InvalidLicenceKeyException extends RuntimeException {

    public InvalidLicenceKeyException(String message) {
        super(message);
    }
}
