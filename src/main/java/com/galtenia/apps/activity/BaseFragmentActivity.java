/*
 * Base activity that most screens here build on. In onCreate it builds the custom action bar and
 * the bottom navigation bar from hook methods that subclasses override. It shows one set of
 * reusable dialogs, and every show call first closes the others through hideMessage. It turns
 * navigation requests into activity launches or fragment additions, skipping a launch when the
 * target is already the current class. It dispatches network responses by comparing the request
 * URL with known API URLs. While the screen is in the foreground it listens for local broadcasts
 * and shows a top notification banner. The fields type, notificationTicketId,
 * notificationArticleId and showArticle carry data from processOnNotificationComming to
 * onNotificationClick.
 */
package com.galtenia.apps.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.CallbackManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.apps.dialog.AlertWithIconDialog;
import com.galtenia.apps.dialog.ErrorDialog;
import com.galtenia.apps.dialog.ForceUpdateDialog;
import com.galtenia.apps.dialog.ImageWithMessageDialog;
import com.galtenia.apps.dialog.MessageDialog;
import com.galtenia.apps.dialog.WheelProgressDialog;
import com.galtenia.apps.handler.NavigationController;
import com.galtenia.commons.activity.SliderMenuFragmentActivity;
import com.galtenia.commons.handler.FragmentHandler;
import com.galtenia.commons.in.MessageHandler;
import com.galtenia.database.datahandler.ArticleHandler;
import com.galtenia.database.datahandler.EtrsTicketHandler;
import com.galtenia.database.datahandler.TripHandler;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.ArticleItemModel;
import com.galtenia.model.CampaignModel;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.ReceiptModel;
import com.galtenia.model.TripModel;
import com.galtenia.model.UserModel;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.request.NetworkRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.storage.enumType.HomeScreenStatus;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.CustomScanUI.ScanActivity;
import com.galtenia.touregopublic.barcode.BarcodeListActivity;
import com.galtenia.touregopublic.card.AddCardActivity;
import com.galtenia.touregopublic.card.CardActivity;
import com.galtenia.touregopublic.guide.activity.CultureDetailActivity;
import com.galtenia.touregopublic.guide.activity.CultureListActivity;
import com.galtenia.touregopublic.guide.activity.DealsAndPromotionsDetailActivity;
import com.galtenia.touregopublic.guide.activity.DealsAndPromotionsListActivity;
import com.galtenia.touregopublic.guide.activity.DiningDetailActivity;
import com.galtenia.touregopublic.guide.activity.DiningListActivity;
import com.galtenia.touregopublic.guide.activity.EditorsPickDetailActivity;
import com.galtenia.touregopublic.guide.activity.EditorsPickListActivity;
import com.galtenia.touregopublic.guide.activity.EssentialInfoDetailActivity;
import com.galtenia.touregopublic.guide.activity.EssentialInfoListActivity;
import com.galtenia.touregopublic.guide.activity.EventAndFestivalDetailActivity;
import com.galtenia.touregopublic.guide.activity.EventAndFestivalListActivity;
import com.galtenia.touregopublic.guide.activity.FamiliesDetailActivity;
import com.galtenia.touregopublic.guide.activity.FamiliesListActivity;
import com.galtenia.touregopublic.guide.activity.GuideDetailActivity;
import com.galtenia.touregopublic.guide.activity.HolidaySpecialDetailActivity;
import com.galtenia.touregopublic.guide.activity.HolidaySpecialListActivity;
import com.galtenia.touregopublic.guide.activity.InfoScreenActivity;
import com.galtenia.touregopublic.guide.activity.MRTMapActivity;
import com.galtenia.touregopublic.guide.activity.MustSeeDetailActivity;
import com.galtenia.touregopublic.guide.activity.MustSeeListActivity;
import com.galtenia.touregopublic.guide.activity.NatureAndWildlifeDetailActivity;
import com.galtenia.touregopublic.guide.activity.NatureAndWildlifeListActivity;
import com.galtenia.touregopublic.guide.activity.ShoppingDetailActivity;
import com.galtenia.touregopublic.guide.activity.ShoppingListActivity;
import com.galtenia.touregopublic.guide.activity.SightSeeingDetailActivity;
import com.galtenia.touregopublic.guide.activity.SightSeeingListActivity;
import com.galtenia.touregopublic.help.activity.ContactUsActivity;
import com.galtenia.touregopublic.help.activity.FeedBackActivity;
import com.galtenia.touregopublic.help.activity.HelpScreenActivity;
import com.galtenia.touregopublic.help.fragment.AboutActivity;
import com.galtenia.touregopublic.help.fragment.AboutUsFragment;
import com.galtenia.touregopublic.help.fragment.HelpFaqFragment;
import com.galtenia.touregopublic.home.activity.FavouriteVoucherList;
import com.galtenia.touregopublic.home.activity.HomeScreenActivity;
import com.galtenia.touregopublic.home.activity.RefundCalculatorActivity;
import com.galtenia.touregopublic.home.activity.TaxCalculatorActivity;
import com.galtenia.touregopublic.home.activity.VoucherListdetailed;
import com.galtenia.touregopublic.home.activity.Voucherlistnew;
import com.galtenia.touregopublic.itinerary.fragment.AddItineraryWithHeader;
import com.galtenia.touregopublic.language.activity.ChangeLanguageActivity;
import com.galtenia.touregopublic.location.LocationPermissionDialog;
import com.galtenia.touregopublic.login.activity.LoginActivity;
import com.galtenia.touregopublic.login.activity.OpenAppLoadingActivity;
import com.galtenia.touregopublic.login.activity.TokenExpiredLoginActivity;
import com.galtenia.touregopublic.login.activity.UserActivity;
import com.galtenia.touregopublic.login.fragment.ForgotPasswordFragment;
import com.galtenia.touregopublic.login.fragment.ForgotPasswordSelectResetMethod2Fragment;
import com.galtenia.touregopublic.login.fragment.ForgotPasswordSelectResetMethodFragment;
import com.galtenia.touregopublic.login.fragment.PassportInformationFragment;
import com.galtenia.touregopublic.login.fragment.ResetPasswordFragment;
import com.galtenia.touregopublic.mco.ClaimSummary.MCOSummaryActivity;
import com.galtenia.touregopublic.mco.ClaimSummary.MCOSummaryInspectedActivity;
import com.galtenia.touregopublic.mco.DeclarationClaimActivity;
import com.galtenia.touregopublic.mco.GSTRefundLocationActivity;
import com.galtenia.touregopublic.mco.MCOActivity;
import com.galtenia.touregopublic.mco.MCOMainActivity;
import com.galtenia.touregopublic.mco.MCOStartActivity;
import com.galtenia.touregopublic.mco.MCOWebviewActivity;
import com.galtenia.touregopublic.mco.PassportExpiryActivity;
import com.galtenia.touregopublic.mco.RefundModeActivity;
import com.galtenia.touregopublic.mco.alipay.AlipayConfirmActivity;
import com.galtenia.touregopublic.mco.alipay.AlipayMainActivity;
import com.galtenia.touregopublic.mco.eTrs.EditReceiptActivity;
import com.galtenia.touregopublic.mco.eTrs.MCOeTRSDowntownRefundActivity;
import com.galtenia.touregopublic.mco.identityVerification.PassportMainActivity;
import com.galtenia.touregopublic.mco.identityVerification.SelfieActivity;
import com.galtenia.touregopublic.mco.language.LanguageSelectionActivity;
import com.galtenia.touregopublic.mco.map.MCOMapActivity;
import com.galtenia.touregopublic.message.activity.MessageDetailActivity;
import com.galtenia.touregopublic.message.activity.MessageListActivity;
import com.galtenia.touregopublic.myshoppinglist.interfaces.IFacebookCallbackManager;
import com.galtenia.touregopublic.participatingmechant.activity.MapOuletWebviewActivity;
import com.galtenia.touregopublic.participatingmechant.activity.OutLetListActivity;
import com.galtenia.touregopublic.participatingmechant.activity.OutletDetailActivity;
import com.galtenia.touregopublic.participatingmechant.activity.WebViewActivity;
import com.galtenia.touregopublic.participatingmechant.activity.favoriteoutlet.FavoriteOutletActivity;
import com.galtenia.touregopublic.participatingmechant.activity.favoriteoutlet.MapOutletActivity;
import com.galtenia.touregopublic.pasttransaction.PastTransactionFragment;
import com.galtenia.touregopublic.profile.activity.ChangeCredentialActivity;
import com.galtenia.touregopublic.profile.activity.EditProfileActivity;
import com.galtenia.touregopublic.profile.activity.MyProfileActivity;
import com.galtenia.touregopublic.receipt.AddReceiptActivity;
import com.galtenia.touregopublic.receipt.ConfirmReceiptDetailFragment;
import com.galtenia.touregopublic.receipt.ReceiptDetailFragment;
import com.galtenia.touregopublic.receipt.SummaryReceiptActivity;
import com.galtenia.touregopublic.refund.activity.RefundScreenActivity;
import com.galtenia.touregopublic.refund.fragment.NewRefundStatementsFragment;
import com.galtenia.touregopublic.register.register.activity.CountrySelectionActivity;
import com.galtenia.touregopublic.register.register.activity.RegisterActivity;
import com.galtenia.touregopublic.register.register.activity.TermAndPolicyActivity;
import com.galtenia.touregopublic.register.register.fragment.DeclarationFragment;
import com.galtenia.touregopublic.register.register.fragment.DeclarationFragment2;
import com.galtenia.touregopublic.register.register.fragment.RegisterCompleteFragment;
import com.galtenia.touregopublic.register.register.fragment.RegisterFailFragment;
import com.galtenia.touregopublic.scanner.fragment.ScanMerchantQRCodeFragment;
import com.galtenia.touregopublic.search.activity.SearchResultActivity;
import com.galtenia.touregopublic.service.LocationHelper;
import com.galtenia.touregopublic.setting.SettingActivity;
import com.galtenia.touregopublic.shoppinglist.activity.UserShoppingListActivity;
import com.galtenia.touregopublic.ticket.activity.EtrsTicketActivity;
import com.galtenia.touregopublic.ticket.activity.EtrsTicketDetailActivity;
import com.galtenia.touregopublic.ticket.fragment.EtrsDetailFragment;
import com.galtenia.touregopublic.trip.TripInformationFragment;
import com.galtenia.touregopublic.tutorial.TutorialActivity3;
import com.galtenia.touregopublic.voucher.activity.VoucherDetailActivity;
import com.galtenia.touregopublic.voucher.activity.VoucherListActivity;
import com.galtenia.touregopublic.voucher.activity.VoucherMainActivity;
import com.galtenia.touregopublic.voucher.activity.VoucherUPIActivity;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.ui.utils.BaseAppNavigation;
import com.galtenia.utils.CustomSearchView;
import com.galtenia.utils.MyLog;
import com.galtenia.utils.PermissionHelper;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as NavigationController for all open* routes, MessageHandler for the dialogs and
 * IFacebookCallbackManager for login results. Subclasses shape the header and footer by overriding
 * the has* and is*FooterState hooks, which onCreate and initFooterBar read.
 */
public class BaseFragmentActivity extends SliderMenuFragmentActivity implements NavigationController, IFacebookCallbackManager, MessageHandler {

    /**
     * Name of the SharedPreferences file that stores the splash "show" value and the "first" value
     * written when the promo dialog is closed. The location dialog's turn-on handler reads "first"
     * back.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private CallbackManager callbackManager;

    /**
     * Creates the CallbackManager lazily, so each activity holds at most one. onActivityResult
     * calls this method, so the manager exists after the first activity result even if login code
     * never asked for it.
     */
    public CallbackManager getFacebookCallbackManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }


    /**
     * Trip linked to the last departure reminder. It is set only when the reminder intent carries
     * a non-negative id, and otherwise keeps its earlier value, which starts as null.
     */
    protected TripModel reminderTrip = null;

    /**
     * Process when a travel reminder galtenia is come
     *
     * @param intent
     */
    protected void processOnReminderTripNotificationComming(Intent intent) {
        // type is set before the intent is checked, so a null intent still marks the banner as a
        // reminder. A tap then goes through the type-4 branch of onNotificationClick, which opens
        // the start flow unless this is an MCOActivity.
        type = 4;
        if (intent != null) {
            // -1 is the "absent" default, and only ids of 0 or more trigger the lookup, so 0 is a
            // valid reminder id. The database is queried with the id as a string, for example 12
            // becomes "12".
            int id = intent.getIntExtra("galtenia_reminder_id", -1);
            if (id >= 0) {
                reminderTrip = TripHandler.getInstance(BaseFragmentActivity.this).getDataByID(String.valueOf(id));
            }
        }
        // The banner text is set before the banner is shown, and the banner closes itself after
        // the checkout reminder showing time instead of the default wait.
        addNotificationMessage(getString(R.string.departure_notification));
        showNotification(true, NOTIFICATION_CHECKOUT_REMINDER_SHOWING_TIME);
    }


    /**
     * Static, so it is shared by every activity instance and outlives any one of them.
     * updateProfileVerifiedIcon writes it, and onCreate reads it to set the account tab for
     * logged-in users.
     */
    public static boolean isVerified = true;
    /**
     * Permission request codes. Each is distinct so onRequestPermissionsResult can tell which
     * screen to open once access is granted. Only the calculator, barcode, geofence, edit-profile
     * and shopping-list codes are acted on in this class's onRequestPermissionsResult.
     */
    public static final int BARCODE_PERMISSION_REQUEST = 2000;
    public static final int CALCULATOR_PERMISSION_REQUEST = 1000;
    public static final int OUTLET_PERMISSION_REQUEST = 4000;
    public static final int MYSHOPINGLIST_PERMISSION_REQUEST = 8000;
    public static final int POST_NOTIFICATION = 9000;
    public static final int SCANPASSPORT_PERMISSION_REQUEST = 3000;
    public static final int EDIT_PROFILE_PERMISSION_REQUEST = 6000;
    public static final int GEOFENCE_PERMISSION_REQUEST = 5000;
    public static final int BACKGROUND_LOCATION_PERMISSION_REQUEST = 7000;


    /**
     * Header views. They are bound in onCreate only when getActionBarLayout() returns a non-zero
     * id and stay null otherwise. setTitle checks txtHeaderTitle for null for that reason.
     */
    private ImageButton btnHeaderLeft;
    protected ImageButton btnHeaderRight;
    protected AppCompatTextView txtHeaderTitle;
    private BottomNavigationView bottomNavigationView;
    private CircleImageView img_location;
    private TextView txtHeaderLocation, txt_location;
    private FrameLayout fl_location;
    /**
     * Each dialog is created on first use and then reused for the life of the activity. The show
     * methods hand the dialog this activity again before showing it.
     */
    private WheelProgressDialog loadingDialog;
    private ImageWithMessageDialog imageWithMessageDialog;
    private MessageDialog messageDialog;
    private ErrorDialog errorDialog;
    private AlertWithIconDialog alertWithIconDialog;
    private ForceUpdateDialog forceUpdateDialog;
    private LocationPermissionDialog locationPermissionDialog;
    private View notificationView;
    protected CustomSearchView searchBar;
    /**
     * Kind of the pending notification, which onNotificationClick reads. 1 opens a ticket detail,
     * 2 or 3 the ticket list, 4 the start flow, 6 the checkout-kiosk reminder and 7 an article.
     */
    protected int type;
    /**
     * Server ids taken from the push extra JSON. A ticket id is used only when type is 1, and an
     * article id only when type is 7.
     */
    private String notificationTicketId;
    private String notificationArticleId;

    /**
     * Extras from the last openBarcodeList call. They are kept so the barcode screen opens with
     * the same extras after the storage grant comes back in onRequestPermissionsResult.
     */
    private Bundle bundleData = null;
    /**
     * Tells the voucher-check response handler whether the request came from a menu tap (open the
     * voucher page or show the message) or from a background check (store a preference only).
     */
    private boolean isUplanButtonClicked = false;
    private boolean isSubMenuVoucherExpand = false;
    private boolean isSubMenuFavouriteExpand = false;
    /**
     * Static Volley queue for the splash request. It is created once with the application context
     * and shared by all instances, so it does not hold on to any one activity.
     */
    private static RequestQueue splashRequestQueue;

    /**
     * Last location delivered by the LocationHelper callback. The GET_WS handler message passes it
     * to onReceiveLocation, and it can be null.
     */
    private Location mLocation;

    /**
     * A new helper and callback are created on every requestCurrentLocation call. The callback
     * uses this field to stop updates, so the field must be set before getLocation is called.
     */
    LocationHelper locationHelper;
    LocationHelper.LocationResult locationResult;
    /**
     * Static flag set once the location dialog has been shown. After that,
     * requestLocationPermission shows the dialog again only when the system says a rationale
     * should be shown.
     */
    public static boolean isLocationPermissionRequested = false;


    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread. Messages sent from location callbacks therefore run dialog work and
     * onReceiveLocation on the UI thread, in the order they were sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_DIALOG:
                    hideMessage();
                    break;
                case SHOW_DIALOG:
                    showLoading(getString(R.string.loading));
                    break;
                case GET_WS:
                    onReceiveLocation(mLocation);
                    break;
            }
        }
    };

    /**
     * Message codes for the handler. Case labels need compile-time constants, and private final
     * ints with literal values qualify even though they are declared after the handler.
     */
    private final int HIDE_DIALOG = 1;
    private final int SHOW_DIALOG = 2;
    private final int GET_WS = 3;

    /**
     * Returns false here. A subclass can override it to switch on demo behaviour.
     */
    public boolean isDemoDev() {
        return false;
    }

    /**
     * An activity that implements this interface gets the header title TextView at the end of
     * header binding in onCreate, with no need to override onCreate.
     */
    public interface SafeChangeTitle {
        public void setCustomTitle(TextView textview);
    }

    SafeChangeTitle onCreatedTitle = null;

    /* Implement SliderMenuFragmentActivity */
    @Override
    protected int getActivityLayout() {
        return 0;
    }

    @Override
    protected int getLeftMenuContentView() {
        return 0;
    }


    /**
     * Header and footer hook defaults: no footer, no left button, right button visible, no
     * location name and no search bar. onCreate reads each hook once.
     */
    protected boolean hasFooterBar() {
        return false;
    }

    protected boolean hasLeftButton() {
        return false;
    }

    protected boolean hasRightButton() {
        return true;
    }

    protected boolean hasLocationName() {
        return false;
    }

    protected boolean hasSearchBar() {
        return false;
    }

    /**
     * initFooterBar checks these in a fixed order (home, info, itinerary, help, message), and the
     * first true one picks the selected tab. If all are false, the current selection is left as it
     * is.
     */
    protected boolean isHomeFooterState() {
        return false;
    }

    protected boolean isInfoFooterState() {
        return false;
    }

    protected boolean isItineraryFooterState() {
        return false;
    }

    protected boolean isMessageFooterState() {
        return false;
    }

    protected boolean isHelpFooterState() {
        return false;
    }

    /**
     * Layout for the custom action bar. Returning 0 skips all header view lookups in onCreate, so
     * the header fields stay null.
     */
    protected int getActionBarLayout() {
        return R.layout.common_custom_action_bar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before the header is built, so that the title callback at the end of header
        // binding can see it.
        if (this instanceof SafeChangeTitle) {
            onCreatedTitle = (SafeChangeTitle) this;
        }

        // The header views are looked up only after setCustomActionBar has been given the layout,
        // and only when that layout id is non-zero.
        setCustomActionBar(getActionBarLayout());
        if (getActionBarLayout() != 0) {
            btnHeaderLeft = (ImageButton) super.findViewById(R.id.btn_header_left);
            btnHeaderRight = (ImageButton) super.findViewById(R.id.btn_header_right);
            txtHeaderTitle = (AppCompatTextView) super.findViewById(R.id.txt_header_title);
            txtHeaderLocation = super.findViewById(R.id.txt_header_location);
            txt_location = super.findViewById(R.id.txt_locat);
            img_location = super.findViewById(R.id.img_location);
            fl_location = super.findViewById(R.id.fl_location);
            searchBar = super.findViewById(R.id.search_bar);
            // Both buttons share one listener, which routes by view id to onLeftButtonClick or
            // onRightButtonClick.
            btnHeaderRight.setOnClickListener(buttonHeaderClick);
            btnHeaderLeft.setOnClickListener(buttonHeaderClick);

            // Hidden buttons use INVISIBLE, which keeps their layout space. The location views and
            // the search bar use GONE, which frees it.
            if (hasRightButton()) {
                btnHeaderRight.setVisibility(View.VISIBLE);
            } else {
                btnHeaderRight.setVisibility(View.INVISIBLE);
            }
            if (hasLeftButton()) {
                btnHeaderLeft.setVisibility(View.VISIBLE);
            } else {
                btnHeaderLeft.setVisibility(View.INVISIBLE);
            }
            if (hasLocationName()) {
                txtHeaderLocation.setVisibility(View.VISIBLE);
                txt_location.setVisibility(View.VISIBLE);
                img_location.setVisibility(View.VISIBLE);
                fl_location.setVisibility(View.VISIBLE);
            } else {
                txtHeaderLocation.setVisibility(View.GONE);
                txt_location.setVisibility(View.GONE);
                img_location.setVisibility(View.GONE);
                fl_location.setVisibility(View.GONE);
            }
            if (hasSearchBar()) {
                searchBar.setVisibility(View.VISIBLE);
            } else {
                searchBar.setVisibility(View.GONE);
            }
            // Runs last, so every header view is already bound when the subclass gets the title
            // view.
            if (onCreatedTitle != null) {
                onCreatedTitle.setCustomTitle(txtHeaderTitle);
            }

        }

        // Both branches below use this view, so every content layout must contain
        // base_activity_custom_footer_bar.
        bottomNavigationView  = findViewById(R.id.base_activity_custom_footer_bar);

        if (hasFooterBar()) {
            bottomNavigationView.setVisibility(View.VISIBLE);
            bottomNavigationView.setItemIconTintList(null);

            // The fifth menu item (index 4) is the account/login tab. The footer menu must have at
            // least five items.
            MenuItem menu5 = bottomNavigationView.getMenu().getItem(4);

            // A stored user id counts as logged in here. The tab is labelled account and its icon
            // comes from the last known static verification flag. Without a user id it is labelled
            // for login.
            if (PrefUtil.getUserId(BaseFragmentActivity.this) != null) {
                menu5.setTitle(getString(R.string.footer_account));
                updateProfileVerifiedIcon(isVerified);
            } else {
                menu5.setTitle(getString(R.string.menu_log));
                menu5.setIcon(getResources().getDrawable(R.drawable.selector_button_foot_account));
            }


            // The listener is attached only after the title and icon changes, so those changes
            // cannot start navigation.
            bottomNavigationView.setOnNavigationItemSelectedListener(navigationItemSelectedListener);
        } else {

            findViewById(R.id.base_activity_custom_footer_bar).setVisibility(View.GONE);
        }

        // Every screen starts with a white background on activity_background_layout. A subclass
        // can call setActivityBackground after super.onCreate to replace it.
        setActivityBackground(android.R.color.white);

    }

    /**
     * Stores the flag in the static field, so activities created later read the same state, and
     * then sets the icon of the fifth footer item. bottomNavigationView must already be bound.
     */
    protected void updateProfileVerifiedIcon(boolean isVerify) {
        isVerified = isVerify;

        Log.e("isVerified", "" + isVerify);

        MenuItem menu5 = bottomNavigationView.getMenu().getItem(4);


        if (isVerify) {

            menu5.setIcon(getResources().getDrawable(R.drawable.selector_button_foot_account));
        } else {

            menu5.setIcon(getResources().getDrawable(R.drawable.selector_button_foot_account));
        }
    }

    /**
     * Returns at once when no user token is stored. Otherwise it posts the app's version name with
     * the token header. The response reaches the profile branch of onNetworkResponseSuccess, which
     * may go on to call loadEmailCompare.
     */
    public void checkProfileEmailVerify() {
        String userToken = PrefUtil.getUserToken(this);
        if (TextUtils.isEmpty(userToken)) {
            return;
        } else {
            HashMap<String, Object> params = new HashMap<>();
            PackageInfo pInfo = null;
            try {
                pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String version = pInfo.versionName;
            params.put("version", version);
            NetworkJsonRequest request = GalteniaNetworkRequest.getInstance().requestNetworkJson
                    (APIConstants.getApi(APIConstants.API_GET_USER_PROFILE), params);
            request.addHeader("USER-TOKEN", userToken);
            makeNetworkRequest(request);
        }
    }

    /**
     * GET request with the token header. Its response goes to the email-compare branch, which sets
     * the verified icon and, inside OpenAppLoadingActivity, moves on to the home screen.
     */
    public void loadEmailCompare() {
        NetworkRequest request = GalteniaNetworkRequest.getInstance().requestNetworkGet
                (APIConstants.getApi(APIConstants.API_COMPARE_USER_EMAIL_ADDRESS));
        request.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));
        makeNetworkRequest(request);
    }

    protected void setActivityBackground(int resource) {
        findViewById(R.id.activity_background_layout).setBackgroundResource(resource);
    }

    /**
     * Asks for tourist campaigns of type 15. The response branch only logs whether the returned
     * list is empty.
     */
    public void checkCampaignsAvailable() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("campaign_type", 15);
        NetworkJsonRequest request = GalteniaNetworkRequest.getInstance().requestNetworkJson
                (APIConstants.getApi(APIConstants.API_GET_CAMPAIGNLIST_TOURIST), params);
        makeNetworkRequest(request);
    }

    /**
     * Does nothing when the footer view was never bound.
     */
    public void setFooterVisible(boolean isVisible) {
        if (bottomNavigationView != null) {
            if (isVisible) {
                bottomNavigationView.setVisibility(View.VISIBLE);
            } else {
                bottomNavigationView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with registering in onResume, so both receivers are active only
        // while this activity is in the foreground and are never registered twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-selects this screen's tab on every resume, so coming back to this activity highlights
        // its own tab again.
        if (hasFooterBar()) {
            initFooterBar();
        }
        // The two action strings are different. Senders must use exactly these strings. The first
        // receiver handles dialog keys, and the second parses push extras.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("com.rainmakerlabs.galtenia.RECEIVE_DIALOG"));
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("com.rainamker-labs.galtenia.notification"));
    }

    @Override
    public void onNetworkConnectionError(VolleyError error) {
        // Uses the error's own message, except for NoConnectionError, which gets the localised
        // no-connection text. In both cases the title is the generic error title.
        String _message = error.getMessage();
        if (error instanceof NoConnectionError) {
            _message = getString(R.string.error_connection);
        }
        showError(getString(R.string.dialog_title_error), _message, null);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse networkResp, RestClientException error) {
        // Hides the spinner before any dialog. An expired token logs the user out locally
        // whichever button is pressed; "no" then goes home and "yes" opens the token-expired
        // login. An update-version code opens the loading screen in update mode. Any other code
        // shows a plain error.
        hideLoading();
        if (networkResp.getCode() == AppConstants.RESPONSE_CODE.CODE_EXPIRED_TOKEN) {
            showMessage(getString(R.string.dialog_title_error), String.format("%s %s", networkResp.getMessage(), getString(R.string.token_expired)),
                    DialogButton.newInstance(getString(R.string.no), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PrefUtil.logout(BaseFragmentActivity.this);
                            PrefUtil.removeAllUserInFor(BaseFragmentActivity.this);
                            openHomePage();
                        }
                    }),
                    DialogButton.newInstance(getString(R.string.yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PrefUtil.logout(BaseFragmentActivity.this);
                            PrefUtil.removeAllUserInFor(BaseFragmentActivity.this);
                            openTokenExpiredLogin();
                        }
                    }));
        } else if (networkResp.getCode() == AppConstants.RESPONSE_CODE.CODE_UPDATE_VERSION) {
            openUpdateScreen(networkResp.getMessage());
        } else {
            showError(networkResp.getMessage(), null);
        }
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse networkResp) {
        // Closes any loading, message or error dialog first. Each branch below compares the
        // request URL, ignoring case, with a full API URL, so a response is handled by at most one
        // branch and unknown URLs are ignored.
        hideMessage();
        // Logout succeeded on the server, so the local session is cleared and the app returns
        // home.
        if (APIConstants.getApi(APIConstants.API_LOGOUT).equalsIgnoreCase(networkResp.getRequest().getUrl())) {
            doLogout();
        } else if (APIConstants.getApi(APIConstants.API_CHECK_UPLAN_MCO_VOUCHER_REQUEST).equalsIgnoreCase(
                networkResp.getRequest().getUrl())) {
            // "VALID" with a url and postdata opens the voucher page when the menu was tapped. On
            // HomeScreenActivity, a background check only stores the showUPlan preference. For
            // example, a tap on the home screen fails the first test because of the !flag check
            // and opens the page. Any other message is shown only after a tap.
            JSONObject jsonObject = networkResp.getJsonObjectData();
            try {
                String ret = jsonObject.getString("message");

                if (ret != null && ret.equals("VALID")) {
                    String url = jsonObject.getString("url");
                    String postData = jsonObject.getString("postdata");
                    if (this instanceof HomeScreenActivity && !isUplanButtonClicked) {
                        PrefUtil.setshowUPlan(this, true);
                    } else if (isUplanButtonClicked) {
                        openUplanVoucher(url, postData);

                    }
                } else {
                    if (isUplanButtonClicked) {
                        showMessage(getString(R.string.title_message), ret);
                    }
                }
            } catch (JSONException e) {
                // malformed response is ignored
            }
            // Reset outside the try, so the flag is cleared even when parsing the response throws.
            isUplanButtonClicked = false;
        } else if (networkResp.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_GET_USER_PROFILE))) {
            Log.i("loadProfile", "onNetworkResponseSuccess");
            JSONObject jsonObject = networkResp.getJsonObjectData();
            // Parses the profile and mirrors two notification settings into preferences. Only the
            // string "1" enables a setting, and any other value disables it. A missing first key
            // throws before either preference is written. A missing second key leaves only the
            // first written.
            UserModel userModel = UserModel.parse(jsonObject);

            String userID = PrefUtil.getUserId(this);

            try {
                String getnoti_nearbyshop = jsonObject.getString("getnoti_nearbyshop");

                if ("1".equals(getnoti_nearbyshop)) {
                    PrefUtil.setEnableGetnotiNearByShop(this, true);
                } else {
                    PrefUtil.setEnableGetnotiNearByShop(this, false);
                }
                String getnoti_promoandvoucher = jsonObject.getString("getnoti_promoandvoucher");
                if ("1".equals(getnoti_promoandvoucher)) {
                    PrefUtil.setEnableGetnotiPromoandVoucher(this, true);
                } else {
                    PrefUtil.setEnableGetnotiPromoandVoucher(this, false);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

            // With a stored user id and a non-empty email, the profile counts as verified and the
            // loading screen moves on. Otherwise the email-compare request decides.
            if (!TextUtils.isEmpty(userID)) {
                if (userModel.getEmail() != null && !userModel.getEmail().equals("")) {
                    updateProfileVerifiedIcon(true);
                    if (this instanceof OpenAppLoadingActivity) {
                        ((OpenAppLoadingActivity) this).navigateToHome();
                        ((OpenAppLoadingActivity) this).finishLoading();
                    }
                } else {
                    loadEmailCompare();

                }
            } else {
                loadEmailCompare();
            }

        } else if (networkResp.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_GET_CAMPAIGNLIST_TOURIST))) {

            try {
                // optJSONArray gives null when "campaigns" is absent. A null or empty parsed list
                // is logged as ended. Parse errors are swallowed.
                JSONArray array = networkResp.getJsonObjectData().optJSONArray("campaigns");
                List<CampaignModel> list = CampaignModel.parseJsonArray(array);
                if (list == null || list.size() == 0) {
                    Log.d("campaign", "campaign ended");
                } else {

                    Log.d("campaign", "campaign available");
                }

            } catch (Exception e) {
            }

        } else if (networkResp.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_COMPARE_USER_EMAIL_ADDRESS))) {

            // A non-empty verified email marks the profile verified, and otherwise a non-empty
            // unverified email marks it unverified. If both are empty the icon is left unchanged.
            // The getBoolean result is not used, but a missing or non-boolean key throws into the
            // empty catch and skips the loading-screen navigation as well.
            JSONObject jsonObject = networkResp.getJsonObjectData();

            try {
                String verifiedEmail = jsonObject.getString("tourist_verified_email");
                String unverifiedEmail = jsonObject.getString("tourist_unverified_email");
                jsonObject.getBoolean("tourist_last_email_verified");

                if (verifiedEmail != null && !verifiedEmail.equals("")) {
                    updateProfileVerifiedIcon(true);

                } else if (unverifiedEmail != null && !unverifiedEmail.equals("")) {

                    updateProfileVerifiedIcon(false);
                }

                if (this instanceof OpenAppLoadingActivity) {
                    ((OpenAppLoadingActivity) this).navigateToHome();
                    ((OpenAppLoadingActivity) this).finishLoading();
                }

            } catch (Exception e) {
            }

        }


    }

    /**
     * Logs out locally, without calling the logout API
     */
    protected void logout() {
        // Clears the stored login first and then all stored user info. Callers that need the UI
        // updated go through doLogout instead.
        PrefUtil.logout(this);
        PrefUtil.removeAllUserInFor(this);
    }

    /**
     * Process when user clicks log out by his self
     */
    protected void doLogout() {
        // openHomePage finishes this activity, so refreshUIAfterLogout runs on an activity that is
        // already finishing.
        logout();
        openHomePage();
        refreshUIAfterLogout();
    }

    /**
     * Empty hook. doLogout calls it after local logout and navigation home.
     */
    protected void refreshUIAfterLogout() {

    }

    /**
     * Does nothing when no loading dialog is showing. A failing dismiss is recorded in Crashlytics
     * instead of crashing the screen.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        }
    }

    public void hideError() {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }

    @Override
    public void hideMessage() {
        if (isDestroyed()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();

        }
    }

    @Override
    public void showError(String title, String message, final DialogButton acceptBtn) {
        if (this instanceof MCOActivity) {
            showAlertWithIconDialog(title, message, R.drawable.alert, acceptBtn);
        } else {
            if (this.errorDialog == null) {
                this.errorDialog = new ErrorDialog(BaseFragmentActivity.this);
            }
            hideMessage();
            try {
                this.errorDialog.show(title, message, acceptBtn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void showError(String message, final DialogButton acceptBtn) {
        if (this instanceof MCOActivity) {
            hideMessage();
            showAlertWithIconDialog(getString(R.string.dialog_title_error), message, R.drawable.alert, null);
        } else {
            this.showError(getString(R.string.dialog_title_error), message, acceptBtn);
        }
    }

    @Override
    public void showMessage(String title, String message, DialogButton... act) {
        try {
            if (this.messageDialog == null) {
                this.messageDialog = new MessageDialog(BaseFragmentActivity.this);
            } else {
                this.messageDialog.setmContext(this);
            }
            hideMessage();
            this.messageDialog.show(title, message, act);
            Log.i("bottleneck", "show dialog");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Same create-or-reuse pattern as showMessage, with a single button.
     */
    public void showForceUpdateDialog(String title, String message, DialogButton act) {
        try {
            if (this.forceUpdateDialog == null) {
                this.forceUpdateDialog = new ForceUpdateDialog(BaseFragmentActivity.this);
            } else {
                this.forceUpdateDialog.setmContext(this);
            }
            hideMessage();
            this.forceUpdateDialog.show(title, message, act);
            Log.i("bottleneck", "show dialog");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same create-or-reuse pattern. The left and right buttons come from
     * requestLocationPermission.
     */
    public void showLocationPermissionDialog(DialogButton leftBtn, DialogButton rightBtn) {
        try {
            if (this.locationPermissionDialog == null) {
                this.locationPermissionDialog = new LocationPermissionDialog(BaseFragmentActivity.this);
            } else {
                this.locationPermissionDialog.setmContext(this);
            }
            hideMessage();
            this.locationPermissionDialog.show(leftBtn, rightBtn);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When the location dialog was visible, dismissing it also starts the promo dialog. Then,
     * unless called from the notification-permission flow, on API 33 and higher (above S_V2) it
     * asks for POST_NOTIFICATIONS. Request code 1 is not among the codes handled in
     * onRequestPermissionsResult.
     */
    public void hideLocationPermissionDialog(boolean isCalledFromNotificationPermission) {
        try {
            if (locationPermissionDialog != null && locationPermissionDialog.isShowing()) {
                locationPermissionDialog.dismiss();
                showPromoDialog(); //splash screen
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //For notification permission
        if (!isCalledFromNotificationPermission && Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            }
        }
    }

    /**
     * Same create-or-reuse pattern, with a title, a message and two buttons.
     */
    public void showImageWithMessageDialog(String title, String massage, DialogButton leftBtn, DialogButton rightBtn) {
        try {
            if (this.imageWithMessageDialog == null) {
                this.imageWithMessageDialog = new ImageWithMessageDialog(BaseFragmentActivity.this);
            } else {
                this.imageWithMessageDialog.setmContext(this);
            }
            hideMessage();
            this.imageWithMessageDialog.show(title, massage, leftBtn, rightBtn);
            Log.i("bottleneck", "show dialog");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void showAlertWithIconDialog(String title, String message, int icon, DialogButton... act) {
        try {
            if (alertWithIconDialog == null) {
                alertWithIconDialog = new AlertWithIconDialog(BaseFragmentActivity.this, icon);
            } else {
                alertWithIconDialog.setmContext(this);
            }
            hideMessage();
            alertWithIconDialog.show(title, message, act);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both overloads resolve a string resource and end in showLoading(String).
     */
    public void showLoading() {
        showLoading(R.string.loading);
    }

    public void showLoading(int messageId) {
        showLoading(getString(messageId));
    }

    @Override
    public void showLoading(String message) {
        if (loadingDialog == null) {
            if (this instanceof MCOActivity){
                loadingDialog = new WheelProgressDialog(BaseFragmentActivity.this, R.color.mco_button_colorPrimary);
                loadingDialog.setCancelable(false);
            } else {
                loadingDialog = new WheelProgressDialog(BaseFragmentActivity.this);
                loadingDialog.setCancelable(false);
            }
        }
        hideMessage();
        loadingDialog.show(message);

    }

    @Override
    public void showLoadingCancelable(String message) {
        if (loadingDialog == null) {
            loadingDialog = new WheelProgressDialog(BaseFragmentActivity.this);
            loadingDialog.setCancelable(true);
        }
        hideMessage();
        loadingDialog.show(message);
    }

    /**
     * Mismatched login data (a user id without a token, or a token without an id) is logged to
     * Crashlytics. The result depends only on the user id, so an id without a token still returns
     * true.
     */
    protected boolean hasLoggedIn() {

        if (PrefUtil.getUserId(this) == null && PrefUtil.getUserToken(this) != null || PrefUtil.getUserId(this) != null && PrefUtil.getUserToken(this) == null) {
            // Incomplete login information

            try {
                FirebaseCrashlytics.getInstance().log("Error incomplete_login");
            } catch (Exception e) {
            }
        }
        return PrefUtil.getUserId(this) != null;
    }

    /**
     * When no user id is stored, opens login and finishes this activity. Callers go on only when
     * true is returned.
     */
    private boolean isLoggedIn() {
        boolean isLogin = PrefUtil.getUserId(this) != null;

        if (!isLogin) {
            openLoginPage(true);
        }
        return isLogin;

    }

    @Override
    public void openSettingPage() {
        startActivity(this, SettingActivity.class, true);
    }

    public void openVoucherListNew() {
        startActivity(this, Voucherlistnew.class, true);
    }

    public void openVoucherlistdetailed() {
        startActivity(this, VoucherListdetailed.class, true);
    }

    @Override
    public void openLoginScreenActivity() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void openLoginActivityFromMCO() {
        // Both variants start login for a result and mark the caller with an extra. The MCO one
        // uses the shared request code and the partner one uses 22222.
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.putExtra("fromMCO", true);
        startActivityForResult(loginIntent, AppConstants.RequestCode.REQUEST_MCO_LOGIN_RESULT_CODE);
    }

    @Override
    public void openLoginActivityFromPartner() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.putExtra("fromPartner", true);
        startActivityForResult(loginIntent, 22222);
    }

    @Override
    public void openForgotPasswordScreen() {
        // Password-recovery screens are fragments added on top of this activity, and each builder
        // passes along the bundle it receives.
        addSupportFragment(ForgotPasswordFragment.newInstance(this), true);
    }

    @Override
    public void openResetPasswordScreen(Bundle bundle) {
        addSupportFragment(ResetPasswordFragment.newInstance(this, bundle), true);
    }

    @Override
    public void openForgotPasswordSelectResetMethod(Bundle bundle) {
        addSupportFragment(ForgotPasswordSelectResetMethodFragment.newInstance(this, bundle), true);
    }

    @Override
    public void openForgotPasswordSelectResetMethod2(Bundle bundle) {
        addSupportFragment(ForgotPasswordSelectResetMethod2Fragment.newInstance(this, bundle), true);
    }

    @Override
    public void openConfirmPassportScanningResult(Bundle bundle) {
        addSupportFragment(PassportInformationFragment.newInstance(bundle), true);
    }

    @Override
    public void openConfirmPassportScanningResult2(Bundle bundle) {
        // Records the screen name in Analytics before launching the passport information screen.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setCurrentScreen(this, "Passport Information Screen", null);
        startActivity(this, UserActivity.class, bundle, true);
    }

    @Override
    public void openPromoCodeFragment(Bundle bundle) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setCurrentScreen(this, "Promo code Screen", null);
        startActivity(this, VoucherMainActivity.class, bundle, true);
    }

    @Override
    public void openRegisterPage(boolean finishCurrentActivity) {
        startActivity(this, RegisterActivity.class, finishCurrentActivity);
    }

    @Override
    public void openRegisterActivityFromPartner() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromPartner", true);
        // The partner flow registers for a result with code 33333. The MCO flow below starts
        // register without a result and only marks it with fromMCO.
        startActivityForResult(this, RegisterActivity.class, bundle, 33333, true);
    }

    @Override
    public void openRegisterActivityFromMCO() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromMCO", true);
        startActivity(this, RegisterActivity.class, bundle, true);
    }

    @Override
    public void openChangeLanguagePage() {
        startActivity(this, ChangeLanguageActivity.class, true);
    }

    @Override
    public void openDeclarationFragment(Bundle bundle) {
        addSupportFragment(DeclarationFragment.newInstance(bundle), true);
    }

    @Override
    public void openDeclarationFragment2(Bundle bundle) {
        addSupportFragment(DeclarationFragment2.newInstance(bundle), true);
    }

    @Override
    public void openRegisterCompleteFragment2(Bundle bundle) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Records the completion screen in Analytics. The fragment is added with false, unlike
        // most fragment routes here.
        firebaseAnalytics.setCurrentScreen(this, "Complete Registration Screen", null);
        RegisterCompleteFragment fragment = RegisterCompleteFragment.newInstance(bundle);
        addSupportFragment(fragment, false);
    }

    public void openRegisterFailFragment(int type) {
        RegisterFailFragment fragment = RegisterFailFragment.newInstance(type);
        addSupportFragment(fragment, true);
    }

    @Override
    public void openAddReceiptPage() {
        startActivity(this, AddReceiptActivity.class, true);
    }

    @Override
    public void openLoginPage(boolean finishCurrentActivity) {
        startActivity(this, LoginActivity.class, finishCurrentActivity);
    }

    @Override
    public void openPassportScanningActivity(Bundle bundle) {
        // Opens the scanner for a result so the caller receives the passport data under the
        // passport scan request code.
        startActivityForResult(this, ScanActivity.class, bundle, AppConstants.RequestCode.REQUEST_PASSPORT_SCAN_RESULT_CODE, true);
    }

    @Override
    public void openScanPassportScreen(Bundle bundle) {

    }

    @Override
    public void openHomePage() {
        // Uses the two-argument startActivity, which adds NEW_TASK and CLEAR_TOP and always
        // finishes, even when this already is HomeScreenActivity.
        startActivity(this, HomeScreenActivity.class);
    }

    @Override
    public void openUpdateScreen(String message) {
        // The loading screen reads KEY_UPDATE and KEY_UPDATE_MESSAGE to show the update prompt
        // with the server's text.
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_UPDATE", true);
        bundle.putString("KEY_UPDATE_MESSAGE", message);
        startActivity(this, OpenAppLoadingActivity.class, bundle, true);
    }

    @Override
    public void openProfilePage() {

    }

    @Override
    public void openItineraryPage(TripModel tripItinerary) {
    }

    @Override
    public void openInfoPage() {
        // Also uses the two-argument startActivity, so this activity finishes with no same-class
        // check.
        startActivity(this, InfoScreenActivity.class);
    }

    @Override
    public void openTaxCalculator() {
        startActivity(this, TaxCalculatorActivity.class, true);
    }

    @Override
    public void openRefundCalculator() {
        startActivity(this, RefundCalculatorActivity.class, true);
    }

    private void requestPermissionToOpen(int requestCode, Class c) {
        requestPermissionToOpen(requestCode, c, null);
    }

    /**
     * Asks for storage read and write. If any is still missing, a request is started and the
     * launch waits for onRequestPermissionsResult with the same code. Otherwise it launches at
     * once, with the bundle when one is given.
     */
    private void requestPermissionToOpen(int requestCode, Class c, Bundle bundle) {
        if (requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode)) {
            return;
        }
        if (bundle != null) {
            startActivity(this, c, bundle, true);
        } else {
            startActivity(this, c, true);
        }
    }


    /**
     * Returns true whenever location access is missing and false when it is already granted. The
     * dialog is shown the first time, or later when a rationale is due; otherwise nothing is shown
     * and true is still returned. "No thanks" goes on to the promo and notification steps.
     */
    public boolean requestLocationPermission(final int requestCode) {
        if (!PermissionHelper.hasLocationPermission(this)) {
            if (!isLocationPermissionRequested || ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                isLocationPermissionRequested = true;
                showLocationPermissionDialog(DialogButton.newInstance(getString(R.string.no_thanks), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideLocationPermissionDialog(false);
                    }
                }), DialogButton.newInstance(getString(R.string.turn_on), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Build.VERSION.SDK_INT == 29) {
                            SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                            String restoredText = prefs.getString("first", "");
                            Log.e("ssssss", restoredText);
                        } else {
                            SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                            String restoredText = prefs.getString("first", "");
                            Log.e("ssssss", restoredText);
                        }
                        // On API 29 exactly, background location is requested together with coarse
                        // and fine. Other versions ask only for coarse and fine.
                        if (Build.VERSION.SDK_INT == 29) {
                            ActivityCompat.requestPermissions(BaseFragmentActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, requestCode);

                        } else {
                            ActivityCompat.requestPermissions(BaseFragmentActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
                        }
                    }
                }));
            }
            return true;
        }
        return false;
    }

    /**
     * Shows a spinner and fetches the splash settings. The response stores the "show" value. Only
     * "1" opens the dialog and loads images; any other value just hides the spinner. A tap on the
     * image opens Voucherlistnew, and closing the dialog writes "first" to preferences.
     */
    public void showPromoDialog() {
        showLoading(getString(R.string.loading));
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_first, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        final ImageView iv_image = dialogView.findViewById(R.id.imageview);
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BaseFragmentActivity.this, Voucherlistnew.class);
                startActivity(intent);
            }
        });
        final ImageView close = dialogView.findViewById(R.id.close);


        String url = APIConstants.getApi(APIConstants.API_GETSPLASH_SCREEN);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoading();
                Log.d("RESULT", response.toString());
                try {
                    JSONObject obj = new JSONObject(String.valueOf(response));
                    JSONObject jsonObject = obj.getJSONObject("data");
                    String show = jsonObject.getString("show");
                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putString("show", show);
                    editor.apply();
                    Log.e("show", show);
                    if (show.equals("1")) {

                        // Volley delivers responses on the main thread, so this runnable runs at
                        // once.
                        runOnUiThread(new Runnable() {
                            public void run() {

                                dialog.setView(dialogView);
                                dialog.show();

                            }
                        });

                        JSONArray jsonArray = jsonObject.getJSONArray("splash_screens");


                        // Every entry with redirect_type "1" loads into the same ImageView, so a
                        // later match replaces an earlier one.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject splashScreen = jsonArray.getJSONObject(i);
                            Log.e("show", splashScreen.getString("redirect_type"));
                            if (splashScreen.getString("redirect_type").equals("1")) {
                                Picasso.with(BaseFragmentActivity.this)
                                        .load(splashScreen.getString("img_url"))
                                        .fit()
                                        .into(iv_image);
                                hideLoading();
                            }
                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("splash", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("RESULT", "Error: " + error.getMessage());
                Log.d("VVVVV", error.toString());
                hideLoading();

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends no extra headers with the splash request.
                return new HashMap<String, String>();
            }
        };
        // 20000 ms timeout, 1 retry, backoff 1.0. Volley adds timeout × multiplier on retry, so
        // the second attempt waits 40000 ms.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000,
                1,
                1.0f));
        // Adding request to request queue
        if (splashRequestQueue == null) {
            splashRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        splashRequestQueue.add(jsonObjReq);
        // The transparent window background lets the inflated layout's own shape show. The close
        // listener is set before the response arrives.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putString("first", "test");
                editor.apply();


            }
        });

    }

    /**
     * From API 29 (Q) upward, background location is requested on its own. Below 29 nothing is
     * requested, because no separate background permission exists there.
     */
    public void requestBackgroundLocationPermission(final int requestCode) {
        if (Build.VERSION.SDK_INT == 29) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, requestCode);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, requestCode);
            }
        }

    }

    /**
     * Requests only the missing permissions and returns true when any were missing. If a rationale
     * is due, a message is shown first and its OK button starts the request. For example, with
     * CAMERA granted and storage denied, only the two storage permissions are requested.
     */
    public boolean requestPermission(String[] permissions, int requestCode) {
        List<String> need = PermissionHelper.getPermissionsNeedRequest(this, permissions);
        if (need.size() > 0) {
            List<String> rationale = PermissionHelper.shouldShowRationalePermissions(BaseFragmentActivity.this, need.toArray(new String[need.size()]));
            if (rationale.size() > 0) {
                this.showMessage(getString(R.string.title_message), getString(R.string.request_permission),
                        DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionHelper.requestPermissions(BaseFragmentActivity.this, need.toArray(new String[need.size()]), requestCode);
                            }
                        }));
            } else {
                PermissionHelper.requestPermissions(BaseFragmentActivity.this, need.toArray(new String[need.size()]), requestCode);
            }
            return true;
        }
        return false;
    }

    @Override
    public void openHelpScreen() {
        startActivity(this, HelpScreenActivity.class, true);
    }

    @Override
    public void openMyProfileScreen() {
        // Login-gated routes: isLoggedIn opens login and finishes this activity when no user id is
        // stored, and the target opens only when it returns true.
        if (isLoggedIn()) {
            startActivity(this, MyProfileActivity.class, true);
        }
    }

    @Override
    public void openRefundWalletScreen() {
        if (isLoggedIn()) {
            // Opened for a result so the caller can refresh the home refund data when the wallet
            // closes.
            startActivityForResult(this, RefundScreenActivity.class, AppConstants.RequestCode.REQUEST_REFRESH_HOME_REFUND, true);
        }
    }

    @Override
    public void openRefundStatementScreen() {
        if (isLoggedIn()) {
            addSupportFragment(NewRefundStatementsFragment.newInstance(this), true);
        }
    }

    @Override
    public void openTicketList() {
        if (isLoggedIn()) {
            startActivity(this, EtrsTicketActivity.class, true);
        }
    }

    @Override
    public void openTicketList(boolean shouldDisplaySubmitRequest) {
        if (isLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_SHOW_REQUEST_TICKETS_BUTTON", shouldDisplaySubmitRequest);
            startActivity(this, EtrsTicketActivity.class, bundle, true);
        }
    }

    @Override
    public void openAboutScreen() {
        startActivity(this, AboutActivity.class, true);
    }

    @Override
    public void openTutorialScreen(boolean isNewUser) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNewUser", isNewUser);
        startActivity(this, TutorialActivity3.class, bundle, true);
    }

    @Override
    public void openContactUs() {
        startActivity(this, ContactUsActivity.class, new Bundle(), true);
    }

    @Override
    public void openFeedback() {
        startActivity(this, FeedBackActivity.class, new Bundle(), true);
    }

    @Override
    public void openReceiptDetailScreen(ReceiptModel _receipt) {
        addSupportFragment(ReceiptDetailFragment.newInstance(this, _receipt), true);
    }

    @Override
    public void openReceiptDetailScreen(ReceiptModel _receipt, int containerId) {
        // Adds the fragment into a caller-chosen container instead of the default one.
        BaseAppNavigation.addSupportFragment(this, ReceiptDetailFragment.newInstance(this, _receipt),
                containerId, true);
    }

    @Override
    public void openReceiptList(boolean finishCurrentActivity) {
        if (isLoggedIn()) {
            startActivity(this, SummaryReceiptActivity.class, finishCurrentActivity);
        }
    }

    @Override
    public void openTermAndConditionPage() {
        // The locale code comes from preferences. "zh" has its own page path, and any other code
        // is put into the path; the page opens without the side menu.
        String langugeCode = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());
        if (langugeCode.equals("zh")) {
            openWebPage("https://company.example/zh/yonghuxieyi/", getString(R.string.title_term_policy), false);
        } else {
            openWebPage("https://company.example/" + langugeCode + "/terms", getString(R.string.title_term_policy), false);
        }
    }

    @Override
    public void openTermAndPolicyPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_FROM_PRIVACY_TERM_CONDITION", url);
        // Passes false, so this activity stays open under the terms screen.
        startActivity(this, TermAndPolicyActivity.class, bundle, false);
    }

    @Override
    public void openPrivacyPage() {
        String langugeCode = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());
        if (langugeCode.equals("zh")) {
            openWebPage("https://company.example/zh/siyintiaokuan/", getString(R.string.help_privacy_policy), false);
        } else {
            openWebPage("https://company.example/" + langugeCode + "/privacy", getString(R.string.help_privacy_policy), false);
        }
    }

    @Override
    public void openTripInformation(TripModel tripInformation) {
        addSupportFragment(TripInformationFragment.newInstance(this, tripInformation), true);
    }

    @Override
    public void openEditProfileScreen() {
        // Needs camera and storage. If any is missing it returns, and the EDIT_PROFILE grant calls
        // this method again, which then passes the check and opens the editor for a result.
        if (requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, EDIT_PROFILE_PERMISSION_REQUEST)) {
            return;
        }
        startActivityForResult(this, EditProfileActivity.class, new Bundle(), AppConstants.RequestCode.REQUEST_CODE_UPDATE_PROFILE, true);
    }

    @Override
    public void openChangePasswordScreen() {
        startActivity(this, ChangeCredentialActivity.class, true);
    }

    public void openChangeLoginCredentialScreen(Boolean isFirstTimeLogin) {
        Bundle bundle = new Bundle();
        // Opens the credential screen for a result with its extra field shown and the first-login
        // flag passed on.
        bundle.putBoolean(ChangeCredentialActivity.SHOW_GALTENIA_FIELD, true);
        bundle.putBoolean("isFirstTimeLogin", isFirstTimeLogin);
        startActivityForResult(this, ChangeCredentialActivity.class, bundle, AppConstants.RequestCode.REQUEST_CODE_UPDATE_LOGIN_CREDENTIALS, true);
    }

    @Override
    public void openConfirmReceiptDetails(EtrsTicketModel etrsTicketModel) {
        addSupportFragment(ConfirmReceiptDetailFragment.newInstance(this, etrsTicketModel), true);
    }

    @Override
    public void openScanQRCodePage(EtrsTicketModel etrsTicketModel) {
        addSupportFragment(ScanMerchantQRCodeFragment.newInstance(this, etrsTicketModel), true);
    }

    @Override
    public void openAboutUs(String url, int titleId) {
        addSupportFragment(AboutUsFragment.newInstance(this, url, titleId), true);
    }

    @Override
    public void openMyShoppingList() {
        if (isLoggedIn()) {
            // Login is checked first, then storage permission, and a grant goes through the
            // MYSHOPINGLIST code.
            requestPermissionToOpen(MYSHOPINGLIST_PERMISSION_REQUEST, UserShoppingListActivity.class);
        }
    }

    @Override
    public void openEtrsTicketDetail(EtrsTicketModel etrsTicket) {
        // Shows the ticket as a fragment, passing the parcelable under ARG_ETRS_TICKET. The
        // variant after adding also sets IS_ADD_TICKET.
        Bundle bundle = new Bundle();
        bundle.putParcelable("ARG_ETRS_TICKET", etrsTicket);
        EtrsDetailFragment fragment = EtrsDetailFragment.newInstance(this);
        fragment.setArguments(bundle);
        addSupportFragment(fragment, false);
    }

    @Override
    public void openEtrsTicketAfterAdding(final EtrsTicketModel etrsTicket) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ARG_ETRS_TICKET", etrsTicket);
        bundle.putBoolean("IS_ADD_TICKET", true);
        EtrsDetailFragment fragment = EtrsDetailFragment.newInstance(this);
        fragment.setArguments(bundle);
        addSupportFragment(fragment, false);
    }

    @Override
    public void openAddItineraryWithHeader(int containerId) {
        AddItineraryWithHeader fragment = AddItineraryWithHeader.newInstance(this);
        // A container id above 0 adds into that container. 0 or a negative value uses the default
        // container.
        if (containerId > 0) {
            BaseAppNavigation.addSupportFragment(this, fragment, containerId, true);
        } else {
            addSupportFragment(fragment, true);
        }
    }

    @Override
    public void openEtrsTicketDetail(EtrsTicketModel etrsTicket, boolean isAddTicket) {

        // Opens the detail as a separate activity, using the key EXTRA_ETRS_TICKET instead of the
        // fragment's ARG_ETRS_TICKET.
        Intent intent = new Intent(this, EtrsTicketDetailActivity.class);
        Bundle extras = new Bundle();
        extras.putParcelable("EXTRA_ETRS_TICKET", etrsTicket);
        intent.putExtras(extras);
        startActivity(intent);

    }

    @Override
    public void openPastTransactionOfDay(Calendar calendar) {
        addSupportFragment(PastTransactionFragment.newInstance(this, calendar), true);
    }

    @Override
    public void openDiningList() {
        // Guide list and detail routes each open one screen and finish this activity, unless this
        // already is that screen. The detail routes pass the caller's bundle on unchanged.
        startActivity(this, DiningListActivity.class, true);
    }

    @Override
    public void openShoppingList() {
        startActivity(this, ShoppingListActivity.class, true);
    }

    @Override
    public void openSightSeeingList() {
        startActivity(this, SightSeeingListActivity.class, true);
    }

    @Override
    public void openEssentialInfoList() {
        startActivity(this, EssentialInfoListActivity.class, true);
    }

    @Override
    public void openEditorsPickList() {
        startActivity(this, EditorsPickListActivity.class, true);
    }

    @Override
    public void openMustSeeList() {
        startActivity(this, MustSeeListActivity.class, true);
    }

    @Override
    public void openEventAndFestivalsList() {
        startActivity(this, EventAndFestivalListActivity.class, true);
    }

    @Override
    public void openDealsAndPromotionsList() {
        startActivity(this, DealsAndPromotionsListActivity.class, true);
    }

    @Override
    public void openNatureAndWildlifeList() {
        startActivity(this, NatureAndWildlifeListActivity.class, true);
    }

    @Override
    public void openFamiliesList() {
        startActivity(this, FamiliesListActivity.class, true);
    }

    @Override
    public void openCultureList() {
        startActivity(this, CultureListActivity.class, true);
    }

    @Override
    public void openHolidaySpecialList() {
        startActivity(this, HolidaySpecialListActivity.class, true);
    }

    @Override
    public void openEditorsPickDetail(Bundle bundle) {
        startActivity(this, EditorsPickDetailActivity.class, bundle, true);
    }

    @Override
    public void openMustSeeDetail(Bundle bundle) {
        startActivity(this, MustSeeDetailActivity.class, bundle, true);
    }

    @Override
    public void openEventAndFestivalsDetail(Bundle bundle) {
        startActivity(this, EventAndFestivalDetailActivity.class, bundle, true);
    }

    @Override
    public void openDealsAndPromotionsDetail(Bundle bundle) {
        startActivity(this, DealsAndPromotionsDetailActivity.class, bundle, true);
    }

    @Override
    public void openNatureAndWildlifeDetail(Bundle bundle) {
        startActivity(this, NatureAndWildlifeDetailActivity.class, bundle, true);
    }

    @Override
    public void openFamiliesDetail(Bundle bundle) {
        startActivity(this, FamiliesDetailActivity.class, bundle, true);
    }

    @Override
    public void openCultureDetail(Bundle bundle) {
        startActivity(this, CultureDetailActivity.class, bundle, true);
    }

    @Override
    public void openHolidaySpecialDetail(Bundle bundle) {
        startActivity(this, HolidaySpecialDetailActivity.class, bundle, true);
    }

    @Override
    public void openDiningDetail(Bundle bundle) {
        startActivity(this, DiningDetailActivity.class, bundle, true);
    }

    @Override
    public void openShoppingDetail(Bundle bundle) {
        startActivity(this, ShoppingDetailActivity.class, bundle, true);
    }

    @Override
    public void openVoucherDetail(Bundle bundle) {
        startActivity(this, VoucherDetailActivity.class, bundle, true);
    }

    @Override
    public void openMessageDetail(Bundle bundle) {
        startActivity(this, MessageDetailActivity.class, bundle, true);
    }

    @Override
    public void openSightSeeingDetail(Bundle bundle) {
        startActivity(this, SightSeeingDetailActivity.class, bundle, true);
    }

    @Override
    public void openEssentialInfoDetail(Bundle bundle) {
        startActivity(this, EssentialInfoDetailActivity.class, bundle, true);
    }

    @Override
    public void openOutletList() {
        startActivity(this, OutLetListActivity.class, true);
    }

    public void openVoucherActivity() {
        startActivity(this, VoucherListActivity.class, true);
    }

    @Override
    public void openFavoriteOuletList() {
        if (isLoggedIn()) {
            startActivity(this, FavoriteOutletActivity.class, true);
        }
    }

    public void openFavoriteVoucherList() {
        if (isLoggedIn()) {
            startActivity(this, FavouriteVoucherList.class, true);

        }
    }

    @Override
    public void openSearchResult(Bundle bundle) {
        startActivity(this, SearchResultActivity.class, bundle, true);
    }

    @Override
    public void openArticleDetail(Bundle bundle) {
        startActivity(this, GuideDetailActivity.class, bundle, true);
    }

    @Override
    public void openMapOutLet(Bundle bundle) {
        // Uses the native map when Play services are available and the web-view map otherwise.
        // Both report favourite changes through the same request code.
        startActivityForResult(this, Util.checkPlayServices(this)
                ? MapOutletActivity.class : MapOuletWebviewActivity.class, bundle, AppConstants.RequestCode.REQUEST_CODE_UPDATE_FAVORITE_STATUS, true);
    }

    @Override
    public void openOutletDetail(Bundle bundle) {
        startActivityForResult(this, OutletDetailActivity.class, bundle, AppConstants.RequestCode.REQUEST_CODE_DETAIL_UPDATE_FAVORITE_STATUS, true);
    }

    @Override
    public void openVoucherList() {
        startActivity(this, VoucherListActivity.class, true);
    }

    @Override
    public void openMessageList() {
        startActivity(this, MessageListActivity.class, true);
    }

    @Override
    public void openBarcodeList(Bundle bundle) {
        // Keeps the bundle so the barcode screen can be opened with it after a storage grant.
        bundleData = bundle;
        requestPermissionToOpen(BARCODE_PERMISSION_REQUEST, BarcodeListActivity.class, bundle);
    }

    @Override
    public void openCountryList(boolean showPhoneCode) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("showPhoneCode", showPhoneCode);
        // Opened for a result so the selected country returns to the caller. showPhoneCode decides
        // whether dialling codes are listed.
        startActivityForResult(this, CountrySelectionActivity.class, bundle, AppConstants.RequestCode.REQUEST_CODE_SELECT_COUNTRY, true);
    }

    @Override
    public void openStartMco(boolean isNewUser) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNewUser", isNewUser);
        startActivity(this, MCOStartActivity.class, bundle, true);
    }

    @Override
    public void openUplanVoucher(String url, String post_data) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("postData", post_data);
        startActivity(this, VoucherUPIActivity.class, bundle, true);
    }

    @Override
    public void openMCOSelectLanguageList() {
        startActivity(this, LanguageSelectionActivity.class, true);
    }

    @Override
    public void openMCOGSTRefundLocation(Boolean isSuccess) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isIVSuccess", isSuccess);
        startActivity(this, GSTRefundLocationActivity.class, bundle, true);
    }

    @Override
    public void openMCOPassportMain() {
        startActivity(this, PassportMainActivity.class, true);
    }

    @Override
    public void openMCOPassportExpiry() {
        startActivity(this, PassportExpiryActivity.class, true);
    }

    @Override
    public void openMCODeclaration() {
        startActivity(this, DeclarationClaimActivity.class, true);
    }

    @Override
    public void openMCOMain() {
        startActivity(this, MCOMainActivity.class, true);
    }

    @Override
    public void openMCOEtrsTransaction(Bundle bundle) {
        startActivity(this, MCOeTRSDowntownRefundActivity.class, bundle, true);
    }

    @Override
    public void openMCOEditReceipt(Bundle bundle) {
        startActivityForResult(this, EditReceiptActivity.class, bundle, AppConstants.RequestCode.EDIT_RECEIPT, true);
    }


    @Override
    public void openMCORefundMethod(Bundle bundle) {
        startActivity(this, RefundModeActivity.class, bundle, true);
    }

    @Override
    public void openMCOSelfie(Bundle bundle) {
        startActivity(this, SelfieActivity.class, bundle, true);
    }

    @Override
    public void openMCOSummary(Bundle bundle, boolean isSuccess) {
        // A successful claim shows the summary screen. Otherwise the inspected summary is shown
        // with the same bundle.
        if (isSuccess) {
            startActivity(this, MCOSummaryActivity.class, bundle, true);
        } else {
            startActivity(this, MCOSummaryInspectedActivity.class, bundle, true);
        }
    }

    @Override
    public void openMCOAlipay(Bundle bundle) {
        // Opened for a result under the Alipay request code.
        startActivityForResult(this, AlipayMainActivity.class, bundle, AppConstants.RequestCode.REQUEST_ALIPAY_CODE, true);
    }

    @Override
    public void openMCOAlipayConfirm(Bundle bundle) {
        startActivity(this, AlipayConfirmActivity.class, bundle, true);
    }

    @Override
    public void openRefundMode() {
        startActivity(this, RefundModeActivity.class, true);
    }

    @Override
    public void openAddCardScreen(Bundle bundle) {
        startActivity(this, AddCardActivity.class, bundle, true);
    }

    @Override
    public void openCardListScreen(Bundle bundle) {
        startActivity(this, CardActivity.class, bundle, true);
    }

    @Override
    public void openMCOMap(boolean isAirside) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAtAirside", isAirside);
        startActivity(this, MCOMapActivity.class, bundle, true);
    }

    @Override
    public void openMCOWebPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        startActivity(this, MCOWebviewActivity.class, bundle, true);
    }

    @Override
    public void openWebPage(String url, String title, boolean showSideMenu) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("showSideMenu", showSideMenu);
        startActivity(this, WebViewActivity.class, bundle, true);
    }

    @Override
    public void openMRTMap() {
        startActivity(this, MRTMapActivity.class, true);
    }

    /**
     * Routes header button clicks to the left or right button handler
     */
    private View.OnClickListener buttonHeaderClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == btnHeaderLeft.getId()) {
                onLeftButtonClick(view);
            } else if (view.getId() == btnHeaderRight.getId()) {
                onRightButtonClick(view);
            }

        }
    };
    /**
     * Process when user click event on left button
     *
     * @param view : Button clicked (btnHeaderLeft)
     */
    protected void onLeftButtonClick(View view) {

    }

    /**
     * The default right-button action opens the right menu. Subclasses can override it.
     */
    protected void onRightButtonClick(View view) {
        openRightMenu();
    }

    public View getLeftButton() {
        return btnHeaderLeft;
    }

    protected View getRightButton() {
        return btnHeaderRight;
    }

    /**
     * Both setTitle overloads also update the custom header title when it was bound.
     */
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (txtHeaderTitle != null) {
            txtHeaderTitle.setText(titleId);
        }
    }

    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (txtHeaderTitle != null) {
            txtHeaderTitle.setText(title);
        }
    }

    /**
     * Both setTitleV2 overloads wire up the back button again on every call. btn_sub_back must
     * exist in the layout, while txt_title_v2 is optional.
     */
    protected void setTitleV2(int titleId) {
        initBtnSubBackV2();
        TextView txt = (TextView) findViewById(R.id.txt_title_v2);
        if (txt != null) {
            txt.setText(titleId);
        }
    }

    protected void initBtnSubBackV2() {
        ImageView btn = (ImageView) findViewById(R.id.btn_sub_back);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    protected void setTitleV2(String title) {
        initBtnSubBackV2();
        TextView txt = (TextView) findViewById(R.id.txt_title_v2);
        if (txt != null) {
            txt.setText(title);
        }
    }

    /**
     * Sets the location texts and loads the flag from assets as "flag/<img>.png", for example "ab"
     * gives "flag/ab.png". The try block closes the stream. A missing asset throws IOException and
     * leaves the previous image and border in place.
     */
    public void setLocationName(CharSequence title, CharSequence txtlocation, CharSequence img) {
        super.setTitle(title);
        if (txtHeaderLocation != null) {
            txtHeaderLocation.setText(title);
            txt_location.setText(txtlocation);
            AssetManager assetManager = getAssets();

            try (InputStream flagStream = assetManager.open("flag/" + img + ".png")) {
                Drawable d = Drawable.createFromStream(flagStream, null);
                img_location.setImageDrawable(d);
                fl_location.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.image_border));
            } catch (IOException e) {
            }
        }
    }

    /**
     * Needs the location views bound, which happens only when the header layout id is non-zero.
     */
    public void hideLocationName() {
        txtHeaderLocation.setVisibility(View.GONE);
        txt_location.setVisibility(View.GONE);
        img_location.setVisibility(View.GONE);
        fl_location.setVisibility(View.GONE);
    }

    /**
     * The last attached fragment that implements FragmentHandler. It gets the title view on attach
     * with false and again after back navigation with true.
     */
    private FragmentHandler changeTitleFragment;

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof FragmentHandler) {
            changeTitleFragment = (FragmentHandler) fragment;
            changeTitleFragment.setTitleView(txtHeaderTitle, false);
        }
    }

    /**
     * Most items fall through to a close of the menu 1000 ms later. The two sub-menu toggles
     * return early so the menu stays open while they expand or collapse. Log out sends the logout
     * request with the token, and its success branch runs doLogout.
     */
    @Override
    public void onClickRightMenuItem(View view) {
        switch (view.getId()) {
            case R.id.lly_tutorial:
                openTutorialScreen(false);
                break;
            case R.id.btn_menu_tutorial:
                closeMenu();
                openTutorialScreen(false);
                break;
            case R.id.btn_menu_voucher:
                // Each flag tracks whether its sub-menu is open, so the next tap on the same item
                // collapses it.
                if (!isSubMenuVoucherExpand) {
                    isSubMenuVoucherExpand = true;
                    expand(findViewById(R.id.ll_menu_sub));
                } else {
                    isSubMenuVoucherExpand = false;
                    collapse(findViewById(R.id.ll_menu_sub));
                }
                return;
            case R.id.btn_menu_shop_favourite:
                openFavoriteOuletList();
                break;
            case R.id.btn_menu_voucher_favourite:
                openFavoriteVoucherList();
                break;
            case R.id.btn_menu_favourite_shop:
                if (!isSubMenuFavouriteExpand) {
                    isSubMenuFavouriteExpand = true;
                    expand(findViewById(R.id.ll_menu_sub_favourite));
                } else {
                    isSubMenuFavouriteExpand = false;
                    collapse(findViewById(R.id.ll_menu_sub_favourite));
                }
                return;
            case R.id.lly_faq:
                addSupportFragment(HelpFaqFragment.newInstance(this), true);
                break;
            case R.id.btn_menu_help:
                openHelpScreen();
                break;
            case R.id.lly_terms_conditions:

                openTermAndConditionPage();
                break;
            case R.id.lly_about_galtenia:
                openContactUs();
                break;
            case R.id.lly_language:
            case R.id.btn_menu_change_language:
                openChangeLanguagePage();
                break;
            case R.id.lly_give_feedback:
                openFeedback();
                break;
            case R.id.lly_privacy_policy:
                openPrivacyPage();
                break;
            case R.id.btn_menu_log_in:
                openLoginPage(true);
                break;
            case R.id.btn_menu_voucher_sub:
                openVoucherList();
                break;
            case R.id.btn_menu_about:
                openAboutScreen();
                break;
            case R.id.btn_menu_uplan_sub:
                // Each tap sets isUplanButtonClicked before the request is sent, so the response
                // handler treats it as user-initiated and then clears the flag.
                isUplanButtonClicked = true;
                checkUPIVoucher();
                break;
            case R.id.btn_menu_log_out:
                NetworkRequest request = new NetworkRequest(APIConstants.getApi(APIConstants.API_LOGOUT));
                request.get().addHeader("USER-TOKEN", PrefUtil.getUserToken(this));
                showLoading();
                makeNetworkRequest(request);
                break;
            case R.id.btn_menu_my_profile:
                // Uses PrefUtil.isLogIn rather than the user-id check that openMyProfileScreen
                // repeats.
                if (!PrefUtil.isLogIn(this)) {
                    openLoginPage(true);
                } else {
                    openMyProfileScreen();
                }
                break;
        }
        // The delay lets the tapped item's action start before the drawer closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeMenu();
            }
        }, 1000);
    }

    /**
     * Measures the view, sets its height to 0, shows it and grows it to the measured height. The
     * last frame sets WRAP_CONTENT so later content changes resize it. The duration is height in
     * dp times 2, for example 300 px at density 2.0 is 150 dp and takes 300 ms.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targtetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targtetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Two milliseconds per dp of height
        a.setDuration((int) (targtetHeight / v.getContext().getResources().getDisplayMetrics().density) * 2);
        v.startAnimation(a);
    }

    /**
     * Shrinks from the last measured height to 0, for example 200 px is 150 px at a quarter of the
     * way, and at the end it becomes GONE. The duration follows the same rule as expand.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Two milliseconds per dp of height
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density) * 2);
        v.startAnimation(a);
    }

    /**
     * The listener is removed while the tab is selected so the selection does not start
     * navigation. onResume runs on the main thread, so runOnUiThread runs the selection at once,
     * before the listener is attached again.
     */
    private void initFooterBar() {
        bottomNavigationView.setOnNavigationItemSelectedListener(null);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isHomeFooterState()) {
                    bottomNavigationView.setSelectedItemId(R.id.btn_footer_home);
                } else if (isInfoFooterState()) {
                    bottomNavigationView.setSelectedItemId(R.id.btn_footer_info);
                } else if (isItineraryFooterState()) {
                    bottomNavigationView.setSelectedItemId(R.id.btn_footer_shopping_list);
                } else if (isHelpFooterState()) {
                    bottomNavigationView.setSelectedItemId(R.id.btn_footer_help);
                } else if (isMessageFooterState()) {
                    bottomNavigationView.setSelectedItemId(R.id.btn_footer_user_profile);
                }
            }
        });
        bottomNavigationView.setOnNavigationItemSelectedListener(navigationItemSelectedListener);
    }


    /**
     * Returns true so the tapped item shows as selected, and false for unknown ids. The shopping
     * list and profile tabs may go to login instead.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            switch (item.getItemId()) {
                case R.id.btn_footer_home:
                    openHomePage();
                    return true;
                case R.id.btn_footer_info:
                    openInfoPage();
                    return true;
                case R.id.btn_footer_shopping_list:
                    openMyShoppingList();
                    return true;
                case R.id.btn_footer_help:
                    openHelpScreen();
                    return true;
                case R.id.btn_footer_user_profile:
                    openMyProfileScreen();
                    return true;
            }
            return false;
        }
    };
    /**
     * Maps radio-button ids to the same routes as the bottom navigation listener.
     */
    private RadioGroup.OnCheckedChangeListener buttonFooterClick = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.btn_footer_home) {
                openHomePage();
            } else if (checkedId == R.id.btn_footer_info) {
                openInfoPage();
            } else if (checkedId == R.id.btn_footer_shopping_list) {
                openMyShoppingList();
            } else if (checkedId == R.id.btn_footer_help) {
                openHelpScreen();
            } else if (checkedId == R.id.btn_footer_user_profile) {
                openMyProfileScreen();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back is handled first, then the tracked fragment gets the title view again with true.
        super.onBackPressed();
        if (changeTitleFragment != null) {
            changeTitleFragment.setTitleView(txtHeaderTitle, true);
        }
    }

    /**
     * Adds NEW_TASK and CLEAR_TOP and always finishes this activity. Unlike the other helpers it
     * has no same-class check.
     */
    public void startActivity(Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void openTokenExpiredLogin() {
        startActivity(this, TokenExpiredLoginActivity.class, false);
    }

    /**
     * The launch helpers do nothing when the target is exactly the current class, for example
     * opening settings from SettingActivity. A subclass of the target does not count as equal.
     */
    public void startActivity(Activity activity, Class<?> cls, boolean isFinish) {
        if (!activity.getClass().equals(cls)) {
            BaseAppNavigation.startActivity(activity, cls, isFinish);
        }
    }

    public void startActivityForResult(Activity activity, Class<?> cls, int requestCode, boolean isFinish) {
        if (!activity.getClass().equals(cls)) {
            BaseAppNavigation.startActivityForResult(activity, cls, requestCode, isFinish);
        }
    }

    public void startActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode, boolean isFinish) {
        if (!activity.getClass().equals(cls)) {
            BaseAppNavigation.startActivityForResult(activity, cls, bundle, requestCode, isFinish);
        }
    }

    public void startActivity(Activity activity, Class<?> cls, Bundle bundle, boolean isFinish) {
        if (!activity.getClass().equals(cls)) {
            BaseAppNavigation.startActivity(activity, cls, bundle, isFinish);
        }
    }

    /**
     * Builds a platform alert dialog that cannot be cancelled. Both button handlers are empty, so
     * each tap only closes the dialog.
     */
    private void showUpdateDialog(String message) {

        Log.d("1111", message);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(BaseFragmentActivity.this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Reply", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })

                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same dialog as showUpdateDialog.
     */
    private void showDialog(String message) {

        Log.d("1111", message);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(BaseFragmentActivity.this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Reply", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })

                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    public void askIfLeavingSingapore() {
        // "No" has no listener. "Yes" sets an alarm two hours from now, but only when the current
        // user has a provisional ticket.
        DialogButton leftBtn = DialogButton.newInstance(getString(R.string.no), null);
        DialogButton rightBtn = DialogButton.newInstance(getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIfHaveProvisionalTicket()) {
                    //Alarm
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.HOUR, 2);

                    GalteniaPublicApplication.addAlarmForTicket(BaseFragmentActivity.this, calendar.getTimeInMillis(), 1000);
                }
            }
        });
        showMessage(getString(R.string.leaving_singapore_title),
                getString(R.string.leaving_singapore_content),
                leftBtn, rightBtn);
    }

    private boolean checkIfHaveProvisionalTicket() {
        return EtrsTicketHandler.getInstance(this).haveProvisionalEtrsTicket(UserHandler.getInstance(this).getCurrentUser());
    }

    /**
     * Names of pending tasks. checkFinishTask removes one matching entry and runs
     * runAfterFinishTask when the list becomes empty. Adding "a" twice needs two finishes before
     * the hook runs, and finishing an unknown name on an empty list also runs it.
     */
    private ArrayList<String> runningTask = new ArrayList<>();

    //Method add task to list need to check
    public void addTask(String taskName) {
        runningTask.add(taskName);
    }

    public void checkFinishTask(String taskName) {
        runningTask.remove(taskName);
        if (runningTask.size() == 0) {
            runAfterFinishTask();
        }
    }

    /**
     * Empty hook. It runs each time checkFinishTask leaves the task list empty.
     */
    public void runAfterFinishTask() {

    }

    public boolean isEmptyTask() {
        return runningTask.size() == 0;
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "key" extra is dereferenced, so senders must always set it. The "msg" extra is
            // read but not shown.
            String msg = intent.getStringExtra("msg");
            String key = intent.getStringExtra("key");
            final DialogButton acceptBtn = DialogButton.newInstance(getString(R.string.ok), null);

            if (key.equals("galtenia_departure_key")) {
            /*
            Departure notification has been triggered
             */
                if (!isFinishing()) {
                    processOnReminderTripNotificationComming(intent);
                }

            } else if (key.equals("galtenia_ticket_processing")) {
            /*
            Checking if user has ticket in status provisional
             */
                BaseFragmentActivity.this.showMessage(getString(R.string.reminder_processing_ticket_title),
                        getString(R.string.reminder_processing_ticket_content),
                        acceptBtn);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the normal handling, every activity result is also passed to the Facebook
        // CallbackManager, which is created on demand.
        super.onActivityResult(requestCode, resultCode, data);
        getFacebookCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            processOnNotificationComming(intent);
        }
    };

    /**
     * Returns when the intent or its extras are null. Only the push extra JSON string and the
     * "type" int feed the pending-notification fields.
     */
    protected void processOnNotificationComming(Intent intent) {

        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        bundle.getString("cn.jpush.android.ALERT");
        bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");

        String extraStr = bundle.getString("cn.jpush.android.EXTRA");
        bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
        // A bundle without "type" gives 0. For 0 or 1 the JSON extra overrides it: "showArticle"
        // becomes type 7 with showArticle 5, and anything else takes the JSON "type", which is 0 when
        // absent. Other bundle types are kept as they are.
        type = bundle.getInt("type", 0);
        if (type == 0) {
            if (extraStr != null) {
                try {
                    JSONObject extraJSON = new JSONObject(extraStr);
                    String action = extraJSON.optString("action");

                    if (action != null && action.equals("showArticle")) {
                        this.type = 7;
                        this.showArticle = 5;
                        // optString gives "" for a missing articleId, which onNotificationClick
                        // treats as empty and skips.
                        notificationArticleId = extraJSON.optString("articleId");
                    } else {
                        // For example {"type":1,"etrs_id":"55"} with bundle type 0 gives type 1
                        // and ticket id "55", and a banner tap opens that ticket. A missing type
                        // gives 0, which no click branch handles.
                        notificationTicketId = extraJSON.optString("etrs_id");
                        this.type = extraJSON.optInt("type");
                        this.showArticle = extraJSON.optInt("type");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (type == 1) {
            if (extraStr != null) {
                try {
                    JSONObject extraJSON = new JSONObject(extraStr);
                    String action = extraJSON.optString("action");

                    if (action != null && action.equals("showArticle")) {
                        this.type = 7;
                        this.showArticle = 5;
                        notificationArticleId = extraJSON.optString("articleId");
                    } else {
                        notificationTicketId = extraJSON.optString("etrs_id");
                        this.type = extraJSON.optInt("type");
                        this.showArticle = extraJSON.optInt("type");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        Log.d("typetype", type + "1");

    }

    /**
     * 5 for article pushes, and otherwise the same number as the JSON type.
     */
    int showArticle;

    /**
     * Looks up a ticket in the local database by its server id.
     */
    private EtrsTicketModel loadeTRSTicketById(String id) {
        return EtrsTicketHandler.getInstance(this).getTicketByServerId(id);
    }

    /**
     * The button is disabled at once to block repeat taps and is enabled again when the fade ends.
     * The ticket branch needs type 1 and a non-empty ticket id. The article branch needs type 7
     * and an article id that parseInt can read as a decimal integer.
     */
    public void onNotificationClick(View button) {
        button.setClickable(false);
        if (!TextUtils.isEmpty(notificationTicketId) && type == 1) {
            EtrsTicketModel ticket = loadeTRSTicketById(notificationTicketId);
            Bundle bundle = new Bundle();
            bundle.putParcelable("ARG_ETRS_TICKET", ticket);
            EtrsDetailFragment fragment = EtrsDetailFragment.newInstance(this);
            fragment.setArguments(bundle);
            addSupportFragment(fragment, true);
        } else if (type == 2 || type == 3) {
            openTicketList();
        } else if (type == 4) {
            // The start flow is not opened from inside an MCOActivity.
            if (!(this instanceof MCOActivity)) {
                openStartMco(false);
            }
        } else if (type == 6) {
            // On the home screen, OK switches its status to REQUEST_ETRS in place. Elsewhere OK
            // opens the home screen with KEY_FROM_CHECKOUT_KIOS.
            if (this instanceof HomeScreenActivity) {
                this.showMessage(null, getString(R.string.reminder_checkout_kiosk), DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((HomeScreenActivity) BaseFragmentActivity.this).status = HomeScreenStatus.REQUEST_ETRS;
                        ((HomeScreenActivity) BaseFragmentActivity.this).setUpStatus();
                    }
                }));
            } else {
                this.showMessage(null, getString(R.string.reminder_checkout_kiosk), DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(BaseFragmentActivity.this, HomeScreenActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("KEY_FROM_CHECKOUT_KIOS", true);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }));
            }
        } else if (type == 7 && !TextUtils.isEmpty(notificationArticleId)) {
            ArticleItemModel article = ArticleHandler.getInstance(this)
                    .getArticleByServerId(Integer.parseInt(notificationArticleId));
            Bundle bundle = new Bundle();
            bundle.putParcelable("ARTICLE_ITEM", article);
            openArticleDetail(bundle);
        }

        // Starts the fade with no delay.
        hideNotificationView(button, 0);
    }


    /**
     * -1 makes the two-argument version use the default showing time.
     */
    public void showNotification(boolean autoClose) {
        showNotification(autoClose, -1);
    }

    /**
     * Never shown in DeclarationClaimActivity. The view is looked up on each call, and the
     * new-notification flag is cleared only when it exists. A wait of 0 or less becomes
     * NOTIFICATION_SHOWING_TIME.
     */
    public void showNotification(boolean autoClose, int waitTime) {

        if (!(this instanceof DeclarationClaimActivity)) {
            notificationView = findViewById(R.id.top_notification_view);
            if (notificationView != null) {
                notificationView.setVisibility(View.VISIBLE);
                PrefUtil.setNewNotificationFlag(false);
            }
            if (autoClose) {
                waitTime = waitTime > 0 ? waitTime : NOTIFICATION_SHOWING_TIME;
                hideNotificationView(notificationView, waitTime);
            }
        }
    }

    /**
     * Resets alpha to 1, then fades over 3000 ms after the delay. At the end it hides the view and
     * makes it clickable again. A null view does nothing.
     */
    private void hideNotificationView(final View notificationView, long delay) {
        if (notificationView != null) {
            notificationView.setAlpha(1);
            notificationView.animate().setDuration(3000)
                    .alpha(0).setStartDelay(delay)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            notificationView.setVisibility(View.GONE);
                            notificationView.setClickable(true);
                        }
                    })
                    .start();
        }
    }

    /**
     * A null or empty message keeps the previous text. Both setters do nothing when the banner
     * view is absent.
     */
    @Override
    public void addNotificationMessage(String message) {
        TextView txtMessage = (TextView) findViewById(R.id.tv_notification_message);
        if (txtMessage != null) {
            if (!TextUtils.isEmpty(message)) {
                txtMessage.setText(message);
            }
        }
    }

    public void changeNotificationTitle(String title) {
        TextView txtTitle = (TextView) findViewById(R.id.tv_notification_title);
        if (txtTitle != null) {
            if (!TextUtils.isEmpty(title)) {
                txtTitle.setText(title);
            }
        }
    }

    /**
     * Empty hook, run on the main thread through the GET_WS message with the last location, which
     * may be null.
     */
    public void onReceiveLocation(Location location) {
    }

    /**
     * Hides the spinner through the handler, then opens the GPS settings.
     */
    public void onErrorLocation(Context mContext) {
        Message msgDialog = Message.obtain();
        msgDialog.what = HIDE_DIALOG;
        handler.sendMessage(msgDialog);
        Util.openGpsSetting(mContext);
    }

    /**
     * Shows a spinner through the handler. When a location arrives (it may be null) it is stored,
     * updates stop, and HIDE_DIALOG then GET_WS are queued in that order, so the spinner is gone
     * before onReceiveLocation runs. If getLocation returns false the error path runs at once.
     */
    public void requestCurrentLocation(Context mContext) {
        Message msgDialog = Message.obtain();
        msgDialog.what = SHOW_DIALOG;
        handler.sendMessage(msgDialog);

        locationResult = new LocationHelper.LocationResult() {
            @Override
            public void gotLocation(Location location) {
                if (location != null) {
                    MyLog.e("Location", "lat: " + location.getLatitude() + ", long: " + location.getLongitude());
                } else {
                    MyLog.e("Location", "Location is null.");
                }
                mLocation = location;

                locationHelper.stopGettingLocationUpdates();

                Message msgDialog = Message.obtain();
                msgDialog.what = HIDE_DIALOG;
                handler.sendMessage(msgDialog);

                Message msgWS = Message.obtain();
                msgWS.what = GET_WS;
                handler.sendMessage(msgWS);

            }
        };

        locationHelper = new LocationHelper();
        boolean isOn = locationHelper.getLocation(mContext, locationResult);
        if (!isOn) {
            onErrorLocation(mContext);
        }
    }

    /**
     * Copies the array's elements into a new ArrayList. The array must not be null.
     */
    protected ArrayList<String> convertFromOnedimenArrayToColection(String[] oneDArray) {
        ArrayList<String> multiArray = new ArrayList<String>();
        Collections.addAll(multiArray, oneDArray);
        return multiArray;
    }

    /**
     * When not logged in, opens login and finishes this activity.
     */
    protected boolean isRequireLogin() {
        if (!PrefUtil.isLogIn(this)) {
            openLoginPage(true);
            return false;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For each handled code, any denied permission means a return with no action. Otherwise
        // the screen that asked is opened, or for edit profile the route runs again with its own
        // check.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("permission", "BaseFragmentActivity ");
        if (requestCode == CALCULATOR_PERMISSION_REQUEST) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            Log.d("gddhddjhsdhd", String.valueOf(type));
            startActivity(this, RefundCalculatorActivity.class, true);
        } else if (requestCode == BARCODE_PERMISSION_REQUEST) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            startActivity(this, BarcodeListActivity.class, bundleData, true);
        } else if (requestCode == GEOFENCE_PERMISSION_REQUEST) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            try {
                Log.i("geofence", "calling application connect google api");
                // Connects the Google services for geofencing. A failure is logged and does not
                // reach the caller.
                GalteniaPublicApplication.getInsance().connectGoogleService();
            } catch (Exception ex) {
                Log.e("geofence", "error calling connect google api");
            }
        } else if (requestCode == EDIT_PROFILE_PERMISSION_REQUEST) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            openEditProfileScreen();
        } else if (requestCode == MYSHOPINGLIST_PERMISSION_REQUEST) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            startActivity(this, UserShoppingListActivity.class, true);

        }
    }

    /**
     * Sends the voucher check with the user token behind a spinner. Callers set
     * isUplanButtonClicked first to choose between tap and background handling of the response.
     */
    protected void checkUPIVoucher() {
        showLoading();
        NetworkRequest request = GalteniaNetworkRequest.getInstance().requestNetworkGet(APIConstants.getApi(APIConstants.API_CHECK_UPLAN_MCO_VOUCHER_REQUEST));
        request.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));
        makeNetworkRequest(request);
    }
}
