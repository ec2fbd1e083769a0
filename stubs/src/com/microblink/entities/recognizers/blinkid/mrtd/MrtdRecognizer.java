// Stand-in for com.microblink.entities.recognizers.blinkid.mrtd.MrtdRecognizer of the BlinkID SDK (outside code
// no registry serves): reads the MRZ of a travel document.
package com.microblink.entities.recognizers.blinkid.mrtd;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.image.Image;

public class MrtdRecognizer extends Recognizer<MrtdRecognizer.Result> {

    private boolean mAllowSpecialCharacters;
    private boolean mReturnFullDocumentImage;

    public MrtdRecognizer() {
        super(new Result(new MrzResult(), null));
    }

    public boolean isAllowSpecialCharacters() {
        return mAllowSpecialCharacters;
    }

    public void setReturnFullDocumentImage(boolean returnFullDocumentImage) {
        mReturnFullDocumentImage = returnFullDocumentImage;
    }

    public static class Result extends Recognizer.Result {

        private final MrzResult mMrzResult;
        private final Image mFullDocumentImage;

        /** fullDocumentImage: null when no image was taken. */
        public Result(MrzResult mrzResult, Image fullDocumentImage) {
            mMrzResult = mrzResult;
            mFullDocumentImage = fullDocumentImage;
        }

        public MrzResult getMrzResult() {
            return mMrzResult;
        }

        public Image getFullDocumentImage() {
            return mFullDocumentImage;
        }
    }
}
