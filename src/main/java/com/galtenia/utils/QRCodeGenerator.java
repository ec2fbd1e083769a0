/*
 * Turns a string into a square QR code Bitmap through ZXing's BarcodeEncoder, using one shared
 * instance created on first use.
 */
package com.galtenia.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class QRCodeGenerator extends BarcodeEncoder {

    private int size = 300;

    private QRCodeGenerator() {
        super();
    }

    private static QRCodeGenerator generator;

    /**
     * Creates the instance on the first call; later calls return it.
     */
    public static QRCodeGenerator getInstance() {
        if (generator == null) {
            generator = new QRCodeGenerator();
        }
        return generator;
    }

    /**
     * Uses the default 300-pixel side; returns null if encoding throws WriterException.
     */
    public Bitmap generateQRFromString(String value) {
        try {
            return createBitmap(encode(value, BarcodeFormat.QR_CODE, size, size));
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same, with the caller's size as both width and height.
     */
    public Bitmap generateQRFromString(String value, int size) {
        try {
            return createBitmap(encode(value, BarcodeFormat.QR_CODE, size, size));
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
