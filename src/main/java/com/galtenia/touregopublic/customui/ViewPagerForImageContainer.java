/*
 * Pages through the images of an ImagesContainer through an ImageContainerManager, with one
 * deletable image view per page. For each position it uses a local file from FileUtil when one
 * exists and otherwise the stored string as a remote URI. It shows the delete button only after
 * the image has loaded. A click on the button deletes the item from the manager, removes the page,
 * refreshes the adapter and tells the registered listener. getItemPosition returns POSITION_NONE
 * so every page is rebuilt after a change, which keeps each button's captured position in step
 * with the manager.
 */
package com.galtenia.touregopublic.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galtenia.model.operator.ImageContainerManager;
import com.galtenia.model.operator.ImagesContainer;
import com.galtenia.utils.CustomImageLoader;
import com.galtenia.utils.FileUtil;
import com.galtenia.utils.Util;

import java.io.File;

public class ViewPagerForImageContainer extends ViewPager {
    private Context context;
    private ImagesContainer container;
    private ImageContainerAdapter adapter;
    /**
     * Called after each delete click; it may be null, in which case only the adapter is refreshed.
     */
    private ImageContainerViewPagerListener listener;

    public void setListener(ImageContainerViewPagerListener l){
        listener = l;
    }

    public ViewPagerForImageContainer(Context context, ImagesContainer container) {
        super(context);
        this.context = context;
        this.container = container;
        // The manager wraps the container and serves as the data source for the adapter's count,
        // lookups and deletes.
        adapter = new ImageContainerAdapter(new ImageContainerManager(container,context));
        this.setAdapter(adapter);
    }

    public class ImageContainerAdapter extends PagerAdapter {
        private ImageContainerManager iterator;

        public ImageContainerAdapter(ImageContainerManager iterator){
            this.iterator=iterator;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String imgUri;
            /**
             * Check local file exist or not.if not show remote image
             */
            File imageLocal = FileUtil.getReceiptImageLocal(iterator.getAtPosition(position));
            if(!imageLocal.exists()) {
                imgUri = iterator.getAtPosition(position);
            }else{
                imgUri = Uri.fromFile(imageLocal).toString();
            }

            final CustomImageDeletable finalView =  new CustomImageDeletable(context);
            // This local variable hides the pager's listener field, so the click handler reaches
            // the field through ViewPagerForImageContainer.this.
            ImageLoadingListener listener = new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The delete button stays hidden while loading and after a failure, so only a
                    // loaded image can be deleted.
                    finalView.getBtnDelete().setVisibility(View.INVISIBLE);

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    finalView.getBtnDelete().setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap imgX) {
                    finalView.getBtnDelete().setVisibility(View.VISIBLE);
                    finalView.getBtnDelete().setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if(iterator.count() > 0 ){
                                // position is the one captured when this page was built; it stays
                                // correct only because every page is rebuilt after each change.
                                iterator.deleteImageAtPosition(position);
                                // The tag holds the page view, set below, so the button finds
                                // which page to remove from the container.
                                View view = (View) v.getTag();
                                container.removeView(view);
                                notifyDataSetChanged();
                            }
                            // The listener is told even when the manager was already empty.
                            if(ViewPagerForImageContainer.this.listener != null){
                                ViewPagerForImageContainer.this.listener.deleteItemViewPager(iterator, ViewPagerForImageContainer.this);
                                notifyDataSetChanged();
                            }
                        }
                    });
                }

            };
            /**
             * If the stored url contains spaces, display the decoded local file uri
             */
            if(imageLocal.exists()) {
                // Uri.fromFile encodes spaces as %20, so when the stored string contains spaces
                // the file URI is decoded back before display.
                String urlTest = iterator.getAtPosition(position);
                String s = urlTest.replaceAll(" ", "%20");
                if(!s.equals(urlTest)) {
                    CustomImageLoader.display(Uri.decode(Uri.fromFile(imageLocal).toString()),
                            finalView.getMyImageView(), Util.getNoCacheOption(), listener);
                } else {
                    CustomImageLoader.display(imgUri,
                            finalView.getMyImageView(), Util.getNoCacheOption(), listener);
                }
            } else {
                // Remote images use the loader's three-argument call, without the options from
                // Util.getNoCacheOption() that are used for local files.
                CustomImageLoader.display(imgUri, finalView.getMyImageView(), listener);
            }
            finalView.getBtnDelete().setTag(finalView);
            container.addView(finalView);
            return finalView;
        }

        @Override
        public int getCount() {
            return iterator.count();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if(object != null){
                container.removeView((CustomImageDeletable)object);
            }
        }

        /**
         * Returning POSITION_NONE for every page means notifyDataSetChanged rebuilds them all, so
         * each click handler gets a fresh position after a delete.
         */
        @Override
        public int getItemPosition(Object object) {
            //forces the pager to recreate all items when notifyDataSetChanged is called
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    public interface ImageContainerViewPagerListener {
        void deleteItemViewPager(ImageContainerManager iterator , ViewPagerForImageContainer current);
    }

}
