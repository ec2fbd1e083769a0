/*
 * Collects local File objects for every image of a receipt and hands them to a
 * ReceiptImageLoadingListener. Image paths come from an ImageContainerManager over the receipt. A
 * path whose local file exists is used directly; otherwise Universal Image Loader fetches it and
 * the bitmap is written as a JPEG under a name built from the receipt number. A shared counter
 * tracks handled images, and the listener fires once the counter reaches the image count, or at
 * once when there are no images.
 */
package com.galtenia.model.operator;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galtenia.model.ReceiptModel;
import com.galtenia.utils.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class ReceiptImageLoader {

    public interface ReceiptImageLoadingListener {
        public void onFinishLoadFiles(ArrayList<File> files, ReceiptModel receipt);
    }

    private Context context;
    /**
     * Rebuilt on each loadFile call and passed to the listener; it holds only the images that
     * ended up as files.
     */
    private ArrayList<File> listFiles;
    private ReceiptModel receipt;
    private ReceiptImageLoadingListener listener;

    public ReceiptImageLoader(Context context, ReceiptModel receipt, ReceiptImageLoadingListener listener) {
        this.context = context;
        this.receipt = receipt;
        this.listener = listener;
    }

    public void loadFile() {
        this.listFiles = new ArrayList<>();
        final ImageContainerManager manager = new ImageContainerManager(receipt, context);
        // A one-element array, so the anonymous listener callbacks can increment it; it is shared
        // by local hits and every async callback.
        final int[] counter = {0};
        if (manager.count() == 0) {
            listener.onFinishLoadFiles(listFiles, receipt);
            return;
        }
        for (int i = 0; i < manager.count(); i++) {
            final File imageFile = FileUtil.getReceiptImageLocal(manager.getAtPosition(i));

            if (!imageFile.exists()) {
                final String photo = manager.getAtPosition(i);
                ImageLoader.getInstance().loadImage(photo, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        counter[0]++;
                        if (counter[0] >= manager.count())
                            listener.onFinishLoadFiles(listFiles, receipt);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The name uses the counter before it is incremented: receipt number "A12"
                        // with two images already handled gives "A12_2", so the suffix follows
                        // completion order, not the image's position.
                        String imageName = String.format("%s_%d", receipt.getReceiptNumber(), counter[0]);
                        counter[0]++;
                        File file = FileUtil.getReceiptImageLocal(imageName);
                        // A failure to create the file is only printed, and the FileOutputStream
                        // below still tries to open it.
                        if (!file.exists())
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        OutputStream fOutputStream = null;
                        try {
                            fOutputStream = new FileOutputStream(file);

                            // Full JPEG quality; the file is added to listFiles only if writing
                            // and flushing raise no IOException.
                            loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);

                            fOutputStream.flush();
                            listFiles.add(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (fOutputStream != null)
                                try {
                                    fOutputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                        }

                        // Fires only once every image has been handled. A failed or cancelled
                        // load adds no file but still counts as handled.
                        if (counter[0] >= manager.count())
                            listener.onFinishLoadFiles(listFiles, receipt);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        counter[0]++;
                        if (counter[0] >= manager.count())
                            listener.onFinishLoadFiles(listFiles, receipt);
                    }
                });
            } else {
                listFiles.add(imageFile);
                counter[0]++;
                // When every image is already local, the callback fires here and the loop ends;
                // otherwise whichever handler brings the counter up to the count fires it.
                if (counter[0] >= manager.count()) {
                    listener.onFinishLoadFiles(listFiles, receipt);
                    return;
                }
            }
        }
    }

}
