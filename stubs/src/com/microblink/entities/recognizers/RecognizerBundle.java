// Stand-in for com.microblink.entities.recognizers.RecognizerBundle of the BlinkID SDK (outside code no registry serves).
package com.microblink.entities.recognizers;

public class RecognizerBundle {

    private final Recognizer[] mRecognizers;

    public RecognizerBundle(Recognizer... recognizers) {
        mRecognizers = recognizers;
    }

    public Recognizer[] getRecognizers() {
        return mRecognizers;
    }
}
