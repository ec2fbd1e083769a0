/*
 * Shows a refund-form view of one EtrsTicketModel. The view is a list whose header holds ticket,
 * seller and passport details, followed by one row per receipt group listing that group's
 * receipts. The ticket and a backHome flag travel in the argument bundle built by newInstance and
 * are written back to the saved state. onViewStateRestored reads whichever bundle is present and
 * calls loadData, which picks the groups for the ticket's status, fills the header through
 * setupListHeader and then installs a FormDetailAdapter. The header view is created in
 * getContentView, so it exists before state is restored; the nationality field is filled later,
 * inside a LocaleHelper.requestCountries callback.
 */
package com.galtenia.touregopublic.ticket.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.galtenia.apps.fragment.CustomViewFragment;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.CalculatableModel;
import com.galtenia.model.CountryModel;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.GroupReceiptModel;
import com.galtenia.model.ReceiptModel;
import com.galtenia.model.RetailerModel;
import com.galtenia.model.UserModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.myshoppinglist.interfaces.IFacebookCallbackManager;
import com.galtenia.touregopublic.receipt.SummaryReceiptActivity;
import com.galtenia.utils.CustomImageLoader;
import com.galtenia.utils.DateUtil;
import com.galtenia.utils.ImageUtil;
import com.galtenia.utils.LocaleHelper;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;

import java.util.ArrayList;
import java.util.Collections;

public class FormDetailFragment extends CustomViewFragment {
    /**
     * Bundle key for the ticket parcelable, used both in the arguments and in the saved instance
     * state.
     */
    public final static String ARG_ETRS_TICKET = "ARG_ETRS_TICKET";
    /**
     * Key for the backHome flag, stored beside the ticket in the same two bundles.
     */
    public final static String BACK_HOME = "backHome";
    private ListView lvFormDetail;
    private LinearLayout header;
    /**
     * Ticket being shown; it is set in onViewStateRestored and read again by the adapter for each
     * row's total.
     */
    private EtrsTicketModel ticket;
    private FormDetailAdapter adapter;
    private CallbackManager callbackManager;
    private boolean backHome = false;

    public FormDetailFragment() {
    }

    /**
     * Creates the fragment with no arguments; unless saved state later supplies a ticket,
     * onViewStateRestored never calls loadData and the list stays empty.
     */
    public static FormDetailFragment newInstance(Context context) {
        return (FormDetailFragment) instantiate(context, FormDetailFragment.class.getName());
    }

    /**
     * Packs the ticket and flag into the argument bundle under the same keys that
     * onSaveInstanceState and onViewStateRestored use.
     */
    public static FormDetailFragment newInstance(Context context, EtrsTicketModel currentTicket, boolean backHome) {
        Bundle args = new Bundle();
        args.putBoolean(BACK_HOME, backHome);
        args.putParcelable(ARG_ETRS_TICKET, currentTicket);
        FormDetailFragment fragment = (FormDetailFragment) instantiate(context, FormDetailFragment.class.getName());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The Facebook callback manager is taken only when the host activity provides one;
        // otherwise the field stays null.
        if (mActivity instanceof IFacebookCallbackManager) {
            callbackManager = ((IFacebookCallbackManager) mActivity).getFacebookCallbackManager();
        }
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_etrs_listing, container, false);

        // Grab content view
        lvFormDetail = view.findViewById(R.id.lvListEtrsDetail);
        // The header is inflated without a parent and attached with addHeaderView before any
        // adapter is set; setupListHeader later looks up its child views.
        header = (LinearLayout) inflater.inflate(R.layout.item_header_form_list, null);
        lvFormDetail.addHeaderView(header);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // When no ticket is held nothing is written, and a later restore then reads a null ticket,
        // which loadData ignores.
        if (ticket != null) {
            outState.putParcelable(ARG_ETRS_TICKET, ticket);
            outState.putBoolean(BACK_HOME, backHome);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Saved state takes precedence over arguments. Either way loadData fills the newly
        // created list and header.
        if (savedInstanceState != null) {
            this.ticket = savedInstanceState.getParcelable(ARG_ETRS_TICKET);
            backHome = savedInstanceState.getBoolean(BACK_HOME, false);
            loadData(ticket);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                this.ticket = bundle.getParcelable(ARG_ETRS_TICKET);
                backHome = bundle.getBoolean(BACK_HOME, false);
                loadData(ticket);
            }
        }
    }

    @Override
    protected void setUpHeaderButton() {
        super.setUpHeaderButton();

        // The second right-hand button of the header toolbar is reused with a share icon.
        ImageButton btnShare = headerToolBar.findViewById(R.id.btn_header_right_2);
        btnShare.setImageResource(R.drawable.ic_social_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void loadData(EtrsTicketModel ticket) {


        if (ticket != null) {

            // Refund-statement groups are the default; a VOID ticket replaces them with its
            // void-ticket groups.
            ArrayList<GroupReceiptModel> groups = ticket.getAllGroupReceiptsForRefundStatement(mActivity);

            if (ticket.getStatus() == EtrsTicketModel.STATE.VOID) {
                groups = ticket.getAllGroupReceiptsForVoidTicket(mActivity);
            }

            // The header is filled before the adapter is set, and both use the same groups list.
            setupListHeader(ticket, groups);

            // Init new Adapter
            adapter = new FormDetailAdapter(mActivity, groups);

            // Set Adapter to List View
            lvFormDetail.setAdapter(adapter);
        }
    }

    private void setupListHeader(EtrsTicketModel ticket, ArrayList<GroupReceiptModel> groups) {
        ImageView barCode = header.findViewById(R.id.item_header_form_bar_code);
        // With a barcode and status ISSUED or PROCESSED, the image is loaded without caching. With
        // a barcode in any other status the view stays but nothing is loaded. With an empty or
        // null barcode the view is hidden.
        if (!TextUtils.isEmpty(ticket.getBarCode())) {
            if (ticket.getStatus() == EtrsTicketModel.STATE.ISSUED
                    || ticket.getStatus() == EtrsTicketModel.STATE.PROCESSED) {

                CustomImageLoader.display(ticket.getBarCode(), barCode, ImageUtil.getNoCacheOption());
            }
        } else {
            barCode.setVisibility(View.GONE);
        }

        TextView taxOfficeConcerned = header.findViewById(R.id.item_header_form_tax_office_concerned);
        taxOfficeConcerned.setText(ticket.getTaxOfficeConcerned());

        TextView placeForTaxPayment = header.findViewById(R.id.item_header_form_place_for_tax_payment);
        placeForTaxPayment.setText(ticket.getPlaceForTaxPayment());

        TextView sellingPlace = header.findViewById(R.id.item_header_form_selling_place);
        sellingPlace.setText(ticket.getSellingPlace());

        TextView dateOfLanding = header.findViewById(R.id.item_header_form_date_of_landing);
        dateOfLanding.setText(ticket.getLandingDateOnlyFormatted());

        TextView statusOfResidenceCode = header.findViewById(R.id.item_header_form_status_of_residence_code);
        statusOfResidenceCode.setText(ticket.getStatusOfResidence());

        TextView statusOfResidence = header.findViewById(R.id.item_header_form_status_of_residence);
        // This text is fixed rather than taken from the ticket; the code shown next to it comes
        // from getStatusOfResidence.
        statusOfResidence.setText("短期滞在");

        // The seller name comes from the retailer of the first receipt of the first group. The
        // field is left unchanged when there is no such receipt or its retailer is null.
        if (groups != null && !groups.isEmpty() && !groups.get(0).getListReceiptForRefundStatement(mActivity).isEmpty()) {
            RetailerModel retailer = groups.get(0).getListReceiptForRefundStatement(mActivity).get(0).getRetailerModel(mActivity);
            if (retailer != null) {
                TextView sellerName = header.findViewById(R.id.item_header_form_seller_name);
                sellerName.setText(retailer.getRetailerName());
            }
        }

        // Passport number, full name and birth date come from the current user's passport profile,
        // not from the ticket, so the user and its profile must be non-null here.
        final UserModel user = UserHandler.getInstance(mActivity).getCurrentUser();

        TextView passport = header.findViewById(R.id.item_header_form_passport);
        passport.setText(user.getPassportProfile().getPassportNumber());

        TextView nameInFull = header.findViewById(R.id.item_header_form_name_in_full);
        // The full name is the first name, a space, then the last name: first name X and last name
        // Y give "X Y".
        nameInFull.setText(user.getPassportProfile().getFirstName() + " " + user.getPassportProfile().getLastName());

        TextView dateOfBirth = header.findViewById(R.id.item_header_form_date_of_birth);
        dateOfBirth.setText(DateUtil.convertDateToString("yyyy-MM-dd", user.getPassportProfile().getMyDayOfBirth()));

        // Countries are matched on ICAO code against the profile's nationality. The first match is
        // shown as its code, " - ", then its name in the saved locale. With no match the field
        // keeps whatever the layout set.
        LocaleHelper.requestCountries(getActivity(), PrefUtil.getLocaleCode(mActivity), new LocaleHelper.RequestCountriesCallback() {
            @Override
            public void finished(ArrayList<CountryModel> countries) {
                String icao = user.getPassportProfile().getICAONationality();
                // The loop walks a new ArrayList copy of the list handed to the callback.
                for (CountryModel country : new ArrayList<>(countries)) {
                    if (country.getIcao().equals(icao)) {
                        String code = country.getCode() + " - " + country.getName(PrefUtil.getLocaleCode(mActivity));
                        TextView nationality = header.findViewById(R.id.item_header_form_nationality);
                        nationality.setText(code);
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void setTitleName() {
        setTitleName(R.string.form_detail_title);
    }

    private String getShareText() {
        return "";
    }

    @Override
    protected int getLayoutHeaderResId() {
        return R.layout.common_custom_action_bar_fragment_ticket_details;
    }

    /**
     * Makes one row per receipt group; each row shows a total and an inner LinearLayout rebuilt
     * with one child view per receipt.
     */
    public class FormDetailAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<GroupReceiptModel> groups;

        public FormDetailAdapter(Context context, ArrayList<GroupReceiptModel> groups) {
            this.context = context;
            this.groups = groups;
        }

        @Override
        public int getCount() {
            // The count is the group list size; the list header added in getContentView is not
            // counted, because ListView handles header positions itself.
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups != null ? groups.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View rowView = convertView;
            // Row views are recycled: a new row is inflated, and its two child views cached in a
            // ViewHolder tag, only when convertView is null.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.item_form_list, null);

                holder = new ViewHolder();

                holder.tvTotalAmount = rowView.findViewById(R.id.item_form_list_total_amount);
                holder.lyReceipts = rowView.findViewById(R.id.item_form_details_consumable_ly);

                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            // The total comes from the whole ticket's calculated value, not from the group, so
            // every row shows the same totalSale.
            CalculatableModel.CalculatedValue calculatedValue = ticket.calculatedValue(context);
            holder.tvTotalAmount.setText(calculatedValue.totalSale);

            GroupReceiptModel group = (GroupReceiptModel) getItem(position);
            ArrayList<ReceiptModel> receipts = group.getListReceiptForRefundStatement(context);

            // Sort the receipts
            String[] receiptSort = mActivity.getResources().getStringArray(R.array.receipt_sort);
            // Receipts are sorted in place with a comparator built from the fourth entry of
            // R.array.receipt_sort, so the array needs at least four entries.
            Collections.sort(receipts, new SummaryReceiptActivity.SummaryReceiptComparator(receiptSort[3], mActivity));

            // A recycled row still holds the previous group's receipt views, so the container is
            // cleared before receipts are re-added.
            holder.lyReceipts.removeAllViews();
            for (int i = 0; i < receipts.size(); i++) {
                ReceiptModel receipt = receipts.get(i);

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View vConsumable = inflater.inflate(R.layout.item_form_details_receipt, null);

                TextView tvName = vConsumable.findViewById(R.id.item_form_details_name);
                tvName.setText(receipt.getReceiptNumber());

                TextView tvQuantity = vConsumable.findViewById(R.id.item_form_details_quantity);
                // Each receipt line shows its receipt number as the name, a fixed quantity of 1,
                // and its amount as both unit price and price, formatted through
                // Util.getValueAsDoubleWith2Precision.
                tvQuantity.setText("1");

                TextView tvUnitPrice = vConsumable.findViewById(R.id.item_form_details_unit_price);
                tvUnitPrice.setText(Util.getValueAsDoubleWith2Precision(mActivity, Double.valueOf(receipt.getAmount())));

                TextView tvPrice = vConsumable.findViewById(R.id.item_form_details_price);
                tvPrice.setText(Util.getValueAsDoubleWith2Precision(mActivity, Double.valueOf(receipt.getAmount())));

                holder.lyReceipts.addView(vConsumable);
            }
            return rowView;
        }

        /**
         * Caches the two per-row views that are looked up once at inflation.
         */
        private class ViewHolder {
            public TextView tvTotalAmount;
            public LinearLayout lyReceipts;
        }
    }
}
