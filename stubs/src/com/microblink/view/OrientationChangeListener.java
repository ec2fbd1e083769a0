// Stand-in for com.microblink.view.OrientationChangeListener of the BlinkID SDK (outside code no registry serves).
package com.microblink.view;

import com.microblink.hardware.orientation.Orientation;

public interface OrientationChangeListener {
    void onOrientationChange(Orientation orientation);
}
