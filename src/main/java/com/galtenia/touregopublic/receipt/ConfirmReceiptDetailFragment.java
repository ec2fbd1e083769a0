/*
 * Shows each receipt of a ticket as a group in an expandable list: the header shows the receipt
 * number, and the single child shows issue time, amount, item category and a swipeable pager of
 * the receipt's images. Only one group stays open at a time, because expanding a group collapses
 * all the others, and the last receipt is expanded on first display. Image names arrive as one
 * semicolon-separated string, which is split into pages, resolved to local files and loaded
 * through CustomImageLoader. The scan button passes the ticket unchanged to the host activity's QR
 * scan page.
 */
package com.galtenia.touregopublic.receipt;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.apps.fragment.CustomViewFragment;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.ReceiptModel;
import com.galtenia.galtenia.R;
import com.galtenia.utils.CustomImageLoader;
import com.galtenia.utils.FileUtil;
import com.galtenia.utils.ImageUtil;
import com.galtenia.utils.MyLog;

import java.io.File;
import java.util.ArrayList;

public class ConfirmReceiptDetailFragment extends CustomViewFragment
        implements View.OnClickListener, ExpandableListView.OnGroupExpandListener {

    private EtrsTicketModel ticketModel;
    private ArrayList<ReceiptModel> receipts;

    private ConfirmReceiptAdapter adapter;
    private ExpandableListView listReceipts;

    /**
     * index of the group expanded on first display
     */
    private int currentPosition;

    /**
     * get a new instance carrying the given ticket
     * @param context
     * @param model
     * @return
     */
    public static ConfirmReceiptDetailFragment newInstance(Context context,
                                                           EtrsTicketModel model) {
        // The ticket goes into the arguments under "data", which is the key getContentView reads.
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", model);
        return (ConfirmReceiptDetailFragment) Fragment.instantiate(context,
                ConfirmReceiptDetailFragment.class.getName(), bundle);
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container,
                               final Bundle savedInstanceState) {

        ticketModel = getArguments().getParcelable("data");
        receipts = ticketModel.getAllReceipt(mActivity);

        View view = inflater.inflate(R.layout.fragment_confirm_receipt_detail,
                container, false);
        view.findViewById(R.id.btn_scan_qr_code).setOnClickListener(this);

        listReceipts = (ExpandableListView) view.findViewById(R.id.lv_receipts);
        adapter = new ConfirmReceiptAdapter(mActivity, receipts);
        listReceipts.setAdapter(adapter);
        // The listener is registered before the initial expandGroup call, so the first expansion
        // also goes through onGroupExpand.
        listReceipts.setOnGroupExpandListener(this);

        /**
         * Expand the last receipt initially
         */
        currentPosition = adapter.getGroupCount() - 1;
        // An empty receipts list gives -1 here, so no group is expanded.
        if (currentPosition >= 0) {
            listReceipts.expandGroup(currentPosition);
        }
        return view;
    }

    @Override
    protected void setTitleName() {
        setTitleName(R.string.confirm_receipt_detail);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_scan_qr_code) {
            ((BaseFragmentActivity) mActivity).openScanQRCodePage(ticketModel);
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapses every group except the one just expanded; with three groups, expanding group 1
        // collapses groups 0 and 2.
        for (int i = 0, count = adapter.getGroupCount(); i < count; i++) {
            if (i != groupPosition) {
                listReceipts.collapseGroup(i);
            }
        }
    }

    @Override
    protected boolean hasHeader() {
        return true;
    }

    /**
     * Maps each receipt to one group with exactly one child, and both the group and the child
     * resolve to the same ReceiptModel.
     */
    public class ConfirmReceiptAdapter extends BaseExpandableListAdapter {

        private Context context;
        private ArrayList<ReceiptModel> list;

        public ConfirmReceiptAdapter(Context context,
                                     ArrayList<ReceiptModel> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getGroupCount() {
            return list.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return list.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // The child position is ignored because getChildrenCount is always 1, so the child
            // item is the receipt itself.
            return list.get(groupPosition);
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // A new header view is inflated on every call and convertView is ignored, so header
            // rows are never recycled.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_add_receipt_header, parent, false);
            TextView tvTitle = (TextView) convertView
                    .findViewById(R.id.tv_header);
            ImageView imageIndicator = (ImageView) convertView
                    .findViewById(R.id.imv_indicator);
            tvTitle.setText(context.getString(R.string.receipt_no) + " "
                    + list.get(groupPosition).getReceiptNumber());
            // The arrow shows down while the group is expanded and up while it is collapsed.
            if (isExpanded) {
                imageIndicator.setImageResource(R.drawable.ic_arrow_down);
            } else {
                imageIndicator.setImageResource(R.drawable.ic_arrow_up);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            ReceiptModel receiptModel = list.get(groupPosition);
            // The pager height below is derived from this screen width.
            int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;

            ConfirmReceiptViewHolder viewHolder;

            // Child views are recycled through the holder stored in the view's tag, so every field
            // set below must be set again on each bind.
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.item_confirm_receipt_detail, parent, false);

                viewHolder = new ConfirmReceiptViewHolder();
                viewHolder.txtDateTime = (TextView) convertView.findViewById(R.id.txt_time_issued);
                viewHolder.txtAmount = (TextView) convertView.findViewById(R.id.txt_amount);
                viewHolder.txtItemCategory = (TextView) convertView.findViewById(R.id.txt_item_category);
                viewHolder.pager = (ViewPager) convertView.findViewById(R.id.view_pager);
                viewHolder.btnLeft = (ImageView) convertView.findViewById(R.id.btn_left);
                viewHolder.btnRight = (ImageView) convertView.findViewById(R.id.btn_right);
                viewHolder.imageDisplay = (ViewGroup) convertView.findViewById(R.id.image_display);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ConfirmReceiptViewHolder) convertView.getTag();
            }

            viewHolder.txtDateTime.setText(receiptModel.getTimeIssuedAsString());
            // Prints the currency label, a space and the amount to two decimals, so an amount of
            // 12.5 shows as "12.50" after the label.
            viewHolder.txtAmount.setText(String.format("%s %.2f", getString(R.string.sgd), Double.valueOf(receiptModel.getAmount())));
            viewHolder.txtItemCategory.setText(receiptModel.getItemCategory(mActivity).getName());

            // With no images, the whole image area is removed from layout; otherwise the pager is
            // bound below.
            if (receiptModel.getImageCount() > 0) {
                // A single image has nowhere to move, so both arrows are hidden.
                if (receiptModel.getImageCount() == 1) {
                    viewHolder.btnLeft.setVisibility(View.INVISIBLE);
                    viewHolder.btnRight.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.btnLeft.setVisibility(View.VISIBLE);
                    viewHolder.btnRight.setVisibility(View.VISIBLE);
                    // buttons carry their holder for the shared click listener
                    viewHolder.btnLeft.setTag(viewHolder);
                    viewHolder.btnRight.setTag(viewHolder);

                    // One listener serves both arrows and finds the holder through the button's
                    // tag; left stops at page 0 and right stops at the last page, and both move
                    // with smooth scrolling.
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConfirmReceiptViewHolder mHolder = (ConfirmReceiptViewHolder) v
                                    .getTag();
                            int currentIndex = mHolder.pager.getCurrentItem();
                            if (v.getId() == mHolder.btnLeft.getId()) {
                                if (currentIndex > 0) {
                                    mHolder.pager.setCurrentItem(
                                            currentIndex - 1,
                                            true);
                                }
                            } else if (v.getId() == mHolder.btnRight.getId()) {
                                if (currentIndex < mHolder.pager.getAdapter().getCount() - 1) {
                                    mHolder.pager.setCurrentItem(
                                            currentIndex + 1,
                                            true);
                                }
                            }

                        }
                    };

                    viewHolder.btnLeft.setOnClickListener(clickListener);
                    viewHolder.btnRight.setOnClickListener(clickListener);

                    // add Listener Change Pager
                    viewHolder.pager.clearOnPageChangeListeners();
                    // Earlier page-change listeners are cleared just before this, because
                    // ViewPager keeps every listener added and a recycled child view is bound
                    // again.
                    viewHolder.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageSelected(int position) {
                                    // Updates the arrows for the newly selected page through the
                                    // holder captured in this bind.
                                    setStateButton(viewHolder);
                                }

                                @Override
                                public void onPageScrolled(int arg0, float arg1,
                                        int arg2) {
                                }

                                @Override
                                public void onPageScrollStateChanged(int arg0) {

                                }
                            });

                }

                viewHolder.imageDisplay.setVisibility(View.VISIBLE);
                // A fresh image adapter is built on each bind from the receipt's image string.
                ConfirmReceiptImageAdapter adapter = new ConfirmReceiptImageAdapter(
                        context, receiptModel.getListImages());
                viewHolder.pager.setAdapter(adapter);
                // Must run after setAdapter, because setStateButton reads the page count from the
                // new adapter.
                setStateButton(viewHolder);
                // Sets the pager height to a third of the screen width, for example 360 px on a
                // 1080 px wide screen.
                viewHolder.pager.getLayoutParams().height = screenWidth / 3;
            } else {
                viewHolder.imageDisplay.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Hides the left arrow on the first page and the right arrow on the last page; with three
         * images, index 1 shows both arrows and index 2 hides the right one, and with one image
         * both are hidden.
         */
        private void setStateButton(ConfirmReceiptViewHolder viewHolder) {
            int currentIndex = viewHolder.pager.getCurrentItem();
            int countImage = viewHolder.pager.getAdapter().getCount();
            if (currentIndex == 0) {
                viewHolder.btnLeft.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.btnLeft.setVisibility(View.VISIBLE);
            }

            if (currentIndex == countImage - 1) {
                viewHolder.btnRight.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.btnRight.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every receipt has exactly one child, which holds its details view.
            return 1;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Every child gets id 0, and hasStableIds reports that ids are not stable.
            return 0;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows cannot be selected; only the arrow buttons inside them react to clicks.
            return false;
        }
    }

    /**
     * The enclosing class can read these private fields directly, because Java allows access to
     * private members of nested classes.
     */
    public static class ConfirmReceiptViewHolder {
        private TextView txtDateTime;
        private TextView txtAmount;
        private TextView txtItemCategory;
        private ImageView btnLeft;
        private ImageView btnRight;
        private ViewGroup imageDisplay;
        private ViewPager pager;
    }

    /**
     * Pages through the image names of one receipt, with one page per name.
     */
    public class ConfirmReceiptImageAdapter extends PagerAdapter {
        private Context context;
        private String[] fileArray;

        public ConfirmReceiptImageAdapter(Context context, String images) {
            // String.split drops trailing empty entries, so "a.jpg;b.jpg" gives two pages and
            // "a.jpg;" gives one.
            fileArray = images.split(";");
            this.context = context;
        }

        @Override
        public int getCount() {
            return fileArray.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = LayoutInflater.from(context).inflate(
                    R.layout.item_receipt_image, container, false);
            ImageView imageView = (ImageView) itemView
                    .findViewById(R.id.imv_receipt);

            File file = FileUtil.getReceiptImageLocal(fileArray[position]);

            String imageName = fileArray[position];
            // names containing spaces need the file URI decoded
            if (!imageName.replaceAll(" ", "%20").equals(imageName)) {
                String fileName = Uri.fromFile(file).toString();
                fileName =  Uri.decode(fileName);
                MyLog.w("BeforeDecode",Uri.fromFile(file).toString());
                MyLog.w("DecodeURI",fileName);
                CustomImageLoader.display(fileName,
                        imageView, ImageUtil.getNoCacheOption());
            } else {
                CustomImageLoader.display(Uri.fromFile(file).toString(),
                        imageView, ImageUtil.getNoCacheOption());
            }

            // PagerAdapter requires the page to be added to the container here; the returned view
            // is the key object that isViewFromObject and destroyItem later receive.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null) {
                // The cast requires the root of item_receipt_image to be a LinearLayout; a
                // different root type would throw ClassCastException here.
                container.removeView((LinearLayout) object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, so a page matches only when it is the same
            // instance.
            return view == object;
        }
    }
}
