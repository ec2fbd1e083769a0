/*
 * Wraps an ImagesContainer whose image list is one semicolon-separated string, and splits that
 * string into an in-memory list at construction. Images are read through a forward cursor
 * (hasNext/next) or by index. Each delete method removes the image file, writes the joined list
 * back to the container and calls update with the stored Context. Only these delete methods keep
 * the list and the container string in step, so changes made to the container elsewhere after
 * construction are not seen here.
 */
package com.galtenia.model.operator;

import android.content.Context;
import android.text.TextUtils;

import com.galtenia.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/***
 * this class helps to get images path of a receipt or tickets easily,
 * it will manage a list of images and metadata field store images for easy to get image file path
 */
public class ImageContainerManager {

    ImagesContainer container;
    ArrayList<String> images;
    private Context context;
    /**
     * Cursor index used by next; it starts at 0 and is never reset or adjusted when images are
     * deleted.
     */
    int current = 0;

    public ImageContainerManager(ImagesContainer container, Context ctx) {
        this.container = container;
        this.context = ctx;
        this.images = new ArrayList<>();
        // A null or empty string leaves the list empty; otherwise "a.jpg;b.jpg" gives two entries.
        if (!TextUtils.isEmpty(this.container.getListImages())) {

            String[] split = this.container.getListImages().split(";");

            images.addAll(Arrays.asList(this.container.getListImages().split(";")));
        }
    }

    public String getListImages() {
        return container.getListImages();
    }

    public boolean hasNext() {
        return current <= (images.size() - 1);
    }

    public String next() {
        String result = images.get(current);
        current++;
        return result;
    }

    public String getLast() {
        if (this.images.size() >= 1) {
            return images.get(images.size() - 1);
        }
        return null;
    }

    public String getAtPosition(int position) {
        if (position>=0 && this.images.size()>0 && position < this.images.size()){
            return images.get(position);
        }
        return null;
    }

    public int count() {
        return this.images.size();
    }

    public void deleteLastImage() {
        if (this.getLast() != null) {
            FileUtil.getFile(this.getLast()).delete();
            images.remove(images.size() - 1);
            container.setListImages(TextUtils.join(";", images));

            container.update(context);

        }
    }

    public void deleteImageAtPosition(int position) {
        File receiptImageLocal = FileUtil.getReceiptImageLocal(getAtPosition(position));
        if (receiptImageLocal.exists())
            receiptImageLocal.delete();
        images.remove(position);
        if (images.size() == 0) {
            container.setListImages("");
        } else {
            if (images.size() == 1) {
                container.setListImages(images.get(0));
            }
        }
        container.setListImages(TextUtils.join(";", images));
        container.update(context);
    }

    public void deleteAll() {
        for (String img : images) {
            FileUtil.getReceiptImageLocal(img).delete();
        }
        // Sets the string to null rather than to an empty string, unlike deleteImageAtPosition,
        // whose join of an empty list writes "".
        container.setListImages(null);
        images.clear();
        container.update(context);
    }
}
