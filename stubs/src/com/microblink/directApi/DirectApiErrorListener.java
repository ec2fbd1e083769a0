// Stand-in for com.microblink.directApi.DirectApiErrorListener of the BlinkID SDK (outside code no registry serves).
package com.microblink.directApi;

public interface DirectApiErrorListener {
    void onRecognizerError(Throwable error);
}
