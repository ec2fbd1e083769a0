/*
 * Lists doc-ID barcodes for the current user and lets the user scan, view and delete them.
 * onCreate shows a loading dialog and, when a user is logged in, calls setupBarcode. setupBarcode
 * reads tickets (in airport mode) and stored barcodes on the IO executor, caches their images, and
 * hands the rows to the main thread. finishUpLoading then sets the reminder and instruction texts
 * and feeds the adapter. A scan returns through onActivityResult, which turns a 20-character
 * result into a dotted doc ID, saves it and appends a row. Tapping a row opens
 * BarcodeViewPagerActivity with the whole list and the tapped position.
 */
package com.galtenia.touregopublic.barcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.apps.dialog.WheelProgressDialog;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.database.datahandler.BarcodeHandler;
import com.galtenia.database.datahandler.EtrsTicketHandler;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.BarcodeModel;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.galtenia.R;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.AppExecutors;
import com.galtenia.utils.PrefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class BarcodeListActivity extends HasBackActivity {

    private ListView barcodeList;
    private ListAdapter adapter;
    private ArrayList<BarcodeItem> barcodeItems;
    private WheelProgressDialog loading;
    /**
     * Read from the launching intent in onCreate. It decides whether issued tickets are added to
     * the list and whether the reminder text may show.
     */
    private boolean inAirport = false;
    private TextView reminder;
    private TextView instruction;
    //doc ids are scanned as ITF barcodes of 20 digits
    public static final Collection<String> ITF = list("ITF");

    /**
     * Returns a fixed-size, unmodifiable view over the given strings, so ITF cannot be changed at
     * runtime.
     */
    private static List<String> list(String... strings) {
        return Collections.unmodifiableList(Arrays.asList(strings));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loading = new WheelProgressDialog(this);
        loading.show(getString(R.string.loading));
        // The launching intent must carry extras, or getExtras() returns null and this throws; a
        // missing "inAirport" key reads as false.
        inAirport = getIntent().getExtras().getBoolean("inAirport");

        reminder = (TextView) findViewById(R.id.scan_reminder);
        instruction = (TextView) findViewById(R.id.scan_instruction);
        barcodeList = (ListView) findViewById(R.id.barcode_list);

        // barcodeItems is still null here. The adapter's null checks in getCount and getItem show
        // no rows until finishUpLoading passes in the loaded list.
        if (adapter == null) {
            adapter = new ListAdapter(this, barcodeItems);
            barcodeList.setAdapter(adapter);
        } else {
            adapter.setData(barcodeItems);
        }

        btnHeaderRight.setImageDrawable(getResources().getDrawable(R.drawable.camera));
        btnHeaderRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scans are stored per user, so without a current user the login opens instead.
                if (UserHandler.getInstance(BarcodeListActivity.this).getCurrentUser() == null) {
                    openLoginPage(false);
                    return;
                }
                // Limits the scanner to ITF. The result comes back through onActivityResult.
                IntentIntegrator integrator = new IntentIntegrator(BarcodeListActivity.this);
                integrator.setDesiredBarcodeFormats(ITF);
                integrator.initiateScan();
            }
        });

        txtHeaderTitle.setAllCaps(false);
        txtHeaderTitle.setText(getString(R.string.etrs_organizer));

        // Clears the first-visit flag the first time this screen opens; nothing here reads it
        // otherwise.
        if (PrefUtil.getFirstTimeInAirport(this)) {
            PrefUtil.setFirstTimeInAirport(this, false);
        }


        // Without a current user nothing is loaded, and the list shows empty.
        if (UserHandler.getInstance(this).getCurrentUser() != null) {
            setupBarcode();
        } else {
            barcodeItems = new ArrayList<>();
            finishUpLoading();
        }



    }

    /**
     * Runs on the main thread, from onCreate and again after a delete. The loading dialog stays up
     * until finishUpLoading runs on the main thread after the IO work.
     */
    private void setupBarcode() {
        Log.i("load", "start barcode setup");
        // A fresh list is built on every call, so calling again after a delete cannot duplicate
        // rows. The IO thread fills its own list, and the main thread hands it over together with
        // the rows scanned meanwhile, so only the main thread touches barcodeItems.
        barcodeItems = new ArrayList<>();
        final ArrayList<BarcodeItem> items = new ArrayList<>();
        AppExecutors.getInstance().getIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Log.i("load", "start to load barcode");
                // Ticket rows are built only in airport mode and get type 0, so getView shows no
                // delete button for them. They are never saved through BarcodeHandler here.
                if (inAirport) {
                    List<EtrsTicketModel> tickets = EtrsTicketHandler.getInstance(BarcodeListActivity.this).getAllTicket();
                    for(EtrsTicketModel etrsTicketModel: tickets){
                        // Keeps only issued tickets whose doc ID is neither null nor empty.
                        if(etrsTicketModel.getDocID()!= null && !TextUtils.isEmpty(etrsTicketModel.getDocID())
                                && etrsTicketModel.isIssued()){
                            BarcodeModel barcodeModel = new BarcodeModel();
                            barcodeModel.setDocId(etrsTicketModel.getDocID());
                            barcodeModel.setType(0);
                            // The image is encoded from the doc ID with its dots removed and
                            // written to a cache file on this IO thread. The File is kept so
                            // getView can load it instead of regenerating it.
                            File barcodeFile = BarcodeGenerator.cacheBarcodeImage(barcodeModel.getDocIdWithoutDot());
                            BarcodeItem barcodeItem = new BarcodeItem(barcodeModel);
                            barcodeItem.setBarcodeCache(barcodeFile);
                            items.add(barcodeItem);
                        }
                    }
                }

                // Reads the current user again on the IO thread; stored barcodes are looked up by
                // the user's server id as a string.
                String userId = String.valueOf(UserHandler.getInstance(BarcodeListActivity.this).getCurrentUser().getServerId());
                List<BarcodeModel> barcodes = BarcodeHandler.getInstance(BarcodeListActivity.this).getAllBarcodeForUser(userId);

                // Stored barcodes are added after the ticket rows, so tickets come first and the
                // numbering in getView follows this order.
                for(BarcodeModel barcodeModel: barcodes){
                    File barcodeFile = BarcodeGenerator.cacheBarcodeImage(barcodeModel.getDocIdWithoutDot());

                    BarcodeItem barcodeItem = new BarcodeItem(barcodeModel);
                    barcodeItem.setBarcodeCache(barcodeFile);
                    items.add(barcodeItem);
                }

                AppExecutors.getInstance().getMainThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A row scanned while loading is kept unless the load already read it.
                        for (BarcodeItem scanned : barcodeItems) {
                            boolean loaded = false;
                            for (BarcodeItem item : items) {
                                // Matches on the dotted doc ID. Example: the load read A and B,
                                // and B and C were scanned meanwhile; only C is appended, giving
                                // A, B, C.
                                loaded |= item.barcodeModel.getDocId().equals(scanned.barcodeModel.getDocId());
                            }
                            if (!loaded) {
                                items.add(scanned);
                            }
                        }
                        // Swaps in the merged list. finishUpLoading then passes this same
                        // reference to the adapter.
                        barcodeItems = items;
                        finishUpLoading();
                    }
                });

            }
        });
    }

    /**
     * Must run on the main thread because it changes views. In airport mode, a non-empty list
     * shows the reminder and hides the instruction, and an empty list shows the no-ticket text.
     * Otherwise the reminder is always hidden and the instruction shows only when the list is
     * empty.
     */
    private void finishUpLoading() {
        if (inAirport) {
            Log.i("load", "in airport");
            Log.i("load", "barcode size: " + barcodeItems.size());
            if(barcodeItems.size() > 0){
                reminder.setVisibility(View.VISIBLE);
                instruction.setVisibility(View.GONE);
            } else {
                reminder.setVisibility(View.GONE);
                instruction.setText(R.string.you_dont_have_ticket);
                instruction.setVisibility(View.VISIBLE);
            }

        } else {
            Log.i("load", "not in airport");
            Log.i("load", "barcode size: " + barcodeItems.size());
            reminder.setVisibility(View.GONE);
            if(barcodeItems.size() > 0){
                instruction.setVisibility(View.GONE);
            } else {
                instruction.setVisibility(View.VISIBLE);
            }
        }
        // The dialog may already be gone, so it is dismissed only while it is showing.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        // Hands the adapter the list that this call's visibility checks used.
        adapter.setData(barcodeItems);
        Log.i("load", "finish barcode setup");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        GalteniaPublicApplication.setApplicationLocale();

        IntentResult scanningResult;
        // Returns null for request codes that do not belong to IntentIntegrator, and those go to
        // super. A null content means the scan was cancelled, and nothing is done.
        scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanningResult != null) {
            //we have a result
            if (scanningResult.getContents() != null) {
                BarcodeModel barcodeModel = new BarcodeModel();
                String raw = scanningResult.getContents();
                // Only the character count is checked. The 20 characters are split 6-5-4-5 and
                // joined with dots, e.g. "12345678901234567890" becomes "123456.78901.2345.67890".
                if (raw.length() == 20) {
                    String docId = raw.substring(0, 6) + "." +
                            raw.substring(6, 11) + "." +
                            raw.substring(11, 15) + "." +
                            raw.substring(15, 20);
                    // The scan button opens the scanner only when a current user exists, so one is
                    // expected here.
                    String barcodeUserId = String.valueOf(UserHandler.getInstance(BarcodeListActivity.this).getCurrentUser().getServerId());
                    // Looks up the dotted doc ID among this user's stored barcodes and shows an
                    // error instead of saving a second copy.
                    if (BarcodeHandler.getInstance(BarcodeListActivity.this).isBarcodeExists(barcodeUserId, docId)) {
                        showError(getString(R.string.barcode_duplicated_barcode), null);
                    } else {
                        barcodeModel.setDocId(docId);
                        // Type 1 marks a scanned row, which getView gives a visible delete button.
                        barcodeModel.setType(1);
                        barcodeModel.setUserId(barcodeUserId);
                        // The model is saved before its row is added, so a later setupBarcode
                        // reads it from storage. Its image is cached here on the main thread.
                        barcodeModel.save(BarcodeListActivity.this);
                        File barcodeFile = BarcodeGenerator.cacheBarcodeImage(barcodeModel.getDocIdWithoutDot());
                        BarcodeItem barcodeItem = new BarcodeItem(barcodeModel);
                        barcodeItem.setBarcodeCache(barcodeFile);
                        // If a load is still running, setupBarcode's main-thread merge carries
                        // this row into the new list.
                        barcodeItems.add(barcodeItem);
                        adapter.setData(barcodeItems);
                        // Matches what finishUpLoading would show now that the list is not empty.
                        if (instruction.getVisibility() == View.VISIBLE) {
                            instruction.setVisibility(View.GONE);
                        }

                        if (inAirport) {
                            if (barcodeItems.size() > 0) {
                                reminder.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    showError(getString(R.string.barcode_invalid_barcode), null);
                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);

        }
    }

    /**
     * Keeps its own reference to the row list and overrides getCount and getItem to read it, so
     * setData can swap lists without touching ArrayAdapter's storage.
     */
    protected class ListAdapter extends ArrayAdapter {

        private Context context;
        private ArrayList<BarcodeItem> data;

        public ListAdapter(Context context, ArrayList<BarcodeItem> data) {
            super(context, R.layout.item_barcode_list, data);

            this.data = data;
            this.context = context;
        }

        /**
         * May receive the same list object after an in-place add. notifyDataSetChanged still makes
         * the ListView re-query getCount and getView.
         */
        public void setData(ArrayList<BarcodeItem> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (data != null) {
                return data.size();
            } else {
                return 0;
            }

        }

        @Override
        public Object getItem(int i) {
            if (data != null) {
                return data.get(i);
            } else {
                return null;
            }

        }

        @Override
        public long getItemId(int i) {
            // Ids are just positions, so they change when rows are removed or reordered.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are recycled: a new view is inflated only when none is offered, and its
            // ViewHolder is stored as the tag for reuse.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_barcode_list, parent, false);

                holder = new ViewHolder();
                holder.lyBarcode = (LinearLayout) convertView.findViewById(R.id.ly_barcode_item);
                holder.imvBarcode = (ImageView) convertView.findViewById(R.id.item_barcode);
                holder.tvDocId = (TextView) convertView.findViewById(R.id.item_barcode_doc_id);
                holder.imvDelete = (ImageView) convertView.findViewById(R.id.btn_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The last row gets bottom padding equal to the screen height, leaving room to scroll
            // it up to the top. The else branch restores normal padding because a recycled view
            // may have been the last row before.
            if (position == data.size() - 1) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) context).getWindowManager()
                        .getDefaultDisplay()
                        .getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;

                convertView.setPadding((int) context.getResources().getDimension(com.rml.ui.support.R.dimen.padding),
                        (int) context.getResources().getDimension(com.rml.ui.support.R.dimen.padding),
                        (int) context.getResources().getDimension(com.rml.ui.support.R.dimen.padding),
                        height);
            } else {
                convertView.setPadding((int) context.getResources().getDimension(com.rml.ui.support.R.dimen.padding),
                        (int) context.getResources().getDimension(com.rml.ui.support.R.dimen.padding),
                        (int) context.getResources().getDimension(com.rml.ui.support.R.dimen.padding),
                        (int) context.getResources().getDimension(com.rml.ui.support.R.dimen.padding));
            }
            final BarcodeModel barcodeModel = data.get(position).barcodeModel;
            holder.tvDocId.setText(String.valueOf(position + 1) + ". " +
                    getResources().getString(R.string.doc_id) + ": " +
                    barcodeModel.getDocId());
            try {
                // Prefers the cached file. Without it, the bitmap is generated synchronously from
                // the doc ID without dots. Any exception is only printed, and the image view is
                // left as it was.
                if (data.get(position).barcodeCache != null && data.get(position).barcodeCache.exists()) {
                    Log.i("load", "barcode cache exists");
                    Glide.with(parent.getContext())
                            .load(data.get(position).barcodeCache)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.imvBarcode);

                } else {
                    Log.i("load", "barcode cache does not exist");
                    holder.imvBarcode.setImageBitmap(BarcodeGenerator.generateBarcode(barcodeModel.getDocIdWithoutDot()));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only rows with a type above 0, such as scanned ones, can be deleted; ticket rows
            // (type 0) hide the button.
            if (barcodeModel.getType() > 0) {
                holder.imvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        promptDeleteDialog(barcodeModel);
                    }
                });

                holder.imvDelete.setVisibility(View.VISIBLE);
            } else {
                holder.imvDelete.setVisibility(View.GONE);
            }

            holder.lyBarcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent barcodeViewIntent = new Intent(context, BarcodeViewPagerActivity.class);
                    // Sends the whole list, not just this row. Parcelling drops the transient
                    // File, so the pager works from barcodeCachePath.
                    barcodeViewIntent.putParcelableArrayListExtra("barcodes", barcodeItems);
                    barcodeViewIntent.putExtra("position", position);
                    startActivity(barcodeViewIntent);
                }
            });

            return convertView;
        }
    }

    /**
     * Holds the row's child views so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {

        LinearLayout lyBarcode;
        ImageView imvBarcode;
        TextView tvDocId;
        ImageView imvDelete;
    }

    /**
     * Cancel has no listener and only closes the dialog. OK deletes on the main thread, then
     * rebuilds the list through setupBarcode, whose finishUpLoading hides the loading dialog shown
     * here.
     */
    private void promptDeleteDialog(final BarcodeModel barcodeModel) {

        DialogButton cancelButton = DialogButton.newInstance(getString(R.string.cancel), null);
        DialogButton okButton = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.show(getString(R.string.loading));
                barcodeModel.delete(BarcodeListActivity.this);
                setupBarcode();
            }
        });

        showMessage(getString(R.string.title_message), getString(R.string.delete_etrs_barcode), cancelButton, okButton);


    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_barcode_list;
    }
}
