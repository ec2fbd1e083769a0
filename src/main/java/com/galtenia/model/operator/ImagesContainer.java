/*
 * Lets a model expose its image-path string and save changes through update.
 */
package com.galtenia.model.operator;

import android.content.Context;

public interface ImagesContainer {
    String getListImages();
    void setListImages(String images);
    boolean update(Context ctx);
}
