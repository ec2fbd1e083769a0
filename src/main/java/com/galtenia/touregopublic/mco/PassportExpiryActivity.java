/*
 * Asks for a new passport expiry date after the stored one has passed, through a date picker
 * limited to today onward. A valid pick is written to the in-memory user model and turns Next on;
 * a past date turns it off. Next posts the user's unique id and the new date, and a matched
 * successful reply saves the model locally and opens the declaration. The default locale is forced
 * to English (Singapore) while the picker is open and reset in onDestroy.
 */
package com.galtenia.touregopublic.mco;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenia.GalteniaPublicApplication;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.UserModel;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.customui.DatePickerDialog;
import com.galtenia.utils.DateUtil;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.util.Calendar;
import java.util.Locale;

public class PassportExpiryActivity extends MCOActivity implements View.OnClickListener {

    private EditText edExpiryDate;
    private TextView btnNext;
    /**
     * Starts as the current moment and is replaced by each picked date; it also seeds the picker,
     * so reopening shows the last choice.
     */
    private Calendar expireDate   ;
    private UserModel userModel;
    @Override
    protected int getActivityLayout() {
        return R.layout.activity_passport_expiry;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.title_passport_expired));

        edExpiryDate = (EditText) findViewById(R.id.ed_expiry_date);
        btnNext = (TextView) findViewById(R.id.btn_next);

        edExpiryDate.setOnClickListener(this);
        edExpiryDate.setClickable(false);
        expireDate = Calendar.getInstance();

        userModel = UserHandler.getInstance(this).getCurrentUser();

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ed_expiry_date) {
            Configuration conf = getResources().getConfiguration();
            Configuration confcopy = new Configuration(conf);
            // change locale on confcopy

            Locale locale  = new Locale("en", "SG");
            // Locale.setDefault changes the process-wide default, not just this dialog; onDestroy
            // resets the app locale afterwards.
            Locale.setDefault(locale);
            confcopy.locale = locale;
            getResources().updateConfiguration(confcopy, null);

            DatePickerDialog dialog = new DatePickerDialog(this, true, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
                    // getInstance carries the current time of day and only the date fields are
                    // replaced, so picking today keeps the present hour and minute.
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, year);
                    cal.set(Calendar.MONTH, monthOfYear);
                    cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    expireDate =  cal;

                    // The in-memory model is changed here; overwritePassportExpiry sends this
                    // value and save() persists it only after the server accepts it.
                    userModel = UserHandler.getInstance(PassportExpiryActivity.this).getCurrentUser();

                    if(userModel != null) {
                        userModel.getPassportProfile().setMyPassportExpiry(cal.getTime());
                    }

                    edExpiryDate.setText(DateUtil.convertDateToString("dd-MM-yyyy", cal.getTime()));
                    // A past date disables Next by removing its listener and greying it, so
                    // onClick never sees btn_next until a valid date is picked.
                    if(DateUtil.isPastDate(expireDate.getTime())) {
                        btnNext.setOnClickListener(null);
                        edExpiryDate.setClickable(false);
                        btnNext.setBackground(getResources().getDrawable(R.drawable.common_text_field_round_mco_gray));

                    } else {
                        edExpiryDate.setClickable(true);
                        btnNext.setOnClickListener(PassportExpiryActivity.this);

                        btnNext.setBackground(getResources().getDrawable(R.drawable.common_text_field_round_mco));
                    }
                }

            }, expireDate.get(Calendar.YEAR), expireDate.get(Calendar.MONTH), expireDate.get(Calendar.DAY_OF_MONTH));

            // The minimum sits one second before now so that today stays selectable.
            dialog.setMinDate(System.currentTimeMillis() - 1000);
            dialog.show();

        } else if (v.getId() == R.id.btn_next) {
            // Rechecked at click time, since the picked time of day can pass while the screen is
            // open.
            if (!DateUtil.isPastDate(expireDate.getTime())) {
                overwritePassportExpiry();

            }
        }
    }

    public void overwritePassportExpiry(){


        makeNetworkRequest(
                GalteniaNetworkRequest.getInstance()
                        .requestNetworkPost(APIConstants.getApi(APIConstants.API_UPDATE_PASSPORT_EXPIRY))
                        .addHeader("USER-TOKEN", PrefUtil.getUserToken(this))
                        .addParam("unique_id",userModel.getUniqueId())
                        .addParam("passport_expiry",DateUtil.convertDateToString("yyyy-MM-dd", userModel.getPassportProfile().getMyPassportExpiry()))
        );

    }



    @Override
    public void onNetworkResponseError(NetworkJsonResponse networkJsonResponse, RestClientException exception){
        hideMessage();
        super.onNetworkResponseError(networkJsonResponse, exception);
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response){
        hideMessage();
        if (APIConstants.getApi(APIConstants.API_UPDATE_PASSPORT_EXPIRY).equalsIgnoreCase(response.getRequest().getUrl())) {

            // Saving only after the server accepts the update keeps the local record in step with
            // the server.
            userModel.save(this);
            finish();
            openMCODeclaration();
        }else {
            super.onNetworkResponseSuccess(response);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the locale that the date picker's click handler forced to English (Singapore).
        GalteniaPublicApplication.setMCOApplicationLocale();
    }
}
