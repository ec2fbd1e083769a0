// Stand-in for com.microblink.view.OnSizeChangedListener of the BlinkID SDK (outside code no registry serves).
package com.microblink.view;

public interface OnSizeChangedListener {
    void onSizeChanged(int width, int height);
}
