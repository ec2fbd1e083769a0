/*
 * Builds a sales amount from a custom keypad, shows it padded to two decimals, and shows the
 * refund computed from a refund table. The keypad listeners share three pieces of state: amt holds
 * the raw typed characters, point marks whether a decimal point was typed, and after_point counts
 * the digits typed after it. Every change to tv_calc fires a TextWatcher that pads the display and
 * recalculates the refund from amt. The refund table is read on the IO executor from an internal
 * file, which is seeded with a default table if it is absent. After that read, a download is
 * requested from the main thread; a successful download replaces the in-memory table, rewrites the
 * file and recalculates.
 */
package com.galtenia.touregopublic.home.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.home.response.RefundTable;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.AppExecutors;
import com.galtenia.utils.FileUtil;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;

/**
 * RefundCalculatorActivity
 * A keypad screen for calculating the refund of a sales amount
 */

public class RefundCalculatorActivity extends HasBackActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Name passed to FileUtil.getInternalFile by both the initial read and the download write, so
     * a downloaded table is what the next launch reads.
     */
    private static String REFUND_TABLE_FILE = "refundTable";
    /**
     * Written on IO executor threads and read on the main thread by calculateRefundAmount, hence
     * volatile. It stays null until loadRefundTable finishes, and it also stays null if parsing
     * fails.
     */
    private volatile RefundTable refundTable;



    private TextView txtRefundAmount;
    private TextView txtExample, serviceFee;
    private EditText edtSalesAmount;
    private TextView tv_calc;
    private TextView btn_one;
    private TextView btn_two;
    private TextView btn_three;
    private TextView btn_four;
    private TextView btn_five;
    private TextView btn_six;
    private TextView btn_seven;
    private TextView btn_eight;
    private TextView btn_nine;
    private TextView btn_zero;
    private TextView btn_zero_zero;
    private TextView btn_clear;
    private TextView btn_point;
    private LinearLayout btn_backspace;
    /**
     * Raw keypad input without the "S$ " prefix or padding; the refund is parsed from this, not
     * from the text shown in tv_calc.
     */
    private String amt = "";
    private TextView gstAmount;
    private TextView txt_gst_amt;
    private TextView txt_tax_refund_calc;
    private ImageView btn_back_img;
    /**
     * Set to 1 once the decimal point key has been accepted and back to 0 when backspace removes
     * the point or clear is pressed.
     */
    private int point=0;
    /**
     * Digits typed after the point, kept in the range 0 to 2 by the digit keys; backspace can
     * briefly push it to -1, which resets point.
     */
    private int after_point=0;


    /**
     * Filled from PrefUtil near the end of onCreate and passed to setLocationName.
     */
    String nearLocation = "";
    String countryName = "";
    String countryCode = "";
    String currentloc = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are bound first, then the table load starts asynchronously, then result views are
        // bound and listeners attached. Any calculation that runs before the load finishes sees a
        // null refundTable.
        setActivityBackground(R.color.primary_dark);

        //Get and edit number textView widgets
        btn_one = (TextView) findViewById(R.id.btn_one);
        btn_two = (TextView) findViewById(R.id.btn_two);
        btn_three = (TextView) findViewById(R.id.btn_three);
        btn_four = (TextView) findViewById(R.id.btn_four);
        btn_five = (TextView) findViewById(R.id.btn_five);
        btn_six = (TextView) findViewById(R.id.btn_six);
        btn_seven = (TextView) findViewById(R.id.btn_seven);
        btn_eight = (TextView) findViewById(R.id.btn_eight);
        btn_nine = (TextView) findViewById(R.id.btn_nine);
        btn_zero = (TextView) findViewById(R.id.btn_zero);
        btn_zero_zero = (TextView) findViewById(R.id.btn_zero_zero);
        btn_point = (TextView) findViewById(R.id.btn_point);
        btn_clear = (TextView) findViewById(R.id.btn_clear);
        btn_backspace = (LinearLayout) findViewById(R.id.btn_backspace);
        //Get edit number calculation textView widget
        tv_calc = (TextView) findViewById(R.id.tv_calc);
        //Get calculated amount
        txt_gst_amt = (TextView) findViewById(R.id.txt_gst_amt);
        //Get back imageView widget;
        btn_back_img = (ImageView) findViewById(R.id.btn_back_img);

        //Get top set textView
        txt_tax_refund_calc = (TextView) findViewById(R.id.txt_tax_refund_calc);
        txt_tax_refund_calc.setText(R.string.new_refund_calculator_title_top);

        // The id check inside always matches, because this listener is attached only to
        // btn_back_img; the click is forwarded to the base activity's left button handling.
        btn_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == btn_back_img.getId()) {
                    onLeftButtonClick(view);
                }
            }
        });
        // Returns at once after scheduling work on the IO executor and showing a loading
        // indicator.
        loadRefundTable();
        setUpView();

        // Digit rule shared by keys 1 to 9: while amt is shorter than 8 characters a digit is
        // appended unless two decimals already exist. At 8 characters or more, only decimals are
        // accepted. The point counts toward the length. Example: "12345678" rejects a ninth digit,
        // but "1234567." accepts "9" to give "1234567.9". "12.34" rejects any further digit
        // because after_point is 2.
        btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(amt.length()<8) {
                    if(after_point<2) {
                        amt = amt +"1";
                        // Refresh display
                        tv_calc.setText("S$ " + amt);
                        if(point==1){
                            after_point++;
                        }
                    }
                }
                else{
                    if (point==1 && after_point<2) {
                        amt = amt +"1";
                        tv_calc.setText("S$ " + amt);
                        after_point++;
                    }
                }

            }
        });
        // Same length and decimal rule as key 1, appending "2".
        btn_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(amt.length()<8) {
                    if(after_point<2) {
                        amt = amt +"2";
                        // Refresh display
                        tv_calc.setText("S$ " + amt);
                        if(point==1){
                            after_point++;
                        }
                    }
                }
                else{
                    if (point==1 && after_point<2) {
                        amt = amt +"2";
                        tv_calc.setText("S$ " + amt);
                        after_point++;
                    }
                }

            }
        });
        btn_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(amt.length()<8) {
                    if(after_point<2) {
                        amt = amt +"3";
                        // Refresh display
                        tv_calc.setText("S$ " + amt);
                        if(point==1){
                            after_point++;
                        }
                    }
                }
                else{
                    if (point==1 && after_point<2) {
                        amt = amt +"3";
                        tv_calc.setText("S$ " + amt);
                        after_point++;
                    }
                }

            }
        });
        btn_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(amt.length()<8) {
                    if(after_point<2) {
                        amt = amt +"4";
                        // Refresh display
                        tv_calc.setText("S$ " + amt);
                        if(point==1){
                            after_point++;
                        }
                    }
                }
                else{
                    if (point==1 && after_point<2) {
                        amt = amt +"4";
                        tv_calc.setText("S$ " + amt);
                        after_point++;
                    }
                }

            }
        });
        btn_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(amt.length()<8) {
                    if(after_point<2) {
                        amt = amt +"5";
                        // Refresh display
                        tv_calc.setText("S$ " + amt);
                        if(point==1){
                            after_point++;
                        }
                    }
                }
                else{
                    if (point==1 && after_point<2) {
                        amt = amt +"5";
                        tv_calc.setText("S$ " + amt);
                        after_point++;
                    }
                }

            }
        });
        btn_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(amt.length()<8) {
                    if(after_point<2) {
                        amt = amt +"6";
                        // Refresh display
                        tv_calc.setText("S$ " + amt);
                        if(point==1){
                            after_point++;
                        }
                    }
                }
                else{
                    if (point==1 && after_point<2) {
                        amt = amt +"6";
                        tv_calc.setText("S$ " + amt);
                        after_point++;
                    }
                }

            }
        });
        btn_seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(amt.length()<8) {
                    if(after_point<2) {
                        amt = amt +"7";
                        // Refresh display
                        tv_calc.setText("S$ " + amt);
                        if(point==1){
                            after_point++;
                        }
                    }
                }
                else{
                    if (point==1 && after_point<2) {
                        amt = amt +"7";
                        tv_calc.setText("S$ " + amt);
                        after_point++;
                    }
                }

            }
        });
        btn_eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(amt.length()<8) {
                    if(after_point<2) {
                        amt = amt +"8";
                        // Refresh display
                        tv_calc.setText("S$ " + amt);
                        if(point==1){
                            after_point++;
                        }
                    }
                }
                else{
                    if (point==1 && after_point<2) {
                        amt = amt +"8";
                        tv_calc.setText("S$ " + amt);
                        after_point++;
                    }
                }

            }
        });
        btn_nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(amt.length()<8) {
                    if(after_point<2) {
                        amt = amt +"9";
                        // Refresh display
                        tv_calc.setText("S$ " + amt);
                        if(point==1){
                            after_point++;
                        }
                    }
                }
                else{
                    if (point==1 && after_point<2) {
                        amt = amt +"9";
                        tv_calc.setText("S$ " + amt);
                        after_point++;
                    }
                }

            }
        });
        // Zero is refused while amt is empty, so an amount cannot start with a leading zero. After
        // the point key turns an empty amt into "0.", zeros are accepted as decimals.
        btn_zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(amt.length()<8) {
                    if(after_point<2 && !amt.equals("")) {
                        amt = amt +"0";
                        // Refresh display
                        tv_calc.setText("S$ " + amt);
                        if(point==1){
                            after_point++;
                        }
                    }
                }
                else{
                    if (point==1 && after_point<2 && !amt.equals("")) {
                        amt = amt +"0";
                        tv_calc.setText("S$ " + amt);
                        after_point++;
                    }
                }

            }
        });
        // Double zero appends up to two zeros without breaking the limits. With 7 characters and
        // no point, only one zero is added, so "1234567" becomes "12345670". With 7 characters and
        // a point, the decimals are filled to two, so "12345.6" becomes "12345.60". Otherwise "00"
        // is added, or "0" when one decimal already exists, so "12" becomes "1200".
        btn_zero_zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(amt.length()<8) {
                    if(after_point<2 && !amt.equals("")) {

                        if (amt.length() == 7 && point==0){
                            amt = amt + "0";
                            tv_calc.setText("S$ " + amt);
                        }
                        else if (amt.length() == 7 && point==1){
                            // With a point, zeros are appended up to the two-decimal limit.
                            amt = amt + (after_point==1 ? "0" : "00");
                            tv_calc.setText("S$ " + amt);
                            if(point==1){
                                after_point=2;
                            }
                        }
                        else {
                            amt = amt + (point==1 && after_point==1 ? "0" : "00");
                            // Refresh display
                            tv_calc.setText("S$ " + amt);
                            if(point==1){
                                after_point = 2;
                            }
                        }
                    }
                }
                else{
                    // At 8 or more characters, zeros are accepted only as decimals, and
                    // after_point jumps straight to 2.
                    if (point==1 && after_point<2 && !amt.equals("")) {
                        amt = amt + (after_point==1 ? "0" : "00");
                        tv_calc.setText("S$ " + amt);
                        after_point = 2;
                    }
                }

            }
        });



        // Only the first press counts while point is 0. An empty amount becomes "0." so that the
        // display still parses as a number.
        btn_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (point==0) {
                    if(amt.equals("")) {
                        amt = amt + "0.";
                        // Refresh display
                        tv_calc.setText("S$ " + amt);
                        point = 1;
                    } else {
                        amt = amt + ".";
                        // Refresh display
                        tv_calc.setText("S$ " + amt);
                        point = 1;
                    }
                }
            }
        });

        // Every setText on tv_calc re-enters onTextChanged, including the setText calls made
        // inside it, so calculateRefundAmount runs once for each nested call.
        tv_calc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Normalize the display to two decimal places
                if(!tv_calc.getText().toString().contains(".") || tv_calc.getText().toString().split("\\.").length<2|| (tv_calc.getText().toString().contains(".") && tv_calc.getText().toString().split("\\.").length>1 && tv_calc.getText().toString().split("\\.")[1].length()<2)) {
                    // An empty display comes from clear, and a display that trims to "S$" comes
                    // from backspacing everything; both are replaced before BigDecimal parsing.
                    if(tv_calc.getText().toString().isEmpty()){
                        tv_calc.setText("S$ 0.00");
                    }
                    if (tv_calc.getText().toString().trim().equals("S$")) {
                        tv_calc.setText("S$ 0.00");
                    }
                    // "S$ 12." splits into a single part because trailing empty strings are
                    // dropped, so it is padded. BigDecimal accepts "12.", and HALF_UP with scale 2
                    // yields "12.00".
                    BigDecimal bd = new BigDecimal(tv_calc.getText().toString().replace("S$ ",""));
                    bd = bd.setScale(2, RoundingMode.HALF_UP);
                    tv_calc.setText("S$ " + bd);
                }
                calculateRefundAmount();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Resets all keypad state. The empty setText makes the watcher show "S$ 0.00" and
        // calculate with an empty amt, which counts as 0.
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amt="";
                tv_calc.setText("");
                point=0;
                after_point = 0;
            }
        });

        // Copies every character except the last, so an empty amt stays empty. When a decimal
        // digit is removed, after_point drops by one. Removing the point itself drives it to -1,
        // which resets point. Example: "12.5" becomes "12." with after_point 0; the next press
        // gives "12" with point 0.
        btn_backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String amount="";
                for (int i=0;i<amt.length()-1;i++){
                    amount = amount+amt.charAt(i);
                }
                if(point==1) {
                    after_point--;
                }
                if(after_point<0) {
                    point = 0;
                    after_point=0;
                }
                amt = amount;
                tv_calc.setText("S$ " + amt);

            }
        });

        // The stored names decide whether the base activity shows a location label or hides it.
        currentloc = PrefUtil.getCurrentloc(getApplicationContext());

        // With no stored current location, the location name is hidden.
        // Otherwise the stored names are shown.
        if(currentloc.equals("") || currentloc==null) {

            hideLocationName();
        } else {

            nearLocation = PrefUtil.getNearLocation(getApplicationContext());
            countryName = PrefUtil.getCountryName(getApplicationContext());
            countryCode = PrefUtil.getCountryCode(getApplicationContext());

            // The label is set only when all three stored values are non-null, and it is hidden
            // when all three are empty strings.
            if(nearLocation!=null && countryName!=null && countryCode!=null){
                setLocationName(nearLocation,countryName,countryCode);
            }

            if("".equals(nearLocation) && "".equals(countryName) && "".equals(countryCode)) {
                hideLocationName();
            }
        }

    }


    /**
     * The file read and JSON parsing run on the IO executor; all loading and dialog UI is posted
     * back to the main thread executor.
     */
    private void loadRefundTable() {
        showLoading(getString(R.string.loading));
        AppExecutors.getInstance().getIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File refundTableFile = FileUtil.getInternalFile(GalteniaPublicApplication.getContext(), REFUND_TABLE_FILE, "RefundTable");

                // A missing file is seeded with RefundTable.defaultTableString, so there is a
                // table to parse before any download succeeds.
                if (!refundTableFile.exists()) {
                    FileUtil.writeFile(RefundCalculatorActivity.this, refundTableFile, RefundTable.defaultTableString());
                }

                JsonReader reader = null;
                try {
                    Gson gson = new Gson();
                    reader = new JsonReader(new FileReader(refundTableFile));
                    RefundTable table = gson.fromJson(reader, RefundTable.class);
                    // Reversed in place after parsing. The file keeps the order as written, while
                    // the in-memory copy is reversed on every read, and the download path does the
                    // same.
                    if(table != null && table.getData() != null && table.getData().getTable() != null) {
                        Collections.reverse(table.getData().getTable());
                    }
                    // Assigned even when the parse gives null or lacks a table, so callers must
                    // handle partial data.
                    refundTable = table;

                    AppExecutors.getInstance().getMainThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                } catch (Exception e) {

                    // A parse or read failure leaves refundTable unchanged and shows a dismissible
                    // error dialog on the main thread.
                    AppExecutors.getInstance().getMainThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            showMessage(getString(R.string.title_message), getString(R.string.common_alert_message_unknown_error), DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideMessage();
                                }
                            }));

                            Log.i("loadrefundTable", "load refund table error");
                        }
                    });
                } finally {
                    // Closing the reader also closes the underlying FileReader; a close failure is
                    // ignored because the table has already been read.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

                // This is scheduled even after the error path. requestRefundData then
                // returns early because refundTable is still null.
                AppExecutors.getInstance().getMainThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        requestRefundData();
                    }
                });
            }
        });
    }

    /**
     * Only runs once a table with a version has been loaded, so a failed local load also skips the
     * download.
     */
    private void requestRefundData() {
        //  Download the latest refund table and cache it in the internal file
        if(refundTable == null || refundTable.getData() == null || refundTable.getData().getVersion() == null) {
            return;
        }

        JsonObject params = new JsonObject();

        // Posts an empty JSON object body to the refund table endpoint and receives the response
        // as a JsonObject.
        Ion.with(this).load(APIConstants.getApi(APIConstants.API_GET_REFUNDTABLE)).
                setJsonObjectBody(params)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(final Exception e, final JsonObject result) {

                        // Parsing and file writing are moved onto the IO executor, away from the
                        // callback.
                        AppExecutors.getInstance().getIOExecutor().execute(new Runnable() {
                            @Override
                            public void run() {

                                // A network error or an empty response keeps the current table and
                                // shows nothing to the user.
                                if(e != null || result == null) {
                                    Log.e("downloadrefundtable", "download error");
                                    return;
                                }

                                JsonElement dataElement = result.get("data");
                                // The response is used only when "data" is a JSON object. The
                                // whole response, not just "data", is parsed and stored, matching
                                // the shape loadRefundTable reads.
                                if(dataElement instanceof JsonObject) {
                                    try {
                                        File refundTableFile = FileUtil.getInternalFile(GalteniaPublicApplication.getContext(), REFUND_TABLE_FILE, "RefundTable");
                                        Gson gson = new Gson();
                                        RefundTable downloaded = gson.fromJson(result, RefundTable.class);
                                        // If the downloaded data has no table, this throws before
                                        // the assignment, so the old table and file stay in place
                                        // and the error is only logged.
                                        Collections.reverse(downloaded.getData().getTable());
                                        refundTable = downloaded;

                                        // The unreversed response text is written, keeping the
                                        // file in the order that loadRefundTable reverses on the
                                        // next read.
                                        FileUtil.writeFile(RefundCalculatorActivity.this, refundTableFile, result.toString());
                                        Log.i("downloadrefundtable", "download successful");

                                        AppExecutors.getInstance().getMainThreadExecutor().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Runs on the main thread because it updates
                                                // txt_gst_amt, and it refreshes the shown refund
                                                // with the new table.
                                                calculateRefundAmount();
                                            }
                                        });
                                    } catch (Exception e1) {
                                        Log.e("parseError", e1.getMessage());
                                    }

                                }
                            }
                        });
                    }
                });
    }


   /**
    * Binds the refund result views that are not part of the keypad; it is called after
    * loadRefundTable in onCreate.
    */
   private void setUpView() {

       txtRefundAmount = (TextView) findViewById(R.id.txt_refund_wallet);
       txtExample = (TextView) findViewById(R.id.tv_example);
       gstAmount = (TextView) findViewById(R.id.txt_gst_amount);

       PrefUtil.getTax(this);


   }

    /**
     * Recalculates only when the clicked view has the btn_calculate id; other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btn_calculate) {
            calculateRefundAmount();
        }
    }

    /**
     * Reads amt rather than the padded display, so "12.5" and the shown "S$ 12.50" give the same
     * sales amount of 12.5.
     */
    private void calculateRefundAmount() {
        tv_calc.getText().toString().trim();
        double salesAmount = 0;
        try{
            // The refund is computed from amt, not the padded display. Empty amt throws here and
            // leaves salesAmount at 0.
            salesAmount = Double.parseDouble(amt);
        } catch (Exception e){
            // An amount that cannot be parsed counts as zero
        }

        // Receives refundTable as it is at this moment, which is null before the load completes.
        // The result is shown with Util.format2Decimal behind the "S$" prefix.
        double amount = Util.getRefundAmount(refundTable, salesAmount);

        txt_gst_amt.setText(String.format("S$ %s", Util.format2Decimal(amount)));
    }

    /**
     * Returning true for the IME done action consumes it after recalculating; any other action is
     * left to default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculateRefundAmount();
            return true;
        }
        return false;
    }

    /**
     * Only delegates to the base class; no keypad or table state is saved on stop.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Together with hasFooterBar and hasLocationName, this tells HasBackActivity which shared
     * chrome to draw around the layout.
     */
    @Override
    protected boolean isHomeFooterState() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Layout inflated by the base activity before onCreate binds views by id, so every id looked
     * up there must exist in it.
     */
    @Override
    protected int getActivityLayout() {
        return R.layout.activity_refund_calculator;
    }

    @Override
    protected boolean hasFooterBar() {
        return true;
    }

    /**
     * No left header button; going back goes through btn_back_img's listener instead.
     */
    @Override
    protected boolean hasLeftButton() {

        return false;
    }

    /**
     * Enables the location label that onCreate fills from PrefUtil or hides.
     */
    @Override
    protected boolean hasLocationName() {
        return true;
    }
}
