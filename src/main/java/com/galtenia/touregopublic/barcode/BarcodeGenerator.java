package com.galtenia.touregopublic.barcode;

import android.graphics.Bitmap;

import com.galtenia.utils.FileUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Renders barcodes (Code 128 unless another format is given) as bitmaps, and caches them as PNG
 * files for lists.
 */
public class BarcodeGenerator {
    private static final int WIDTH = 600;
    private static final int HEIGHT = 200;
    private static final String CACHE_FOLDER = "/.barcode/";

    public static Bitmap generateBarcode(String value) {
        return generateBarcode(value, BarcodeFormat.CODE_128);
    }

    /**
     * Null when the value cannot be encoded in the format.
     */
    public static Bitmap generateBarcode(String value, BarcodeFormat format) {
        int height = format == BarcodeFormat.QR_CODE || format == BarcodeFormat.DATA_MATRIX
                || format == BarcodeFormat.AZTEC ? WIDTH : HEIGHT;
        try {
            BarcodeEncoder encoder = new BarcodeEncoder();
            return encoder.createBitmap(encoder.encode(value, format, WIDTH, height));
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The server's code type ("qrcode", "QR_CODE", "code128", "EAN-13", ...) as a zxing format;
     * Code 128 when empty or unknown.
     */
    public static BarcodeFormat mapBarcodeFormat(String codeType) {
        if (codeType != null) {
            String wanted = codeType.replaceAll("[^A-Za-z0-9]", "").toUpperCase();
            for (BarcodeFormat format : BarcodeFormat.values())
                if (format.name().replace("_", "").equals(wanted)) return format;
        }
        return BarcodeFormat.CODE_128;
    }

    /**
     * The barcode of value as a PNG file, rendered once and reused; null when it cannot be made.
     */
    public static File cacheBarcodeImage(String value) {
        File file = FileUtil.getFile(value.replaceAll("[^A-Za-z0-9._-]", "_") + ".png", CACHE_FOLDER);
        if (file.exists() && file.length() > 0) return file;
        Bitmap bitmap = generateBarcode(value);
        if (bitmap == null) return null;
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
