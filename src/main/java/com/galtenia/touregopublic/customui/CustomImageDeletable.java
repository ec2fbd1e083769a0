/*
 * A RelativeLayout that inflates an image with a delete button into itself and hands both views
 * out through its getters. Callers set the picture and the delete click handling on those views.
 */
package com.galtenia.touregopublic.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtenia.galtenia.R;

public class CustomImageDeletable extends RelativeLayout {


    private ImageView myImageView;
    private ImageView btnDelete;
    private Context context;

    public CustomImageDeletable(Context context) {

        super(context);
        this.context = context;
        setUpView();

    }


    public CustomImageDeletable(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setUpView();
    }

    private void setUpView() {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true makes this view the parent, so the lookups below search
        // the new children; both constructors run this.
        inflater.inflate(R.layout.custom_image_deletable,  this, true);
        this.myImageView = (ImageView) this.findViewById(R.id.my_image_view);
        this.btnDelete = (ImageView) this.findViewById(R.id.btn_image_delete);

    }

    public ImageView getMyImageView() {
        return myImageView;
    }

    public ImageView getBtnDelete() {
        return btnDelete;
    }

}
