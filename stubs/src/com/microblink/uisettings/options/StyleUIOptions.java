// Stand-in for com.microblink.uisettings.options.StyleUIOptions of the BlinkID SDK (outside code no registry serves).
package com.microblink.uisettings.options;

public interface StyleUIOptions {
    void setOverlayViewStyle(int style);
}
