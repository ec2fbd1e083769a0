/*
 * Exercises the help screens reached from HomeScreenActivity, which setUp builds fresh for every
 * test after resetting the server and database. open clicks a view, takes the intent that click
 * started through StartRun, and starts it with GuideJobTest.start, so a test can chain screens.
 * loaded waits for a fragment of a given class and returns its WebView's last URL. The tests cover
 * help pages and their loaded URLs, contact by mail and phone, refusing and storing feedback, the
 * about page and the terms and privacy pages.
 */
package com.galtenia.touregopublic.help;

import static com.galtenia.touregopublic.Drive.find;
import static com.galtenia.touregopublic.Drive.until;
import static com.galtenia.touregopublic.guide.GuideJobTest.shown;
import static com.galtenia.touregopublic.guide.GuideJobTest.start;
import static com.galtenia.touregopublic.guide.GuideJobTest.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.galtenia.TestSupport;
import com.galtenia.apps.dialog.MessageDialog;
import com.galtenia.galtenia.R;
import com.galtenia.host.StartRun;
import com.galtenia.touregopublic.help.activity.ContactUsActivity;
import com.galtenia.touregopublic.help.activity.FeedBackActivity;
import com.galtenia.touregopublic.help.activity.HelpScreenActivity;
import com.galtenia.touregopublic.help.fragment.AboutActivity;
import com.galtenia.touregopublic.help.fragment.AboutUsFragment;
import com.galtenia.touregopublic.help.fragment.HelpAirportCruiseMapFragment;
import com.galtenia.touregopublic.help.fragment.HelpContactUsFragment;
import com.galtenia.touregopublic.help.fragment.HelpFaqFragment;
import com.galtenia.touregopublic.help.fragment.HelpTutorialFragment;
import com.galtenia.touregopublic.help.fragment.MRTSystemFragment;
import com.galtenia.touregopublic.home.activity.HomeScreenActivity;
import com.galtenia.touregopublic.participatingmechant.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;

/** Job 25: help pages, contact, feedback, about and the legal pages, from the bottom bar and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class HelpJobTest {
    /**
     * Rebuilt in setUp for each test; every flow here starts from its bottom bar or drawer.
     */
    private HomeScreenActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
        home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // Clears any intent home started during setup, so open reads only what the click starts.
        shadowOf(home).clearNextStartedActivities();
    }

    private Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        Intent next = StartRun.runUntilStarted(from, 2);
        // Fails with a plain assertion when the click started nothing, rather than with an error
        // inside start.
        assertNotNull(next);
        return start(next);
    }

    private String loaded(FragmentActivity activity, Class<? extends Fragment> page) throws InterruptedException {
        // Waits for the fragment before reading its WebView's URL.
        until("the condition", 5, () -> shown(activity, page) != null);
        return shadowOf(webView(shown(activity, page))).getLastLoadedUrl();
    }

    /** Title and message of the app's message dialog on screen. */
    private static String dialogText() {
        // Checks every dialog Robolectric has recorded and returns the title and message, joined
        // by a bar, of the first MessageDialog still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof MessageDialog && dialog.isShowing())
                return ((TextView) dialog.findViewById(R.id.tv_title)).getText() + "|" + ((TextView) dialog.findViewById(R.id.tv_message)).getText();
        // Null while no message dialog shows, so an equals check against the expected text fails
        // until one appears.
        return null;
    }

    @Test
    public void helpScreenShowsEachHelpPageAndContactsByMailAndPhone() throws Exception {
        FragmentActivity help = (FragmentActivity) open(home, R.id.btn_footer_help);
        assertEquals(HelpScreenActivity.class, help.getClass());

        help.findViewById(R.id.btn_contact_us).performClick();
        until("the condition", 5, () -> shown(help, HelpContactUsFragment.class) != null);
        // a tap on the contact page over the FAQ button reaches the page, not the button beneath
        View faq = help.findViewById(R.id.btn_faq);
        // Finds the FAQ button's window position so the taps hit its centre. A button at (40,
        // 600), 200 wide and 80 high, is tapped at (140, 640).
        int[] at = new int[2];
        faq.getLocationInWindow(at);
        // A down and then an up, both sent through the decor view so whichever view lies on top
        // receives them.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            help.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + faq.getWidth() / 2f, at[1] + faq.getHeight() / 2f, 0));
        // Runs any click work posted to the main looper before the check below.
        shadowOf(Looper.getMainLooper()).idle();
        // No FAQ fragment means the contact page took the tap and the button beneath never saw it.
        assertNull(shown(help, HelpFaqFragment.class));
        shown(help, HelpContactUsFragment.class).getView().findViewById(R.id.lly_mail).performClick();
        Intent mail = shadowOf(help).getNextStartedActivity();
        // Mail is wrapped in a chooser, and the SEND intent itself travels as its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The one recipient is the feedback address from the string resources.
        assertArrayEquals(new String[]{help.getString(R.string.feedback_email_galtenia)}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        shown(help, HelpContactUsFragment.class).getView().findViewById(R.id.lly_phone).performClick();
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+6500000000", dial.getDataString());

        help.findViewById(R.id.btn_app_tutorial).performClick();
        // Passes only once the tutorial pager has built at least one page view.
        until("the tutorial's pages", 5, () -> shown(help, HelpTutorialFragment.class) != null
                && ((ViewPager) shown(help, HelpTutorialFragment.class).getView().findViewById(R.id.tutorial_pager)).getChildCount() > 0);
        help.findViewById(R.id.btn_faq).performClick();
        // Waits for an http URL, so a page loaded earlier or a blank one does not end the wait.
        until("the condition", 5, () -> shown(help, HelpFaqFragment.class) != null && shadowOf(webView(shown(help, HelpFaqFragment.class))).getLastLoadedUrl().startsWith("http"));
        assertEquals(TestSupport.server() + "en/page/faq", loaded(help, HelpFaqFragment.class));
        help.findViewById(R.id.btn_airport_cruise_centre_map).performClick();
        // The airport and cruise centre map is a bundled asset.
        assertEquals("file:///android_asset/help/aircruisemap.html", loaded(help, HelpAirportCruiseMapFragment.class));
        help.findViewById(R.id.btn_mrt_system_map).performClick();
        assertEquals("file:///android_asset/help/mrtsystem.html", loaded(help, MRTSystemFragment.class));
    }

    @Test
    public void feedbackFromTheDrawerIsRefusedWithoutAMessageAndStoredByTheServerWithOne() throws Exception {
        // The feedback link sits in home's drawer.
        Activity feedback = open(home, R.id.lly_give_feedback);
        assertEquals(FeedBackActivity.class, feedback.getClass());
        ((EditText) feedback.findViewById(R.id.et_first_name)).setText("Mei");
        ((EditText) feedback.findViewById(R.id.et_last_name)).setText("Tan");
        ((EditText) feedback.findViewById(R.id.et_email_address)).setText("mei.tan@mail.example");
        ((EditText) feedback.findViewById(R.id.et_message)).setText("   ");

        // A message of only spaces counts as empty, so submitting gives the error dialog asking
        // for a comment.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals(feedback.getString(R.string.dialog_title_error) + "|" + feedback.getString(R.string.feedback_input_comment), dialogText());

        ((EditText) feedback.findViewById(R.id.et_message)).setText("The refund calculator helped a lot.");
        feedback.findViewById(R.id.btn_submit).performClick();
        String success = feedback.getString(R.string.title_info) + "|" + feedback.getString(R.string.feedback_submit_success);
        // The success dialog appears once the server has answered, hence the wait.
        until("the condition", 5, () -> success.equals(dialogText()));
        // Reads the test server's stored feedback in full: the \A delimiter makes next() return
        // the whole stream, and try-with-resources closes it.
        try (Scanner inbox = new Scanner(new URL(TestSupport.server() + "page/feedback").openStream(), "UTF-8")) {
            // The e-mail and the message must sit next to each other, in this order, in the stored
            // JSON.
            assertTrue(inbox.useDelimiter("\\A").next().contains("\"email_address\":\"mei.tan@mail.example\",\"content\":\"The refund calculator helped a lot.\""));
        }
    }

    @Test
    public void aboutShowsTheBundledPageAndTheLegalPagesAndContactUsMailsAndDials() throws Exception {
        FragmentActivity about = (FragmentActivity) open(home, R.id.btn_menu_about);
        assertEquals(AboutActivity.class, about.getClass());
        about.findViewById(R.id.ll_about_us).performClick();
        // The English about page is loaded from the bundled assets.
        assertEquals("file:///android_asset/help/about_us_eng.html", loaded(about, AboutUsFragment.class));

        // Each row pairs a legal link's id with the URL its WebViewActivity must load.
        for (Object[] legal : new Object[][]{{R.id.ll_term_condition, "https://company.example/en/terms"},
                {R.id.ll_privacy_policy, "https://company.example/en/privacy"}}) {
            Activity page = open(about, (Integer) legal[0]);
            assertEquals(WebViewActivity.class, page.getClass());
            // The WebView is searched for in the whole window, as this activity shows no fragment.
            assertEquals(legal[1], shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        }

        // The about link in home's drawer opens the contact screen.
        Activity contact = open(home, R.id.lly_about_galtenia);
        assertEquals(ContactUsActivity.class, contact.getClass());
        contact.findViewById(R.id.lly_mail).performClick();
        Intent mail = shadowOf(contact).getNextStartedActivity();
        // The chooser's wrapped intent carries the single feedback address.
        assertArrayEquals(new String[]{contact.getString(R.string.feedback_email_galtenia)},
                ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL));
        contact.findViewById(R.id.lly_phone).performClick();
        // The phone row dials the same number as the help screen's contact page.
        assertEquals("tel:+6500000000", shadowOf(contact).getNextStartedActivity().getDataString());
    }
}
