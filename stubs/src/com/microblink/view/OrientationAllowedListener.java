// Stand-in for com.microblink.view.OrientationAllowedListener of the BlinkID SDK (outside code no registry serves).
package com.microblink.view;

import com.microblink.hardware.orientation.Orientation;

public interface OrientationAllowedListener {
    boolean isOrientationAllowed(Orientation orientation);
}
