/*
 * Shows the screen that confirms a finished registration. getContentView reads the user, the
 * fromMCO flag and the password from the arguments, draws a QR code from the user's QR content and
 * shows the nickname and password. It then saves the user locally, and a successful save marks the
 * app as logged in. The enter button passes the user and fromMCO on to the promo code screen. In
 * the voucher path, displayVoucherMessage calls moveNextStep, which reads errorLoggin as set in
 * getContentView, and then calls openHomepage.
 */
package com.galtenia.touregopublic.register.register.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.apps.fragment.CustomViewFragment;
import com.galtenia.model.UserModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.voucher.model.Campaign;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.ImageUtil;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.QRCodeGenerator;
import com.synevio.repository.VoucherRepo;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class RegisterCompleteFragment2 extends CustomViewFragment implements View.OnClickListener {

    /**
     * Read from the KEY_USER argument and passed unchanged to the promo code screen in onClick.
     */
    private UserModel user;
    private ImageView imgQrc;

    /**
     * Read from arguments and forwarded to the promo code screen, so the flag survives the next
     * step.
     */
    private boolean fromMCO;
    /**
     * Holds the voucher request subscription started in displayVoucherMessage.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * True when user.save returned no URI, so moveNextStep shows a login error before going home.
     */
    private boolean errorLoggin = false;

    /**
     * The bundle should carry KEY_USER, fromMCO and PASSWORD, because getContentView reads all
     * three.
     */
    public static RegisterCompleteFragment2 newInstance(Bundle bundle) {
        RegisterCompleteFragment2 fragment = new RegisterCompleteFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setTitleName() {
        setTitleName(R.string.register);
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_complete2, parent, false);

        // Stays null when there are no arguments, so the image view keeps whatever the layout
        // gives it.
        Bitmap qrcCode = null;
        if (getArguments() != null) {
            // When arguments exist, the user and its passport profile must be non-null, because
            // the QR content is read from them straight away.
            user = getArguments().getParcelable("KEY_USER");
            fromMCO = getArguments().getBoolean("fromMCO");
            // The QR bitmap is half the screen width; for example, a 1080 px screen gives 540 px.
            int width = ((int) (PrefUtil.getScreenWidth(mActivity) * 0.5));

            // Encoded with NO_WRAP so the QR payload holds no line breaks.
            String safeContent = Base64.encodeToString(user.getPassportProfile().getUserQRcodeContent().getBytes(),
                    Base64.NO_WRAP);

            qrcCode = QRCodeGenerator.getInstance().generateQRFromString(safeContent, width);

            ((TextView) view.findViewById(R.id.galteniaIDValue)).setText(user.getPassportProfile().getNickname());
            ((TextView) view.findViewById(R.id.passwordValue)).setText(getArguments().getString("PASSWORD"));

            // The last path segment of the returned URI becomes the stored user id; for example, a
            // URI ending in /42 stores "42".
            Uri uri = user.save(mActivity);
            if (uri != null) {
                String userId = uri.getLastPathSegment();
                PrefUtil.setUserId(mActivity, userId);
                PrefUtil.setIsLogIn(mActivity, true);
                errorLoggin = false;
            } else {
                errorLoggin = true;
            }
        }

        imgQrc = (ImageView) view.findViewById(R.id.img_qrc);
        if (qrcCode != null) {
            imgQrc.setImageBitmap(qrcCode);
        }
        view.findViewById(R.id.btn_enter).setOnClickListener(this);

        // Squares the QR view to the same half-screen width used for the bitmap.
        resizeViewFitScreen();

        Bundle arg = new Bundle();
        // Logged each time the view is built, with an empty parameter bundle.
        FirebaseAnalytics.getInstance(getActivity()).logEvent("Registration_Success_Screen", arg);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the enter button is handled; clicks from any other view id do nothing.
        switch (v.getId()) {
            case R.id.btn_enter:
                Bundle b = new Bundle();
                b.putBoolean("fromMCO", fromMCO);
                b.putParcelable("KEY_USER",user);
                navigationController.openPromoCodeFragment(b);
                break;
        }
    }

    private void displayVoucherMessage() {

        String userToken = PrefUtil.getUserToken(getActivity());
        // Without a stored token, no request is made and the flow goes straight on.
        if (userToken != null) {
            showLoading(getString(R.string.loading));
            // VoucherRepo delivers on the main thread, so these callbacks can show and hide
            // dialogs directly.
            disposables.add(
                    VoucherRepo.getInstance()
                            .getVouchers(userToken)
                            .subscribe(new Consumer<ArrayList<Campaign>>() {
                                @Override
                                public void accept(ArrayList<Campaign> campaigns) throws Exception {
                                    Log.i("voucher", campaigns.toString());
                                    hideMessage();
                                    // An empty list goes on at once; any vouchers bring up a
                                    // dialog, and the flow goes on only after OK is pressed.
                                    if (campaigns.size() == 0) {
                                        moveNextStep();
                                    } else {
                                        showMessage(getString(R.string.title_message),
                                                getString(R.string.get_your_voucher),
                                                DialogButton.newInstance(getString(R.string.ok),
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                moveNextStep();
                                                            }
                                                        }));
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Any error is logged and treated like having no vouchers, so
                                    // the flow still goes on.
                                    Log.i("voucher", throwable.toString());
                                    hideMessage();
                                    moveNextStep();
                                }
                            })
            );
        } else {
            moveNextStep();
        }
    }

    private void resizeViewFitScreen() {

        int width = PrefUtil.getScreenWidth(mActivity);
        // A width of 0 leaves the view at its layout size.
        if (width != 0) {
            ImageUtil.resizeSquaredView(imgQrc, ((int) (width * 0.5)));
        }
    }

    private void moveNextStep() {

        // When the local save failed, the user sees the error first, and the homepage opens only
        // after OK.
        if (errorLoggin) {
            showError(getString(R.string.error_login_account),
                    DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hideMessage();
                            openHomepage();
                        }
                    }));
        } else {
            openHomepage();
        }
    }

    private void openHomepage() {
        // Sets the login flag even when saving failed, so the app treats the user as logged in
        // from here on.
        PrefUtil.setIsLogIn(mActivity, true);
        boolean isExistFromPartner = false;
        // Reads fromPartner only when the activity intent has extras; otherwise it stays false.
        if (((getActivity().getIntent().getExtras()) != null)) {
            isExistFromPartner = getActivity().getIntent().getBooleanExtra("fromPartner", false);

        }

        // When the screen was opened from a partner, the activity finishes with RESULT_CANCELED
        // and returns to its caller instead of opening the home page.
        if (isExistFromPartner) {
            Intent intent = new Intent();
            getActivity().setResult(Activity.RESULT_CANCELED, intent);
            getActivity().finish();
        } else {
            ((BaseFragmentActivity) mActivity).openHomePage();
        }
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
    protected boolean hasLeftButton() {
        return false;
    }

    @Override
    protected boolean hasRightButton() {
        return false;
    }
}
