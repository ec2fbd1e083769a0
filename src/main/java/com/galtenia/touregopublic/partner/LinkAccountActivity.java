/*
 * Asks the logged-in user to let a partner app, named by the app_id and member_token extras of the
 * launch Intent, link to their account. onResume calls loadData on every return, so the greeting,
 * avatar, button labels and switch-account button follow the stored login state after login comes
 * back. The confirm button either posts both ids with the user token to the partner-update API or
 * opens login. On success the activity finishes with code 0 and the user's unique id and passport
 * number; back finishes with code 1.
 */
package com.galtenia.touregopublic.partner;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.UserModel;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.widget.CircleImageView;

public class LinkAccountActivity extends BaseFragmentActivity implements View.OnClickListener {

    private String appId;
    private String memberToken;

    private CircleImageView imgAvatar;
    private TextView txtLinkAccount;
    private Button back, confirm, switchAccount;
    private UserModel user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            Bundle b = getIntent().getExtras();
            appId = b.getString("app_id");
            memberToken = b.getString("member_token");
        }
        // Views are bound here once, before onResume's loadData writes to them.
        setupView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_link_account;
    }

    private void setupView() {
        setTitle("Link your account");

        imgAvatar = findViewById(R.id.img_avatar);
        txtLinkAccount = findViewById(R.id.tv_link_account);
        back = findViewById(R.id.btn_back_to_app);
        confirm = findViewById(R.id.btn_confirm);
        switchAccount = findViewById(R.id.btn_switch_account);

        back.setOnClickListener(this);
        confirm.setOnClickListener(this);
        switchAccount.setOnClickListener(this);
    }

    /**
     * While logged in, the YES label and switch button are set even when no stored user matches
     * the id; only the avatar and greeting need a user. The else branch shows the generic prompt
     * and hides switch-account.
     */
    private void loadData() {
        if (PrefUtil.isLogIn(this)) {
            String userId = PrefUtil.getUserId(this);
            if (!TextUtils.isEmpty(userId)) {
                user = UserHandler.getInstance(this).getDataByID(userId);
                if (user != null) {
                    if (!TextUtils.isEmpty(user.getUserIcon())) {
                        Glide.with(this).load(user.getUserIcon()).into(imgAvatar);
                    }

                    txtLinkAccount.setText("Hi " + user.getProflieDisplayName() + ", Demo Partner Application is requesting to access your QR code, do you want to allow this?");

                }
            }
            // The label only hints at the action; onClick checks PrefUtil.isLogIn again to choose
            // between posting and opening login.
            confirm.setText("YES");
            switchAccount.setVisibility(View.VISIBLE);
        } else {
            txtLinkAccount.setText("Demo Partner Application is requesting to access QR code");
            confirm.setText("LOGIN");
            switchAccount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_to_app:
                // Code 1 reports a declined link, the same as onBackPressed.
                setResult(1, new Intent());
                finish();
                break;

            case R.id.btn_confirm:
                if (PrefUtil.isLogIn(this)) {
                    String userToken = PrefUtil.getUserToken(this);
                    // The ids come from the launch Intent and the token from stored prefs; the
                    // reply arrives in onNetworkResponseSuccess or onNetworkResponseError.
                    NetworkJsonRequest request = new NetworkJsonRequest(
                            APIConstants.getApi(APIConstants.API_UPDATE_MEMBER_PARTNER));
                    request.post().addHeader("USER-TOKEN", userToken)
                            .addParam("app_id", appId).addParam("member_token", memberToken);

                    makeNetworkRequest(request);
                } else {
                    openLoginActivityFromPartner();
                }
                break;

            case R.id.btn_switch_account:
                // Login state and stored user info are cleared before login opens, so loadData
                // shows the new account once it returns.
                PrefUtil.logout(this);
                PrefUtil.removeAllUserInFor(this);

                openLoginActivityFromPartner();

                break;
        }
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        Intent intent = new Intent();
        // Reads the user loaded by loadData while logged in, when a stored user matched.
        if (user != null) {
            intent.putExtra("unique_id", user.getUniqueId());
            intent.putExtra("passport_number", user.getPassportProfile().getPassportNumber());
        }

        // Code 0 marks a granted link; when user is null the Intent carries no extras.
        setResult(0, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity.
        setResult(1, new Intent());
        super.onBackPressed();
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException exception) {
        super.onNetworkResponseError(response, exception);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request codes 22222 and 33333 are handled; result code 0 counts as a
        // successful login and refreshes the screen, and any other code shows a toast.
        if (requestCode == 22222 || requestCode == 33333) {
            if (resultCode == 0) {
                loadData();
            } else {
                Toast.makeText(LinkAccountActivity.this, "Login failed", Toast.LENGTH_LONG).show();
            }
        }
    }
}
