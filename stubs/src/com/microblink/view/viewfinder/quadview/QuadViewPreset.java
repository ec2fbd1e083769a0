// Stand-in for com.microblink.view.viewfinder.quadview.QuadViewPreset of the BlinkID SDK (outside code no registry serves).
package com.microblink.view.viewfinder.quadview;

public enum QuadViewPreset {
    DEFAULT_FROM_DOCUMENT_SCAN_ACTIVITY
}
