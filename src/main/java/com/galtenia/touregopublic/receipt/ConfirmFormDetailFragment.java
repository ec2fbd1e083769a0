/*
 * Shows a confirmation form for the ticket passed in the fragment arguments: all of its receipts
 * in one list row with the ticket total, a landing date-time picker, a signature capture and a
 * status-of-residence spinner. The picked date-time is kept in the calendar field until the scan
 * button reads it, and the scan is refused with a toast while no date has been picked. The
 * signature comes back through onActivityResult as a Base64 string, which is stored on the ticket
 * and also decoded into a bitmap for display. Pressing scan writes the landing time and a
 * residence status onto the ticket and hands the ticket to the host activity's QR scan page.
 */
package com.galtenia.touregopublic.receipt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.apps.fragment.CustomViewFragment;
import com.galtenia.commons.wg.DateTimePickerDialog;
import com.galtenia.model.CalculatableModel;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.ReceiptModel;
import com.galtenia.model.spinner.ISpinnerObject;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.customui.MyObjectSpinnerLazy;
import com.galtenia.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ConfirmFormDetailFragment extends CustomViewFragment
        implements View.OnClickListener{

    /**
     * Display pattern for the picked landing time: year-month-day, then 24-hour hours and minutes.
     */
    public static String DATE_FORMAT = "yyyy-MM-dd, HH:mm";
    private ImageView signature;
    private EtrsTicketModel ticketModel;
    private ArrayList<ReceiptModel> receipts;

    private ConfirmFormAdapter adapter;
    private ListView listItems;

    private MyObjectSpinnerLazy spinnerLazy;
    private ArrayList<ISpinnerObject> spinnerData;

    /**
     * Stays null until the user confirms a date in the picker, and the scan button checks for that
     * null before reading it.
     */
    private Calendar calendar;

    /**
     * get a new instance carrying the given ticket
     * @param context
     * @param model
     * @return ConfirmFormDetailFragment
     */
    public static ConfirmFormDetailFragment newInstance(Context context, EtrsTicketModel model){
        // Fragment.instantiate attaches this bundle as the fragment's arguments, and
        // getContentView reads the ticket back under the same "data" key, so the two keys must
        // match.
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", model);
        return (ConfirmFormDetailFragment) Fragment.instantiate(context, ConfirmFormDetailFragment.class.getName(), bundle);
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        // Depends on creation through newInstance; without arguments, getArguments returns null
        // and this line throws.
        ticketModel = getArguments().getParcelable("data");
        receipts = ticketModel.getAllReceipt(mActivity);

        View view = inflater.inflate(R.layout.fragment_confirm_form_detail, container, false);
        view.findViewById(R.id.btn_scan_qr_code).setOnClickListener(this);
        view.findViewById(R.id.landing_date_picker).setOnClickListener(this);
        view.findViewById(R.id.signature_button).setOnClickListener(this);
        signature = (ImageView) view.findViewById(R.id.signature_bitmap);
        listItems = (ListView) view.findViewById(R.id.lv_receipts);
        // The adapter holds the same receipts list that was loaded from the ticket, so it sees any
        // changes made to that list.
        adapter = new ConfirmFormAdapter(mActivity, receipts);

        // init status of residence spinner
        spinnerData = new ArrayList<>();
        spinnerLazy = (MyObjectSpinnerLazy) view.findViewById(R.id.spinner_status_of_residence);
        String hint = this.getString(R.string.form_detail_status_of_residence);
        // Fills the spinner with the list built above and the status-of-residence text as its
        // hint.
        spinnerLazy.fillData(spinnerData, hint);
        listItems.setAdapter(adapter);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns with nothing changed when no result intent came back; neither requestCode nor
        // resultCode is checked, so any result that carries an intent goes down the path below.
        if (data == null) {
            return;
        }
        String stringData = data.getStringExtra("signatureString");
        // The string is decoded twice, from Base64 to bytes and then from bytes to a bitmap; the
        // ticket keeps the original string, and the bitmap is used only by the image view.
        byte[] decodedString = Base64.decode(stringData, Base64.DEFAULT);
        Bitmap myBitmap = BitmapFactory.decodeByteArray(
                decodedString, 0, decodedString.length
        );
        ticketModel.setSignatureString(stringData);
        Toast.makeText(mActivity, "signature captured", Toast.LENGTH_SHORT).show();
        signature.setImageBitmap(myBitmap);
    }

    @Override
    protected void setTitleName() {
        setTitleName(R.string.confirm_form_detail_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.signature_button:

                Intent intent = new Intent();
                intent.setClass(mActivity, SignatureActivity.class);
                // Request code 0 is used, but onActivityResult does not tell requests apart.
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_scan_qr_code:
                if (calendar == null) {
                    Toast.makeText(mActivity, "please pick a landing date", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The landing time is stored as epoch milliseconds taken from the picked calendar.
                ticketModel.setDateOfLanding(calendar.getTimeInMillis());
                // Stores the fixed value "19" on the ticket before the ticket is handed to the
                // scan page.
                ticketModel.setStatusOfResidence("19");
                ((BaseFragmentActivity) mActivity).openScanQRCodePage(ticketModel);
                break;

            case R.id.landing_date_picker:
                // Builds a new Calendar from the current moment and overwrites year through
                // minute, so seconds and milliseconds keep their current-time values; the
                // formatted text is written into the clicked view, so the picker view must be a
                // TextView.
                DateTimePickerDialog.OnDateTimeSetListener callback = new DateTimePickerDialog.OnDateTimeSetListener() {

                    @Override
                    public void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
                        calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);

                        SimpleDateFormat sdf = new SimpleDateFormat(
                                DATE_FORMAT);
                        String dateAsString = sdf.format(calendar.getTime());
                        ((TextView) v).setText(dateAsString);
                    }

                };
                DateTimePickerDialog dialog = new DateTimePickerDialog(mActivity, callback);
                // The value passed as the maximum is today at 23:59 local time, in milliseconds.
                Calendar max = Calendar.getInstance();
                max.set(Calendar.HOUR_OF_DAY, 23);
                max.set(Calendar.MINUTE, 59);
                dialog.setMaxDate(max.getTimeInMillis());
                dialog.show();

                break;
        }
    }

    @Override
    protected boolean hasHeader() {
        return true;
    }

    /**
     * Shows every receipt inside a single row: getView inflates one child view per receipt into
     * that row's container.
     */
    public class ConfirmFormAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<ReceiptModel> list;


        public ConfirmFormAdapter(Context context, ArrayList<ReceiptModel> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // Reports one row whenever any receipt exists, not one row per receipt; with three
            // receipts the count is 1, and getView at position 0 adds three receipt views.
            return list.isEmpty() ? 0 : 1;
        }

        @Override
        public Object getItem(int position) {
            if (list != null) {
                // Returns the receipt at the given index; the list only asks for position 0,
                // because the count is never above 1.
                return list.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_form_list,
                        null);

                holder.tvTotalAmount = (TextView) convertView
                        .findViewById(R.id.item_form_list_total_amount);
                holder.lyReceipts = (LinearLayout) convertView
                        .findViewById(R.id.item_form_details_consumable_ly);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The total comes from the ticket's own calculation, not from a sum over the list
            // below.
            CalculatableModel.CalculatedValue values = ticketModel.calculatedValue(context);
            holder.tvTotalAmount.setText(values.totalSale);

            // A recycled row still holds the receipt views from its last bind, so it is cleared
            // here to stop duplicates from piling up.
            holder.lyReceipts.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                ReceiptModel rForm = list.get(i);
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.item_form_details_receipt, null);

                TextView txtItemName = (TextView) view.findViewById(R.id.item_form_details_name);
                TextView txtQTY = (TextView) view.findViewById(R.id.item_form_details_quantity);
                TextView txtUnitPrice = (TextView) view.findViewById(R.id.item_form_details_unit_price);
                TextView txtTotalPrice = (TextView) view.findViewById(R.id.item_form_details_price);

                txtItemName.setText(rForm.getItemCategory(mActivity).getName());
                txtQTY.setText(Integer.toString(rForm.getQty()));
                // Unit and line prices are shown with two decimal places through Util.
                txtUnitPrice.setText(Util.getValueAsDoubleWith2Precision(mActivity, Double.valueOf(rForm.getUnitAmount())));
                txtTotalPrice.setText(Util.getValueAsDoubleWith2Precision(mActivity, Double.valueOf(rForm.getTotalAmount())));

                holder.lyReceipts.addView(view);
            }
            return convertView;
        }

        /**
         * Caches the total text view and the receipts container so a recycled row skips the
         * findViewById calls.
         */
        private class ViewHolder {

            public TextView tvTotalAmount;
            public LinearLayout lyReceipts;
        }
    }
}
