/*
 * Final registration step, where the user must tick all six declaration checkboxes before
 * continuing. In create mode it checks the age limit, then uploads the passport image and profile
 * fields to create an account. The returned user and token are saved, and the device token is
 * registered before the completion screen opens. In update mode (fromUpdate) it uploads the
 * passport data with the stored user token, merges the fields into the locally stored user and
 * returns home after a dialog. The decoded passport bitmap is kept between the request and its
 * response so it can be stored as Base64.
 */
package com.galtenia.touregopublic.register.register.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.apps.fragment.CustomViewFragment;
import com.galtenia.apps.handler.NavigationController;
import com.galtenia.commons.handler.FragmentHandler;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.PassportProfile;
import com.galtenia.model.UserModel;
import com.galtenia.network.restclient.v2.NetworkRequestExecutor;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.request.NetworkMultipartRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.DateUtil;
import com.galtenia.utils.FileUtil;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;

import java.io.ByteArrayOutputStream;

public class DeclarationFragment  extends CustomViewFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, FragmentHandler {

    /**
     * Equal to the number of declaration checkboxes, so every one of them must be ticked.
     */
    private final int SELECTED_OPTIONS_MIN = 6;
    /**
     * Counts the ticked boxes. It goes up and down in onCheckedChanged and starts at zero for each
     * new fragment instance.
     */
    private int selectedOptionsNum = 0;
    private UserModel user;
    /**
     * Decoded from the image file just before the upload. On success it is re-encoded as JPEG and
     * stored on the user.
     */
    private Bitmap ppImage;
    /**
     * Selects the update-passport branch instead of account creation in moveNextStep.
     */
    private boolean fromUpdate = false;
    /**
     * Holds the fragment arguments. After a successful create it gets the parsed user and is
     * handed on to the completion screen.
     */
    Bundle bundle;

    public DeclarationFragment() {}

    public static DeclarationFragment newInstance(Bundle args) {
        DeclarationFragment f = new DeclarationFragment();
        f.setArguments(args);
        return f;
    }
    
    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_declaration, container, false);

        // The arguments are expected to carry the user under KEY_USER, an optional fromUpdate flag
        // and, for creation, PASSWORD.
        if (getArguments() != null){
            bundle = getArguments();
            user = bundle.getParcelable("KEY_USER");
            fromUpdate = bundle.getBoolean("fromUpdate", false);
        }

        // Every checkbox reports to onCheckedChanged, which keeps selectedOptionsNum in step with
        // the ticked boxes.
        v.findViewById(R.id.btn_accept).setOnClickListener(this);
        ((CheckBox) v.findViewById(R.id.chk_declare_01)).setOnCheckedChangeListener(this);
        ((CheckBox) v.findViewById(R.id.chk_declare_02)).setOnCheckedChangeListener(this);
        ((CheckBox) v.findViewById(R.id.chk_declare_03)).setOnCheckedChangeListener(this);
        ((CheckBox) v.findViewById(R.id.chk_declare_04)).setOnCheckedChangeListener(this);
        ((CheckBox) v.findViewById(R.id.chk_declare_05)).setOnCheckedChangeListener(this);
        ((CheckBox) v.findViewById(R.id.chk_declare_06)).setOnCheckedChangeListener(this);
        return v;
    }

    @Override
    protected void setTitleName() {
        setTitleName(R.string.eligibility_title, 15);
    }

    @Override
    public void setTitleView(TextView v, boolean showBtn) {

    }

    /**
     * For example, ticking all six boxes gives 6; unticking one drops it to 5, and then the accept
     * button shows the warning.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selectedOptionsNum++;
        } else {
            selectedOptionsNum--;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the accept button is registered with this listener, so each click means an attempt
        // to continue.
        if (selectedOptionsNum >= SELECTED_OPTIONS_MIN) {
            moveNextStep();
        } else {
            showMessage(getString(R.string.title_warning), getString(R.string.eligibility_declare_warning_check_all));
        }
    }

    private void moveNextStep() {
        if (!fromUpdate) {
            // Users below the minimum age go to the failure screen, and no request is sent.
            if (DateUtil.getYearOld(user.getPassportProfile().getMyDayOfBirth()) < AppConstants.Limit.YEAR_OLD_MIN) {
                ((BaseFragmentActivity) mActivity).openRegisterFailFragment(RegisterFailFragment.ERROR_CODE_AGE);

            } else {
                NetworkMultipartRequest request = new NetworkMultipartRequest(APIConstants.getApi(APIConstants.API_CREATE_PROFILE));
                // The same internal file, under the "registration" folder, is both decoded here
                // and attached as the upload.
                ppImage = BitmapFactory.decodeFile(FileUtil.getInternalFile(getActivity(), user.getPassportImage(),"registration").getAbsolutePath());

                // All dates are sent as yyyy-MM-dd; the password comes straight from the fragment
                // arguments.
                request.setFileToUpload("passport_image", FileUtil.getInternalFile(getActivity(), user.getPassportImage(),"registration"))
                        .addParam("first_name", user.getPassportProfile().getFirstName())
                        .addParam("last_name", user.getPassportProfile().getLastName())
                        .addParam("username", user.getNickname())
                        .addParam("chinese_name", user.getPassportProfile().getChineseName())
                        .addParam("gender", user.getPassportProfile().getGender())
                        .addParam("dob", DateUtil.convertDateToString("yyyy-MM-dd", user.getPassportProfile().getMyDayOfBirth()))
                        .addParam("passport_expiry", DateUtil.convertDateToString("yyyy-MM-dd", user.getPassportProfile().getMyPassportExpiry()))
                        .addParam("orginal_passport_expiry", DateUtil.convertDateToString("yyyy-MM-dd", user.getPassportProfile().getOriginalPassportExpiry()))
                        .addParam("nationality_iso3", user.getPassportProfile().getNationality())
                        .addParam("nationality_icao", user.getPassportProfile().getICAONationality())
                        .addParam("passport_number", user.getPassportProfile().getPassportNumber())
                        .addParam("unique_id", user.getPassportProfile().getUniqueId())
                        .addParam("email", user.getEmail())
                        .addParam("password", getArguments().getString("PASSWORD"));

                // When no mobile number was entered, empty strings are sent for both phone fields
                // instead of leaving them out.
                if(user.getPassportProfile().getMobile() != null && !TextUtils.isEmpty(user.getPassportProfile().getMobile())) {
                    request.addParam("phone_number", user.getPassportProfile().getMobile())
                            .addParam("country_code", user.getPassportProfile().getCountryCode());
                } else {
                    request.addParam("phone_number", "")
                            .addParam("country_code", "");
                };
                // The app's versionName is sent as the version parameter.
                PackageInfo pinfo = null;
                try {
                    pinfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                request.addParam("version", pinfo.versionName);

                // The loading message stays visible until one of the network callbacks hides it.
                showLoading(getString(R.string.loading));
                makeNetworkRequest(request);
            }

        } else {

            // Without a stored token the method returns quietly, and no message is shown.
            final String USER_TOKEN = PrefUtil.getUserToken(mActivity);
            if (TextUtils.isEmpty(USER_TOKEN)) return;

            NetworkMultipartRequest request = new NetworkMultipartRequest(APIConstants
                    .getApi(APIConstants.API_UPDATE_PASSPORT));
            // The update request is authorised by the header token, not by email and password.
            request.addHeader("USER-TOKEN", USER_TOKEN);

            ppImage = BitmapFactory.decodeFile(FileUtil.getInternalFile(getActivity(), user.getPassportImage(),"registration").getAbsolutePath());
            // Update sends only the passport fields; username, email, password, phone and
            // unique_id are not included.
            request.setFileToUpload("passport_image", FileUtil.getInternalFile(getActivity(), user.getPassportImage(),"registration"))
                    .addParam("first_name", user.getPassportProfile().getFirstName())
                    .addParam("last_name", user.getPassportProfile().getLastName())
                    .addParam("chinese_name", user.getPassportProfile().getChineseName())
                    .addParam("gender", user.getPassportProfile().getGender())
                    .addParam("dob", DateUtil.convertDateToString("yyyy-MM-dd", user.getPassportProfile().getMyDayOfBirth()))
                    .addParam("passport_expiry", DateUtil.convertDateToString("yyyy-MM-dd", user.getPassportProfile().getMyPassportExpiry()))
                    .addParam("orginal_passport_expiry", DateUtil.convertDateToString("yyyy-MM-dd", user.getPassportProfile().getOriginalPassportExpiry()))
                    .addParam("nationality_iso3", user.getPassportProfile().getNationality())
                    .addParam("nationality_icao", user.getPassportProfile().getICAONationality())
                    .addParam("passport_number", user.getPassportProfile().getPassportNumber());

            showLoading(getString(R.string.loading));
            makeNetworkRequest(request);
        }
    }


    @Override
    public void onNetworkConnectionError(VolleyError error) {
        hideMessage();
        showError(getString(R.string.error_connection), null);
    }

    /**
     * The server's message is shown only for the two endpoints used here; errors from other URLs
     * just hide the loading message.
     */
    @Override
    public void onNetworkResponseError(NetworkJsonResponse responseObject, RestClientException error) {

        hideMessage();
        if (APIConstants.getApi(APIConstants.API_CREATE_PROFILE).equalsIgnoreCase(responseObject.getRequest()
                .getUrl())
                || APIConstants.getApi(APIConstants.API_UPDATE_PASSPORT).equalsIgnoreCase(responseObject.getRequest()
                .getUrl())){
            String errorMessage = responseObject.getMessage();
            showError(errorMessage, null);
        }
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse responseObject) {
        // Responses are told apart by comparing the request URL with each endpoint, ignoring case.
        if (responseObject.getRequest()
                .getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_CREATE_PROFILE))) {
            // A code of 0 means success; any other code shows the server's message.
            if (responseObject.getCode() == 0) {
                final String USER_TOKEN = responseObject.getJsonObjectData().optString("user_token");
                // The user is rebuilt from the server's data, replacing the locally entered model.
                user = UserModel.parse(responseObject.getJsonObjectData());

                PrefUtil.setUserToken(mActivity, USER_TOKEN);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // JPEG at quality 80. With Base64.DEFAULT the stored string contains line
                // breaks.
                ppImage.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                byte[] byteArray = stream.toByteArray();

                // The image is stored inline as Base64 JPEG text, so the saved user does not
                // depend on the cache file.
                user.setPassportImage(Base64.encodeToString(byteArray, Base64.DEFAULT));
                user.save(mActivity);

                // Writing into the shared arguments bundle lets openRegistrationCompleteFragment
                // pass the new user on.
                bundle.putParcelable("KEY_USER", user);

                // The loading message is not hidden here; registerDevice hides it when that call
                // finishes.
                registerDevice(USER_TOKEN);
            } else {
                hideMessage();
                showError(responseObject.getMessage(), null);
            }
        } else if (responseObject.getRequest()
                .getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_UPDATE_PASSPORT))) {
            if (responseObject.getCode() == 0) {
                String messageAlert = getString(R.string.passport_has_been_updated);
                // A non-empty passport_updated_message from the server replaces the default text.
                if (!responseObject.getJsonObjectData().optString("passport_updated_message").equals("")) {
                    messageAlert = responseObject.getJsonObjectData().optString("passport_updated_message");
                }

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                ppImage.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                byte[] byteArray = stream.toByteArray();
                user.setPassportImage(Base64.encodeToString(byteArray, Base64.DEFAULT));

                // The passport fields are copied onto the stored current user, so everything else
                // on that user is left as it is.
                UserModel userRetrieve = UserHandler.getInstance(mActivity).getCurrentUser();
                PassportProfile pp = userRetrieve.getPassportProfile();
                pp.setNickname(user.getPassportProfile().getNickname());
                pp.setFirstName(user.getPassportProfile().getFirstName());
                pp.setLastName(user.getPassportProfile().getLastName());
                pp.setChineseName(user.getPassportProfile().getChineseName());
                pp.setMyDayOfBirth(user.getPassportProfile().getMyDayOfBirth());
                pp.setGender(user.getPassportProfile().getGender());
                pp.setNationality(user.getPassportProfile().getNationality());
                pp.setICAONationality(user.getPassportProfile().getICAONationality());
                pp.setMyPassportExpiry(user.getPassportProfile().getMyPassportExpiry());
                pp.setPassportNumber(user.getPassportProfile().getPassportNumber());
                userRetrieve.setPassportImage(user.getPassportImage());
                // After a successful update the stored passport status is set to "activate".
                userRetrieve.setPassportStatus("activate");
                userRetrieve.save(mActivity);

                // Captured in a final local so the dialog's click listener can open the home page.
                final NavigationController navC = navigationController;
                showMessage(getString(R.string.title_message), messageAlert, DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navC.openHomePage();
                    }
                }));

            } else {
                hideMessage();
                showError(responseObject.getMessage(), null);
            }
        }
    }


    /**
     * Registers the push token under the new user token. Success and failure both hide the loading
     * message and open the completion screen, but the device token is saved back only on success.
     */
    private void registerDevice(String userToken) {
        final String TAG = getClass().getName();
        final String regId = PrefUtil.getDeviceToken(mActivity);
        NetworkJsonRequest request = new NetworkJsonRequest(APIConstants.getApi(APIConstants.API_REGISTER_DEVICE_TOKEN));
        request.post().addHeader("USER-TOKEN", userToken).
                addParam("device_type", "android").
                addParam("device_token", regId);
        NetworkRequestExecutor.getInstance().execute(GalteniaPublicApplication.getInsance(), request,
                new Response.Listener<NetworkJsonResponse>() {
                    @Override
                    public void onResponse(NetworkJsonResponse response) {
                        PrefUtil.saveDeviceToken(mActivity, regId);
                        hideMessage();
                        openRegistrationCompleteFragment();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideMessage();
                        openRegistrationCompleteFragment();
                    }
                });
    }

    /**
     * Subclasses override this to change what opens after registration.
     */
    protected void openRegistrationCompleteFragment() {
        navigationController.openRegisterCompleteFragment2(bundle);
    }

    /**
     * Deletes the "registration" cache folder, which removes the passport image file that this
     * step uploads.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("scanpassport", "onDestroy");
        FileUtil.clearInternalCacheFolder(GalteniaPublicApplication.getContext(),"registration");
    }

    @Override
    protected int getLayoutHeaderResId() {
        return R.layout.common_custom_action_bar_fragment_white;
    }

    @Override
    protected boolean hasHeader() {
        return true;
    }

    @Override
    protected boolean hasRightButton() {
        return false;
    }
}
