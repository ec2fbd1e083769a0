// Stand-in for com.microblink.secured.IIIIIIllIl, an obfuscated internal class of the (older) BlinkID SDK (outside
// code no registry serves), under the name the decompiled MRTD result classes use: the supertype of results read
// from a machine readable zone. Nothing of the original is decoded; the members are those its subclasses call.
package com.microblink.secured;

import android.os.Parcel;

import com.microblink.recognizers.blinkocr.BlinkOCRRecognitionResult;
import com.microblink.results.ocr.OcrResult;

public abstract class IIIIIIllIl extends BlinkOCRRecognitionResult {

    protected IIIIIIllIl(long nativeContext, boolean isUncertain, boolean isEmpty) {
        super(nativeContext, isUncertain, isEmpty);
    }

    protected IIIIIIllIl(Parcel in) {
        super(in);
    }

    /** The OCR layout of the scanned text, or null if none was kept. */
    public OcrResult getOcrResult() {
        return getResultHolder().getParcelable("OCRResult");
    }

    /** The class the document was sorted into, or null. */
    public String getDocumentClassificationResult() {
        return getResultHolder().getString("DocumentClassification");
    }
}
