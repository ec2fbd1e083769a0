// Stand-in for com.microblink.view.OnActivityFlipListener of the BlinkID SDK (outside code no registry serves).
package com.microblink.view;

public interface OnActivityFlipListener {
    void onActivityFlip();
}
