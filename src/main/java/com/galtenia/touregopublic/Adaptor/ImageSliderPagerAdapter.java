/*
 * Feeds a ViewPager with banner pages, one page per BannerModel entry. instantiateItem inflates a
 * page, loads the banner's URL into its image with Picasso, and shows that image only when the
 * banner's id is "voucher". Tapping a page opens VoucherListdetailed with the banner's fields as
 * extras. The same tap logs a "VoucherFromOutlets" analytics event that also carries the outlet
 * set through setOutletModel, so that setter must be called before any page can be tapped.
 */
package com.galtenia.touregopublic.Adaptor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.galtenia.model.BannerModel;
import com.galtenia.model.OutletModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.home.activity.VoucherListdetailed;

import java.util.List;

public class ImageSliderPagerAdapter  extends PagerAdapter  {
    List< BannerModel> imageList ;
    LayoutInflater inflater;
    Context context;
    OutletModel outletModel;

    LinearLayout ll_main_rl;

    /**
     * The list is kept as passed, so getCount follows its size at each call. The inflater is
     * fetched once here and reused by every instantiateItem call.
     */
    public ImageSliderPagerAdapter(Context context, List<BannerModel> imageList ) {
        try {
            this.context = context;
            this.imageList = imageList;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }catch(Exception e)
        {
        }
    }
    public void setOutletModel(OutletModel outletModel) {
        this.outletModel = outletModel;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (( LinearLayout) object);
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.image_item, container, false);


        // This field is overwritten by each page created, so it refers only to the most recently
        // inflated page. The listener below is bound to this page's own view and captures
        // position, so each page opens its own banner.
        ll_main_rl=itemView.findViewById(R.id.main_rl);

        ll_main_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                 Intent intent = new Intent(context, VoucherListdetailed.class);

                intent.putExtra("campainid",imageList.get(position).getCampaignId());
                intent.putExtra("type","catalog");
                intent.putExtra("id",imageList.get(position).getId());
                intent.putExtra("url",imageList.get(position).getUrl());
                intent.putExtra("status",imageList.get(position).getCouponstatus());
                intent.putExtra("redeemableat",imageList.get(position).getRedeemableat());
                intent.putExtra("name",imageList.get(position).getName());
                intent.putExtra("sticktop",imageList.get(position).getSticktop());
                intent.putExtra("createddate",imageList.get(position).getCreateddate());

                // Adding FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Both the item id and the voucherId parameter carry the campaign id. merchantId
                // and shopName come from outletModel.
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, imageList.get(position).getCampaignId());

                String name = imageList.get(position).getName();
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);


                 params.putString("voucherName", name);
                 params.putString("voucherId", imageList.get(position).getCampaignId());
                params.putString("merchantId", outletModel.getMerchantId());
                params.putString("shopName", outletModel.getShopName());

                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                firebaseAnalytics.logEvent("VoucherFromOutlets", params);
                context.startActivity(intent);

            }
        });


        ImageView mImageView = itemView.findViewById(R.id.imageview);

        Picasso.with(context).load(imageList.get(position).getUrl()).into(mImageView);
        Log.e("images",imageList.get(position).getId());

        // Only banners whose id equals "voucher" show the image; any other id hides the ImageView,
        // but the page and its click still exist. The id must be non-null here.
        if(imageList.get(position).getId().equals("voucher")){

            mImageView.setVisibility(View.VISIBLE);

        }else{

            mImageView.setVisibility(View.GONE);

        }
        // The page view is added to the container and returned as the key object, which
        // destroyItem later removes.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);
    }



}
