/*
 * Displays a single EtrsTicketModel as a list screen: a header with status, doc ID, issue date and
 * time, passport number and nationality, one row of receipts under a retailer, and a footer of
 * sales, GST, service fee and refund amounts. The ticket arrives through the arguments built by
 * newInstance, or through saved state. onViewStateRestored passes it to loadData, which fills the
 * header and footer and attaches ErstDetailAdapter. getContentView must have created the list,
 * header and footer before that, because loadData writes into them. The toolbar is filled
 * separately from stored location preferences, and when IS_ADD_TICKET is set the user is asked to
 * add a trip if any receipt falls outside every saved trip.
 */
package com.galtenia.touregopublic.ticket.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.facebook.CallbackManager;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.apps.fragment.CustomViewFragment;
import com.galtenia.database.datahandler.TripHandler;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.database.datahandler.UserMemberHandler;
import com.galtenia.model.CountryModel;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.GroupReceiptModel;
import com.galtenia.model.ReceiptModel;
import com.galtenia.model.RetailerModel;
import com.galtenia.model.UserMemberModel;
import com.galtenia.model.UserModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.myshoppinglist.interfaces.IFacebookCallbackManager;
import com.galtenia.touregopublic.receipt.SummaryReceiptActivity;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.LocaleHelper;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class EtrsDetailFragment extends CustomViewFragment {

    /**
     * These bundle keys are shared by the arguments and the saved state, but IS_ADD_TICKET is read
     * only from the arguments.
     */
    public static final String ARG_ETRS_TICKET = "ARG_ETRS_TICKET";
    public static final String BACK_HOME = "backHome";
    public static final String IS_ADD_TICKET = "IS_ADD_TICKET";

    private ListView lvEstDetail;
    private ErstDetailAdapter adapter;
    private LinearLayout header;
    private LinearLayout footer;
    private EtrsTicketModel ticket;
    /**
     * Taken from the host activity in onAttach only when it implements IFacebookCallbackManager;
     * otherwise it stays null.
     */
    private CallbackManager callbackManager;

    private boolean backHome = false;
    private boolean isAddTicket = false;
    /**
     * These toolbar location values are read from PrefUtil in setUpHeaderButton.
     */
    String nearLocation = "";
    String countryName = "";
    String countryCode = "";
    String currentloc = "";

    /**
     * Creates the fragment without arguments, so onViewStateRestored finds no ticket on first
     * creation and the list stays empty.
     */
    public static EtrsDetailFragment newInstance(Context context) {
        return (EtrsDetailFragment) EtrsDetailFragment
                .instantiate(context, EtrsDetailFragment.class.getName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(mActivity instanceof IFacebookCallbackManager) {
            callbackManager = ((IFacebookCallbackManager)mActivity).getFacebookCallbackManager();
        }
    }

    /**
     * Packs the ticket and the backHome flag into the arguments that onViewStateRestored later
     * reads. IS_ADD_TICKET is not set here, so it stays false unless a caller adds it.
     */
    public static EtrsDetailFragment newInstance(Context context, EtrsTicketModel data, boolean backHome) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BACK_HOME, backHome);
        bundle.putParcelable(ARG_ETRS_TICKET, data);
        EtrsDetailFragment fragment = (EtrsDetailFragment) EtrsDetailFragment
                .instantiate(context, EtrsDetailFragment.class.getName());
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_etrs_listing, container, false);

        lvEstDetail = (ListView) contentView.findViewById(R.id.lvListEtrsDetail);

        // The header and footer are inflated without a parent and attached to the ListView.
        // loadData fills them later, so they must exist before onViewStateRestored runs.
        header = (LinearLayout) inflater.inflate(R.layout.item_header_etrs_list, null);
        lvEstDetail.addHeaderView(header);

        footer = (LinearLayout) inflater.inflate(R.layout.item_footer_etrs_list, null);
        lvEstDetail.addFooterView(footer);
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the ticket and backHome are saved, and only while a ticket is loaded. isAddTicket
        // is not stored, so a restored instance holds it at false and does not ask about adding a
        // trip again.
        if( this.ticket != null){
            outState.putParcelable(ARG_ETRS_TICKET, ticket);
            outState.putBoolean(BACK_HOME, backHome);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Bundle bundle = null;
        // When restoring from saved state, the ticket and backHome are read back and the list is
        // loaded again. On first creation they are read from the arguments.
        if (savedInstanceState != null) {
            ticket = savedInstanceState.getParcelable(ARG_ETRS_TICKET);
            backHome = savedInstanceState.getBoolean(BACK_HOME, false);
            loadData(ticket);
        } else {
            bundle = getArguments();
            if (bundle != null) {
                ticket = bundle.getParcelable(ARG_ETRS_TICKET);
                backHome = bundle.getBoolean(BACK_HOME, false);
                isAddTicket = bundle.getBoolean(IS_ADD_TICKET, false);
                loadData(ticket);
            }
        }
    }

    @Override
    protected void setTitleName() {
    }

    @Override
    protected int getLayoutHeaderResId() {
        return R.layout.common_custom_action_bar_fragment_ticket_details;
    }

    @Override
    protected void setUpHeaderButton() {
        // All toolbar views come from headerToolBar except the country label, which is looked up
        // from the root view.
        ImageButton imageButton = headerToolBar.findViewById(R.id.btn_header_right1);
        AppCompatTextView appCompatTextView = headerToolBar.findViewById(R.id.txt_header_title1);
        TextView textview = (TextView) headerToolBar.findViewById(R.id.txt_header_location1);
        TextView textview1 = (TextView) headerToolBar.getRootView().findViewById(R.id.txt_locat1);
        CircleImageView imageview1 = (CircleImageView) headerToolBar.findViewById(R.id.img_location1);
        FrameLayout frameLayout1 = (FrameLayout) headerToolBar.findViewById(R.id.fl_location1);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseFragmentActivity) mActivity).openRightMenu();
            }
        });
        // The location row is shown only when a current location is stored; a null or empty value
        // hides all four views.
        currentloc = PrefUtil.getCurrentloc(getActivity().getApplicationContext());
        if(currentloc != null && !currentloc.equals("")){
            nearLocation= PrefUtil.getNearLocation(getActivity().getApplicationContext());
            countryName = PrefUtil.getCountryName(getActivity().getApplicationContext());
            countryCode = PrefUtil.getCountryCode(getActivity().getApplicationContext());
            // With all three values non-null, the row is made visible before the text and flag are
            // set. If any value is null, visibility is left as it was.
            if (nearLocation != null && countryName != null && countryCode != null) {
                textview.setVisibility(View.VISIBLE);
                textview1.setVisibility(View.VISIBLE);
                imageview1.setVisibility(View.VISIBLE);
                frameLayout1.setVisibility(View.VISIBLE);
                if (textview != null) {
                    textview.setText(nearLocation);
                    textview1.setText(countryName);
                    AssetManager assetManager = getActivity().getAssets();
                    try {
                        // The flag image is read from the assets as flag/<countryCode>.png, so
                        // code SG gives flag/SG.png. A missing file throws IOException, and the
                        // method returns with the row visible but without the flag or border.
                        InputStream istr = assetManager.open("flag/" + countryCode + ".png");
                        Drawable drawable = Drawable.createFromStream(istr, null);
                        imageview1.setImageDrawable(drawable);
                        frameLayout1.setBackground(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.image_border));
                        istr.close();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
            // If the stored values are all empty strings, the row is hidden again even though a
            // current location exists.
            if ("".equals(nearLocation) && "".equals(countryName) && "".equals(countryCode)) {
                textview.setVisibility(View.GONE);
                textview1.setVisibility(View.GONE);
                imageview1.setVisibility(View.GONE);
                frameLayout1.setVisibility(View.GONE);
            }
        }else {
            textview.setVisibility(View.GONE);
            textview1.setVisibility(View.GONE);
            imageview1.setVisibility(View.GONE);
            frameLayout1.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header and footer, then shows a single group row. A null ticket skips all of this.
     */
    private void loadData(EtrsTicketModel eTicket){
        if( eTicket != null){
            setupListHeader(eTicket);
            setupListFooter(eTicket);

            // Groups come from the ticket's refund statement grouping, except for a VOID ticket,
            // which uses its void grouping instead.
            ArrayList<GroupReceiptModel> items = eTicket.getAllGroupReceiptsForRefundStatement(mActivity);
            if( eTicket.getStatus() == EtrsTicketModel.STATE.VOID ){
                items = eTicket.getAllGroupReceiptsForVoidTicket(mActivity);
            }

            // Only the first group is kept, and its receipt list is replaced by every receipt of
            // the ticket. The list therefore shows one row holding all receipts. With no groups,
            // no adapter is set and any earlier adapter stays attached.
            if( items != null && items.size() > 0 ) {
                GroupReceiptModel group = items.get(0);
                group.setListReceipt(eTicket.getAllReceipt(mActivity));

                items.clear();
                items.add(group);

                adapter = new ErstDetailAdapter(mActivity, items);
                lvEstDetail.setAdapter(adapter);
            }
        }

        // When opened to add a ticket, and at least one receipt lies outside every saved trip, a
        // dialog asks the user to add a trip. Its OK button opens the add-itinerary screen inside
        // the header container.
        if (this.isAddTicket && existReceiptWithoutTrip(eTicket)) {
            showMessage(getString(R.string.title_message),
                    getString(R.string.ask_adding_trip),
                    DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((BaseFragmentActivity) mActivity).openAddItineraryWithHeader(
                                    R.id.base_activity_root_content_include_header);

                            mActivity.findViewById(R.id.base_activity_root_content_include_header);
                        }
                    }));
        }

    }

    /**
     * Checks receipts in order and stops at the first one whose issue time no saved trip covers.
     * An empty receipt list gives false.
     */
    private boolean existReceiptWithoutTrip(EtrsTicketModel eTicket) {
        for (ReceiptModel receipt: eTicket.getAllReceipt(mActivity)){
            if (!TripHandler.getInstance(mActivity).checkIfExistTripCoverTime(receipt.getTimeOfIssued())) {
                return true;
            }
        }

        return false;
    }

    private void setupListHeader(final EtrsTicketModel etsT) {
        ImageView txtBarCode = (ImageView) header.findViewById(R.id.item_header_etrs_bar_code);
        TextView txtDocId = (TextView) header.findViewById(R.id.item_header_etrs_doc_id);
        TextView txtProvisionalCode = (TextView) header.findViewById(R.id.item_header_etrs_provisional_code);

        String stateString = "";
        // Maps the status integer to an English label shown in upper case; for example, 3 gives
        // ISSUED. Any value outside 0 to 7 leaves the label empty.
        switch (etsT.getStatus().getIntValue()) {
            case 0:
                stateString = "Draft";
                break;
            case 1:
                stateString = "Provisional";
                break;
            case 2:
                stateString = "Voided";
                break;
            case 3:
                stateString = "Issued";
                break;
            case 4:
                stateString = "Processed";
                break;
            case 5:
                stateString = "Expired";
                break;
            case 6:
                stateString = "Approved";
                break;
            case 7:
                stateString = "Rejected";
                break;
        }
        txtProvisionalCode.setText(stateString.toUpperCase());

        // With a doc ID, ISSUED and PROCESSED tickets show it instead of the status label, with
        // dots removed: 12.34.5 becomes "Doc-ID: 12345". APPROVED shows the label, and other
        // states leave its visibility untouched. Without a doc ID, the label is shown.
        if (!TextUtils.isEmpty(etsT.getDocID())) {
            if (etsT.getStatus() == EtrsTicketModel.STATE.ISSUED || etsT.getStatus() == EtrsTicketModel.STATE.PROCESSED) {
                String docId = etsT.getDocID().replace(".", "");
                txtDocId.setVisibility(View.VISIBLE);
                txtDocId.setText("Doc-ID: " + docId);
                txtProvisionalCode.setVisibility(View.GONE);
            } else if (etsT.getStatus() == EtrsTicketModel.STATE.APPROVED) {
                txtProvisionalCode.setVisibility(View.VISIBLE);
            }
        }else{
            txtProvisionalCode.setVisibility(View.VISIBLE);
        }


        TextView txtIssueDate = (TextView) header.findViewById(R.id.item_header_etrs_issue_date);
        txtIssueDate.setText(etsT.getIssueDateOnlyFormatted());

        TextView txtIssueTime = (TextView) header.findViewById(R.id.item_header_etrs_issue_time);
        txtIssueTime.setText(etsT.getIssueHourOnlyFormatted());

        final UserModel user = UserHandler.getInstance(mActivity).getCurrentUser();
        // The member record is looked up by the ticket's member id as text. When a user is signed
        // in, that user's encrypt password is copied onto the record before its passport number is
        // read.
        String memberId = String.valueOf(etsT.getMemberId());
        UserMemberModel userMember = UserMemberHandler.getInstance(mActivity).getDataByServerID(memberId);
        if (user != null) {
            userMember.setEncryptPassword(user.getEncryptPassword());
        }
        TextView txtPassportNumber = (TextView) header.findViewById(R.id.item_header_etrs_passport_number);
        txtPassportNumber.setText(userMember.getPassportNumber());

        final TextView txtNationality = (TextView) header.findViewById(R.id.item_header_etrs_nationality);
        // get country name (en) from ICAO code
        Util.getCountryNameFromICAO(getActivity(), new LocaleHelper.RequestCountriesCallback() {
            @Override
            public void finished(ArrayList<CountryModel> countries) {
                if (user == null) {
                    return;
                }
                String nationalityName = "";
                // Iterates over a copy of the received list rather than the list passed in.
                ArrayList<CountryModel> list = new ArrayList<CountryModel>(countries);
                for (CountryModel model : list) {
                    if (model.getIcao().equals(user.getPassportProfile().getICAONationality())) {
                        nationalityName = model.getName("en");
                        break;
                    }
                }
                if (nationalityName.equals("")) {
                    nationalityName = user.getPassportProfile().getICAONationality();
                }
                txtNationality.setText(nationalityName);
            }
        });

        ImageView backButton = header.findViewById(R.id.iv_back);

        // The back arrow sits in the list header and hands off to the activity's back handling.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    private void setupListFooter(EtrsTicketModel etsT) {
        // Each amount is rounded to two places with Util.roundDouble, formatted by
        // Util.format2Decimal, and prefixed with the sgd string and a space.
        TextView txtTotalSales = (TextView) footer.findViewById(R.id.item_footer_etrs_total_sales);
        txtTotalSales.setText(String.format("%s %s", mActivity.getString(R.string.sgd), Util.format2Decimal(Util.roundDouble(etsT.getSalesAmount(), 2))));

        TextView txtGst = (TextView) footer.findViewById(R.id.item_footer_etrs_gst_amount);
        txtGst.setText(String.format("%s %s", mActivity.getString(R.string.sgd), Util.format2Decimal(Util.roundDouble(etsT.getGstAmount(), 2))));

        TextView txtServiceFee = (TextView) footer.findViewById(R.id.item_footer_etrs_service_fee);
        txtServiceFee.setText(String.format("%s %s", mActivity.getString(R.string.sgd), Util.format2Decimal(Util.roundDouble(etsT.getServiceFee(), 2))));

        TextView txtRefundAmount = (TextView) footer.findViewById(R.id.item_footer_etrs_refund_amount);
        txtRefundAmount.setText(String.format("%s %s", mActivity.getString(R.string.sgd), Util.format2Decimal(Util.roundDouble(etsT.getRefundAmount(), 2))));
    }

    /**
     * Builds share text from the refund amount already shown in the footer, so it reflects
     * whatever setupListFooter last wrote: the refund_from label, a colon, then that text.
     */
    private String getShareText() {
        String tRefundAmount = ((TextView) footer.findViewById(R.id.item_footer_etrs_refund_amount)).getText().toString();

        return mActivity.getString(R.string.text_refund_from) + ": " + tRefundAmount;
    }

    /**
     * Backs the ListView with the groups that loadData passes in. Because the ListView wraps it
     * with the header and footer, positions here count only the group rows.
     */
    public class ErstDetailAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<GroupReceiptModel> groups;

        public ErstDetailAdapter(Context context, ArrayList<GroupReceiptModel> items) {
            this.context = context;
            this.groups = items;
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            if (groups != null) {
                return groups.get(position);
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

            // Row views are reused: a new view gets a ViewHolder stored in its tag, and a recycled
            // view gets its holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.item_etrs_list, null);

                holder.tvGstRegNo = (TextView) convertView.findViewById(R.id.item_ticket_details_retailer_gst_reg_number);
                holder.tvRetailerName = (TextView) convertView.findViewById(R.id.item_ticket_details_retailer_name);
                holder.lyReceipts = (LinearLayout) convertView.findViewById(R.id.item_ticket_details_receipt_ly);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GroupReceiptModel group = (GroupReceiptModel) getItem(position);

            // Receipts are sorted with the comparator SummaryReceiptActivity builds for the fourth
            // receipt_sort entry, so the first receipt after sorting supplies the retailer.
            ArrayList<ReceiptModel> receipts = group.getListReceiptForRefundStatement(context);

            // sort receipts by the fourth receipt_sort option
            SummaryReceiptActivity.SummaryReceiptComparator comparator = new SummaryReceiptActivity.SummaryReceiptComparator(mActivity.getResources()
                    .getStringArray(R.array.receipt_sort)[3], mActivity);
            Collections.sort(receipts, comparator);

            // Receipt rows are cleared and rebuilt on every bind, so a recycled view never keeps
            // another group's rows. The retailer fields are set only from the first receipt, and
            // stay unchanged when the list is empty or that receipt has no retailer.
            holder.lyReceipts.removeAllViews();
            for (int i = 0; i < receipts.size(); i++) {
                ReceiptModel receipt = receipts.get(i);
                if (i == 0) {
                    RetailerModel retailerModel = receipt.getRetailerModel(context);
                    if (retailerModel != null) {
                        holder.tvRetailerName.setText(retailerModel.getRetailerName());
                        holder.tvGstRegNo.setText(retailerModel.getGSTRegNo());
                    }
                }

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rView = inflater.inflate(R.layout.item_ticket_details_receipt, null);

                TextView txtReceiptNo = (TextView) rView.findViewById(R.id.item_ticket_details_receipt_number);
                txtReceiptNo.setText(receipt.getReceiptNumber());

                TextView txtAmount = (TextView) rView.findViewById(R.id.item_ticket_details_receipt_amount);
                // The amount passes through Double.valueOf and is then formatted by
                // Util.getValueAsDoubleWith2Precision.
                txtAmount.setText(Util.getValueAsDoubleWith2Precision(mActivity, Double.valueOf(receipt.getAmount())));

                holder.lyReceipts.addView(rView);
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView tvRetailerName;
            public TextView tvGstRegNo;
            public LinearLayout lyReceipts;
        }
    }
}
