// Stand-in for com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer of the BlinkID SDK
// (outside code no registry serves); the app only declares a field of this type.
package com.microblink.entities.recognizers.successframe;

public class SuccessFrameGrabberRecognizer {
}
