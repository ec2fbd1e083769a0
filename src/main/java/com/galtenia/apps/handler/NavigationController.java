/*
 * Navigation contract implemented by the hosting activity, so fragments can ask for a screen
 * change without knowing how screens are shown. BaseFragment takes it from the activity in
 * onAttach and throws if the activity does not implement it. Most methods name a destination and
 * receive what it needs: a Bundle, a model object, a URL, or flags and ids. A few methods instead
 * drive the side menus, and one shows a dialog.
 */
package com.galtenia.apps.handler;

import android.os.Bundle;

import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.ReceiptModel;
import com.galtenia.model.TripModel;
import com.galtenia.ui.dialog.DialogButton;

import java.util.Calendar;

/**
 * No method has a default body, so an implementing activity must provide every one of them,
 * including destinations it never opens.
 */
public interface NavigationController {

    void openMRTMap();

    void openTermAndConditionPage();

    /**
     * The Bundle is handed over unchanged, so the caller and the implementation must agree on its
     * keys.
     */
    void openSearchResult(Bundle data);

    void openLoginPage(boolean finishCurrentActivity);

    void openRegisterPage(boolean finishCurrentActivity);

    void openTutorialScreen(boolean firstUse);

    void openChangeLanguagePage();

    void openForgotPasswordScreen();

    void openHelpScreen();

    void openInfoPage();

    void openSettingPage();

    /**
     * BaseFragment calls the method of this name on its BaseFragmentActivity host when the user
     * declines to log in again after the token expired, once the session has been cleared.
     */
    void openHomePage();

    void openPrivacyPage();

    void openTermAndPolicyPage(String url);

    void openProfilePage();

    void openRegisterCompleteFragment2(Bundle data);

    void openResetPasswordScreen(Bundle data);

    void openForgotPasswordSelectResetMethod(Bundle data);

    void openForgotPasswordSelectResetMethod2(Bundle data);

    void openAboutUs(String url, int titleId);

    void openWebPage(String url, String title, boolean showSideMenu);

    void openLeftMenu();

    void closeMenu();

    /**
     * CustomViewFragment's right header button calls the method of this name on its
     * BaseFragmentActivity host.
     */
    void openRightMenu();

    void openEssentialInfoList();

    void openAboutScreen();

    void openUpdateScreen(String url);

    void openUplanVoucher(String url, String postData);

    void openCountryList(boolean showPhoneCode);

    void openStartMco(boolean isNewUser);

    void openFeedback();

    void openContactUs();

    void openTaxCalculator();

    void openVoucherList();

    void openVoucherDetail(Bundle data);

    void openRefundCalculator();

    void openRefundMode();

    void openDealsAndPromotionsList();

    void openDealsAndPromotionsDetail(Bundle data);

    void openEditorsPickList();

    void openEditorsPickDetail(Bundle data);

    /*--------- Must see ---------*/
    void openMustSeeList();

    void openMustSeeDetail(Bundle data);

    void openOutletList();

    void openOutletDetail(Bundle data);

    void openMapOutLet(Bundle data);

    void openShoppingList();

    void openShoppingDetail(Bundle data);

    void openDiningList();

    void openDiningDetail(Bundle data);

    void openNatureAndWildlifeList();

    void openNatureAndWildlifeDetail(Bundle data);

    void openCultureList();

    void openCultureDetail(Bundle data);

    void openEventAndFestivalsList();

    void openEventAndFestivalsDetail(Bundle data);

    void openSightSeeingList();

    void openSightSeeingDetail(Bundle data);

    void openHolidaySpecialList();

    void openHolidaySpecialDetail(Bundle data);

    void openEssentialInfoDetail(Bundle data);

    void openFamiliesList();

    void openFamiliesDetail(Bundle data);

    // add card
    void openAddCardScreen(Bundle data);

    // card list
    void openCardListScreen(Bundle data);

    // add receipt
    void openAddReceiptPage();

    void openDeclarationFragment(Bundle data);
    void openDeclarationFragment2(Bundle data);

    void openBarcodeList(Bundle data);

    void openMessageList();

    void openRegisterFailFragment(int errorStringId);

    void openTicketList(boolean showRequestTicketsButton);

    /**
     * The Calendar is passed by reference, so an implementation that keeps it will see later
     * changes the caller makes to it.
     */
    void openPastTransactionOfDay(Calendar date);

    void openLoginActivityFromMCO();

    void openRegisterActivityFromMCO();

    void openMCODeclaration();

    void openMCOEtrsTransaction(Bundle data);

    void openMCOAlipay(Bundle data);

    void openMCOMap(boolean isAirside);

    void openMCOWebPage(String url);

    void openMCOAlipayConfirm(Bundle data);

    void openMCOEditReceipt(Bundle data);

    void openReceiptList(boolean finishCurrentActivity);

    /**
     * Overloaded: implementations must handle both forms, with and without containerId.
     */
    void openReceiptDetailScreen(ReceiptModel receiptModel, int containerId);

    void openReceiptDetailScreen(ReceiptModel receiptModel);

    void openScanPassportScreen(Bundle data);

    void openPassportScanningActivity(Bundle data);

    void openFavoriteOuletList();

    void openRefundWalletScreen();

    /**
     * Overloads openTicketList(boolean) above, so implementations must supply both forms.
     */
    void openTicketList();

    /**
     * Takes a boxed Boolean, so callers may pass null, and an implementation that unboxes it must
     * handle that case.
     */
    void openMCOGSTRefundLocation(Boolean isIdentityVerified);

    void openConfirmReceiptDetails(EtrsTicketModel model);

    void openRefundStatementScreen();

    void openConfirmPassportScanningResult(Bundle data);

    void openConfirmPassportScanningResult2(Bundle data);

    void openAddItineraryWithHeader(int containerId);

    void openTripInformation(TripModel data);

    void openItineraryPage(TripModel data);

    void openScanQRCodePage(EtrsTicketModel etrsTicketModel);

    void openEtrsTicketDetail(EtrsTicketModel etrsTicketModel);

    /**
     * Overloads openEtrsTicketDetail(EtrsTicketModel), and implementations must supply both forms.
     */
    void openEtrsTicketDetail(EtrsTicketModel etrsTicketModel, boolean fromMcOSummary);

    void openEtrsTicketAfterAdding(EtrsTicketModel etrsTicketModel);

    /**
     * A dialog method on the navigation contract, with the same parameter list as the
     * showAlertWithIconDialog that BaseFragment forwards to its message handler.
     */
    void showAlertWithIconDialog(String title, String message, int imgRes, DialogButton... dialogButtons);

    void openMCORefundMethod(Bundle data);

    void openMCOSelectLanguageList();

    void openMCOSummary(Bundle data, boolean isSuccess);

    void openMCOSelfie(Bundle data);

    void openPromoCodeFragment(Bundle data);

    void openLoginScreenActivity();

    void openMyShoppingList();

    void openEditProfileScreen();

    void openChangePasswordScreen();

    void openMyProfileScreen();

    void openLoginActivityFromPartner();

    void openRegisterActivityFromPartner();

    /**
     * BaseFragment calls the method of this name on its BaseFragmentActivity host when the user
     * agrees to log in again after a token-expired response, once the stored user data has been
     * removed.
     */
    void openTokenExpiredLogin();

    void openMessageDetail(Bundle data);

    void openArticleDetail(Bundle data);

    void openMCOPassportExpiry();

    void openMCOPassportMain();

    void openMCOMain();

}
