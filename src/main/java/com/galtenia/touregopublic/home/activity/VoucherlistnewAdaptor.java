/*
 * Adapter that shows the user's own vouchers from a list of BannerModel in the item_vouchers
 * layout. Binding greys out used or expired vouchers with a status label, shows an SGD value for
 * afterpayment vouchers and loads the image with Picasso. Tapping a tile logs an analytics event
 * and opens VoucherListdetailed with type "mine" and the coupon id.
 */
package com.galtenia.touregopublic.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.TypefaceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.galtenia.model.BannerModel;
import com.galtenia.galtenia.R;

import java.util.List;

public class VoucherlistnewAdaptor extends RecyclerView.Adapter<VoucherlistnewAdaptor.ViewHolder> {
    Context context;
    List<BannerModel> voucherList;
    public VoucherlistnewAdaptor(Context context, List<BannerModel> voucherList) {
        this.voucherList=voucherList;
        this.context=context;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.item_vouchers, parent, false);
            return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Coupon status must be non-null, as a switch on a null String throws
        // NullPointerException.
        switch (voucherList.get(position).getCouponstatus()) {
            case "used":

                holder.imageviewgrey.setVisibility(View.VISIBLE);
                holder.status_text.setText(R.string.used_text);

                break;
            case "expired":
                holder.imageviewgrey.setVisibility(View.VISIBLE);
                holder.status_text.setText(R.string.receipt_status_expired);
                break;
            // Every branch sets the overlay's visibility, so a recycled row never keeps the grey
            // state of an earlier voucher.
            default:
                holder.imageviewgrey.setVisibility(View.GONE);
                break;
        }
        // Constant-first equals treats a null coupon type as not afterpayment.
        if ("afterpayment".equals(voucherList.get(position).getCoupon_type())) {
            holder.tv_voucher_value.setVisibility(View.VISIBLE);
            // The value is printed as returned, e.g. a value of 5 shows as SGD 5.
            holder.tv_voucher_value.setText(String.format("SGD %s", voucherList.get(position).getValue()));
            // The semibold font is built from resources on every bind of an afterpayment row.
            Typeface typeface = TypefaceCompat.createFromResourcesFontFile(context,context.getResources(),R.font.poppins_semibold,"",Typeface.NORMAL);
            holder.tv_voucher_value.setTypeface(typeface);
        } else {
            // Hiding the value here stops a recycled row from showing a previous voucher's amount.
            holder.tv_voucher_value.setVisibility(View.GONE);
        }
        Picasso.with(context).load(voucherList.get(position).getUrl()).into(holder.iv_imageview);
        // Logs the campaign id and status of each bound voucher under the tag str_values.
        Log.e("str_values",voucherList.get(position).getCampaignId()+"    "+voucherList.get(position).getCouponstatus());
        holder.ll_main_rl.setOnClickListener(new View.OnClickListener() {
            // Reads voucherList at the position bound earlier, at the time of the tap.
            public void onClick(View v) {
                Intent intent = new Intent(context, VoucherListdetailed.class);
                intent.putExtra("campainid", voucherList.get(position).getCampaignId());
                intent.putExtra("name", voucherList.get(position).getName());
                // "mine" together with coupon_id marks this as one of the user's own vouchers
                // rather than a catalog entry.
                intent.putExtra("type", "mine");
                intent.putExtra("coupon_id", voucherList.get(position).getCoupon_id());
                // The flag lets startActivity work when the stored context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, voucherList.get(position).getCampaignId());
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, voucherList.get(position).getName());
                bundle.putString("voucherName", voucherList.get(position).getName());
                bundle.putString("voucherId", voucherList.get(position).getCampaignId());
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                // Same event name as the catalog list, with the campaign id as the id.
                firebaseAnalytics.logEvent("VoucherFromVoucherList", bundle);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // voucherList must be non-null; its size is read on every call.
        return voucherList.size();
    }
    /**
     * Same lookups as the catalog adapter plus tv_voucher_value, which only this adapter fills.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_imageview;
        LinearLayout ll_main_rl;
        RelativeLayout imageviewgrey;
        TextView status_text;
        TextView tv_voucher_value;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_imageview=itemView.findViewById(R.id.imageview);
            ll_main_rl=itemView.findViewById(R.id.main_rl);
            imageviewgrey=itemView.findViewById(R.id.imageviewgrey);
            status_text=itemView.findViewById(R.id.status_text);
            tv_voucher_value=itemView.findViewById(R.id.tv_voucher_value);
        }
    }
}
