/*
 * Adapter that shows catalog vouchers from a list of BannerModel as image tiles in the
 * item_vouchers layout. Each bound tile loads its image with Picasso. A tap either opens the
 * voucher's link in VoucherWebViewActivity, or logs an analytics event and opens
 * VoucherListdetailed with the voucher's details. The list is held by reference, so changes to it
 * show only after the adapter is notified.
 */
package com.galtenia.touregopublic.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.galtenia.model.BannerModel;
import com.galtenia.galtenia.R;

import java.util.List;

public class VoucherlistcatalogAdaptor extends RecyclerView.Adapter<VoucherlistcatalogAdaptor.ViewHolder> {
    List<BannerModel> voucherList;
    Context context;
    /**
     * The context given here, not the parent's, is used for Picasso, intents and analytics.
     */
    public VoucherlistcatalogAdaptor(Context context,List<BannerModel> voucherList) {
        this.voucherList=voucherList;
        this.context=context;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflation uses the parent's context; attachToRoot is false because RecyclerView adds the
        // view itself.
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_vouchers, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Picasso.with(context).load(voucherList.get(position).getUrl()).into(holder.iv_imageview);
        // Writes each bound campaign id to the error log under the tag str_values.
        Log.e("str_values",String.valueOf(voucherList.get(position).getCampaignId()));
        holder.ll_main_rl.setOnClickListener(new View.OnClickListener() {
            // position is the value at bind time; the click reads voucherList at that index when
            // it happens.
            public void onClick(View v) {
                // TextUtils.isEmpty guards null, so only a non-empty group id of "13" takes the
                // web view path with the side menu on; any other id goes to the detail screen.
                if (!TextUtils.isEmpty(voucherList.get(position).getCouponGroupId()) && voucherList.get(position).getCouponGroupId().equals("13")) {
                    Intent intent = new Intent(context, VoucherWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", voucherList.get(position).getLinkUrl());
                    bundle.putString("title", voucherList.get(position).getName());
                    bundle.putBoolean("showSideMenu", true);
                    // The flag lets startActivity work even when the stored context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, VoucherListdetailed.class);
                    // The detail screen gets the campaign id under "campainid", and "type" is
                    // "catalog" to set it apart from the user's own vouchers.
                    intent.putExtra("campainid", voucherList.get(position).getCampaignId());
                    intent.putExtra("type", "catalog");
                    // The remaining fields are passed as the model's getters return them.
                    intent.putExtra("id", voucherList.get(position).getId());
                    intent.putExtra("url", voucherList.get(position).getUrl());
                    intent.putExtra("status", voucherList.get(position).getCouponstatus());
                    intent.putExtra("redeemableat", voucherList.get(position).getRedeemableat());
                    intent.putExtra("name", voucherList.get(position).getName());
                    intent.putExtra("sticktop", voucherList.get(position).getSticktop());
                    intent.putExtra("createddate", voucherList.get(position).getCreateddate());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    // ITEM_ID and voucherId both carry the campaign id, and ITEM_NAME and
                    // voucherName the name.
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, voucherList.get(position).getCampaignId());
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, voucherList.get(position).getName());
                    bundle.putString("voucherName", voucherList.get(position).getName());
                    bundle.putString("voucherId", voucherList.get(position).getCampaignId());
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    // Logged under the same event name as the user's voucher list, with the campaign
                    // id as the id.
                    firebaseAnalytics.logEvent("VoucherFromVoucherList", bundle);
                    // The event is logged before the detail screen starts.
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // voucherList must be non-null; its size is read on every call.
        return voucherList.size();
    }
    /**
     * Holds the views of one item_vouchers row, looked up once so rebinding does not search again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_imageview;
        LinearLayout ll_main_rl;
        RelativeLayout imageviewgrey;
        TextView status_text;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_imageview=itemView.findViewById(R.id.imageview);
            ll_main_rl=itemView.findViewById(R.id.main_rl);
            imageviewgrey=itemView.findViewById(R.id.imageviewgrey);
            status_text=itemView.findViewById(R.id.status_text);
        }
    }

}
