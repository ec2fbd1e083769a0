// Stand-in for com.microblink.entities.recognizers.blinkbarcode.usdl.UsdlRecognizer of the BlinkID SDK (outside
// code no registry serves): reads US driver's licence barcodes; the app reads none of its fields.
package com.microblink.entities.recognizers.blinkbarcode.usdl;

import com.microblink.entities.recognizers.Recognizer;

public class UsdlRecognizer extends Recognizer<UsdlRecognizer.Result> {

    public UsdlRecognizer() {
        super(new Result());
    }

    public static class Result extends Recognizer.Result {
    }
}
