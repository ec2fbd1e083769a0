// Stand-in for com.microblink.entities.recognizers.blinkid.generic.BlinkIdCombinedRecognizer of the BlinkID SDK
// (outside code no registry serves): reads both sides of an identity document.
package com.microblink.entities.recognizers.blinkid.generic;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.image.Image;

public class BlinkIdCombinedRecognizer extends Recognizer<BlinkIdCombinedRecognizer.Result> {

    private boolean mReturnFullDocumentImage;
    private boolean mReturnFaceImage;
    private AnonymizationMode mAnonymizationMode = AnonymizationMode.FullResult;

    public BlinkIdCombinedRecognizer() {
        super(new Result(new MrzResult(), null));
    }

    /**
     * The flag is only stored here and never read, so results stay the same, unlike BlinkID, where
     * it decides whether the result carries the full document image.
     */
    public void setReturnFullDocumentImage(boolean returnFullDocumentImage) {
        mReturnFullDocumentImage = returnFullDocumentImage;
    }

    public void setReturnFaceImage(boolean returnFaceImage) {
        mReturnFaceImage = returnFaceImage;
    }

    public void setAnonymizationMode(AnonymizationMode anonymizationMode) {
        mAnonymizationMode = anonymizationMode;
    }

    public static class Result extends Recognizer.Result {

        private final MrzResult mMrzResult;
        private final Image mFullDocumentFrontImage;

        /** fullDocumentFrontImage: null when no image was taken. */
        public Result(MrzResult mrzResult, Image fullDocumentFrontImage) {
            mMrzResult = mrzResult;
            mFullDocumentFrontImage = fullDocumentFrontImage;
        }

        public MrzResult getMrzResult() {
            return mMrzResult;
        }

        public Image getFullDocumentFrontImage() {
            return mFullDocumentFrontImage;
        }
    }
}
