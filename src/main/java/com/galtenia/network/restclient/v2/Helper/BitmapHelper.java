/*
 * Shrinks Android bitmaps destined for JPEG upload and computes decode sample sizes.
 * resizeAndCompressImage returns the bitmap, scaled to 800 px wide once its quality-100 JPEG
 * reaches 200 KB. compressAndSaveImage writes the bitmap to a file and, if the file reaches the
 * given size, rewrites it from a 1000 px wide copy at the first quality step that fits.
 * calculateInSampleSize reads only the bounds already stored in a BitmapFactory.Options.
 */
package com.galtenia.network.restclient.v2.Helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapHelper {

    /**
     * The result is the input itself, or an 800 px wide copy when the quality-100 JPEG is 200 *
     * 1024 = 204800 bytes or more. The height follows the width ratio, so 1600x1200 gives ratio
     * 0.5 and becomes 800x600, and an image narrower than 800 px would be widened.
     */
    public static Bitmap resizeAndCompressImage(Bitmap bitmap) {
        //scaled down the image if 200KB or more
        final int DESIRED_WIDTH = 800;
        final int FILE_SIZE_MAX_KB = 200;
        boolean calculateStart = false;

        double w = bitmap.getWidth();
        double h = bitmap.getHeight();
        double ratio = DESIRED_WIDTH / w;
        double destHeight = (h * ratio);
        int desiredHeight = (int) destHeight;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] bitmapByte = byteArrayOutputStream.toByteArray();
        int size = bitmapByte.length;
        if (size >= FILE_SIZE_MAX_KB * 1024) {
            bitmap = Bitmap.createScaledBitmap(bitmap, DESIRED_WIDTH, desiredHeight, true);
            //start to compress the quality
            calculateStart = true;
        }

        // Each pass compresses into a separate stream and logs its quality and size, stopping at
        // the first result under 204800 bytes or after quality 10.
        if (calculateStart) {
            int quality = 95;
            while (quality >= 10) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                Log.d("compressBitmap", "Quality: " + quality);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                int sizeK = out.toByteArray().length / 1024;
                quality = quality - 5;
                Log.d("compressBitmap", "Size: " + sizeK + " kb");
                if (out.toByteArray().length < FILE_SIZE_MAX_KB * 1024) {
                    break;
                }
            }
        }
        return bitmap;
    }

    /**
     * desiredSize is in kilobytes. The first write is always at quality 100; an IOException there
     * is printed, and the size check still runs on whatever file exists.
     */
    public static void compressAndSaveImage(Bitmap bitmap, int desiredSize, File outputFile) {

        try (FileOutputStream out = new FileOutputStream(outputFile.getAbsolutePath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (outputFile.exists()) {
            String file_path = outputFile.getPath();
            File file = new File(file_path);
            int file_size = Integer.parseInt(String.valueOf(file.length()));
            int desiredSizeBytes = desiredSize * 1024;
            // Over the limit, the bitmap is scaled to 1000 px wide with its ratio kept, so
            // 2000x1500 becomes 1000x750, and that copy overwrites the file.
            if (file_size >= desiredSizeBytes) {
                double w = bitmap.getWidth();
                double h = bitmap.getHeight();
                double destination_image_width = 1000;

                double ratio = destination_image_width / w;
                double destHeight = (h * ratio);

                Bitmap destination_image = Bitmap.createScaledBitmap(bitmap, (int) destination_image_width, (int) destHeight, true);

                int quality = 95;
                while (quality >= 10) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    Log.d("compressBitmap", "Quality: " + quality);
                    destination_image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    int sizeK = baos.toByteArray().length / 1024;
                    Log.d("compressBitmap", "Size: " + sizeK + " kb");
                    // Quality falls by 5 from 95 and stops once the JPEG is under the limit or
                    // quality reaches 10, so the file is written at no less than 10 even if still
                    // too big.
                    if (baos.toByteArray().length < desiredSizeBytes || quality <= 10) {
                        break;
                    }
                    quality = quality - 5;
                }

                try (FileOutputStream outimage = new FileOutputStream(outputFile.getPath())) {
                    destination_image.compress(Bitmap.CompressFormat.JPEG, quality, outimage);
                    outimage.flush();
                    outimage.close();
                } catch (Exception ex) {
                    Log.e("compressBitmap", "Error on saving file");
                }
            }
        }
    }

    /**
     * Doubles inSampleSize while both halved dimensions divided by it still exceed the request;
     * images already within it return 1. For 4000x3000 with 1000x1000 requested, the halves are
     * 2000 and 1500, so 1 becomes 2; at 2 the height gives 750, and 2 is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        Log.d("MemoryInformation", "image height: " + height + "---image width: " + width);
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        Log.d("MemoryInformation", "inSampleSize: " + inSampleSize);
        return inSampleSize;
    }

}
