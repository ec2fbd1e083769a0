/*
 * IOException with a fixed message, thrown when there is no network.
 */
package com.synevio.network;

import java.io.IOException;

public class NoConnectivityException extends IOException {
    @Override
    public String getMessage() {
        return "No connectivity exception";
    }
}
