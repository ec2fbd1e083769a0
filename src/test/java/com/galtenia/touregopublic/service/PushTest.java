/*
 * Checks the push path for the member logged in by setUp: JPushInterface.init getting the device
 * token to the server, JPushInterface.notify posting a notification, and a tap on that
 * notification opening the screen its extras select. push posts a notification and drains the main
 * looper; tap fetches the notification posted under the same id, sends its content intent, drains
 * the looper again and returns the activity the app started. Each push in a test uses its own id,
 * so each tap finds the notification it means. TeeStream copies System.out into a buffer so a test
 * can watch for the server's output line.
 */
package com.galtenia.touregopublic.service;

import static com.galtenia.touregopublic.Drive.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.galtenia.TestSupport;
import com.galtenia.database.datahandler.ArticleHandler;
import com.galtenia.database.datahandler.EtrsTicketHandler;
import com.galtenia.galtenia.R;
import com.galtenia.model.ArticleItemModel;
import com.galtenia.touregopublic.Drive;
import com.galtenia.touregopublic.guide.activity.GuideDetailActivity;
import com.galtenia.touregopublic.home.activity.HomeScreenActivity;
import com.galtenia.touregopublic.home.activity.VoucherListdetailed;
import com.galtenia.touregopublic.ticket.activity.EtrsTicketActivity;
import com.galtenia.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import cn.jpush.android.api.JPushInterface;

/** Job 29: the push service's broadcasts reach GalteniaJPushReceiver (JPush stand-in), for a logged-in member. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
        app = RuntimeEnvironment.getApplication();
        // Logs in with fixed credentials before each test, after the database is emptied.
        Drive.login("E1234567", "19900501");
    }

    @After
    public void tearDown() throws Exception {
        Drive.settle();
    }

    @Test
    public void registrationSendsTheDeviceTokenToTheServer() throws Exception {
        // System.out is replaced with a tee, so output still reaches the console while a copy
        // collects in serverLog; the PrintStream flushes automatically.
        ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(new TeeStream(out, serverLog), true));
        try {
            JPushInterface.init(app);
            // Waits, with a limit of 5, for the output line of the registerDeviceToken path
            // followed by -> 0.
            until("the token at the server", 5, () -> serverLog.toString().contains("/en/api/member/registerDeviceToken -> 0"));
        } finally {
            // Restored in finally, so a timeout in until does not leave later tests writing
            // through the tee.
            System.setOut(out);
        }
        // The token saved in preferences must equal the registration id that JPush reports.
        assertEquals(JPushInterface.getRegistrationID(app), PrefUtil.getDeviceToken(app));
    }

    @Test
    public void eachPushShowsItsNotificationAndATapOpensItsScreen() throws Exception {
        // the server adds a ticket for the member (a retailer issued receipts) and pushes it
        String ticketId = addTicket();
        push(1, "Your eTRS ticket was added", "{\"etrs_id\":\"" + ticketId + "\",\"type\":1}");
        // Waits until the ticket table has at least one row before Home is built, since the banner
        // is checked right after Home's setup.
        until("the ticket fetched", 5, () -> EtrsTicketHandler.getInstance(app).getDataCount(null, null) > 0);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        TextView banner = null; // Home's dialog for a pending ticket push
        // Scans every dialog shown so far and keeps the last one still showing that has
        // refund_message_new; if none matches, banner stays null and the next assert fails.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.refund_message_new) != null) banner = d.findViewById(R.id.refund_message_new);
        assertNotNull(banner);
        assertEquals("Your eTRS ticket was added", banner.getText().toString());
        Intent opened = tap(1);
        assertEquals(EtrsTicketActivity.class.getName(), opened.getComponent().getClassName());
        // A type 1 push opens the ticket screen with the pushed ticket's id as the etrs_id extra.
        assertEquals(ticketId, opened.getStringExtra("etrs_id"));

        for (int type = 2; type <= 3; type++) { // replaced, cancelled: the ticket list
            // Types 2 and 3 carry an etrs_id too, but the screen they open gets no etrs_id extra.
            push(type, "Ticket changed", "{\"etrs_id\":\"" + ticketId + "\",\"type\":" + type + "}");
            opened = tap(type);
            assertEquals(EtrsTicketActivity.class.getName(), opened.getComponent().getClassName());
            assertNull(opened.getStringExtra("etrs_id"));
        }

        push(4, "New in the guide", "{\"action\":\"showArticle\",\"articleId\":\"1\"}");
        // The tap is made only after article 1 is in the local table, because the opened screen's
        // parcelable carries that article's title.
        until("the article fetched", 5, () -> ArticleHandler.getInstance(app).getArticleByServerId(1) != null);
        opened = tap(4);
        assertEquals(GuideDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Gardens by the Bay", ((ArticleItemModel) opened.getParcelableExtra("ARTICLE_ITEM")).getTitle());

        // campaign_id 2 with type 6 opens the voucher list with campainid "2"; the next push also
        // has type 6 but no campaign_id and opens Home, so in this test the campaign id is what
        // separates the two cases.
        push(5, "A voucher for you", "{\"campaign_id\":\"2\",\"type\":6}");
        opened = tap(5);
        assertEquals(VoucherListdetailed.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("campainid"));

        push(6, "Remember to check out at a kiosk", "{\"type\":6}");
        opened = tap(6);
        assertEquals(HomeScreenActivity.class.getName(), opened.getComponent().getClassName());
        // The push's alert text reaches Home under JPushInterface.EXTRA_ALERT.
        assertEquals("Remember to check out at a kiosk", opened.getStringExtra(JPushInterface.EXTRA_ALERT));
    }

    @Test
    public void anArticlePushWithoutAnArticleIdOpensNothing() throws Exception {
        push(7, "New in the guide", "{\"action\":\"showArticle\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Cleared first, so an activity started earlier cannot be mistaken for one started by this
        // tap.
        shadowOf(app).clearNextStartedActivities();
        // The content intent is sent directly rather than through tap, because tap asserts that
        // something opened.
        shadowOf(manager).getNotification(7).contentIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void push(int id, String alert, String extras) {
        // Posts under the given id with the title Galtenia; the looper is then drained so work the
        // receiver queued on the main thread runs before the caller checks.
        JPushInterface.notify(app, id, "Galtenia", alert, extras);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the notification the push service shows; returns the screen the app opens. */
    private Intent tap(int id) throws Exception {
        // Fails with a message if nothing was posted under id. getNextStartedActivity removes the
        // intent it returns, so repeated taps each get a fresh one.
        NotificationManager manager = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(id);
        assertNotNull("no notification " + id, shown);
        shown.contentIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap opened nothing", opened);
        assertFalse(opened.getComponent() == null);
        return opened;
    }

    /**
     * Posts one receipt as a hand-built multipart body to addListReceipt and returns the ticketId
     * of the first ticket in the reply.
     */
    private String addTicket() throws Exception {
        // nanoTime makes the receipt number differ between calls.
        long n = System.nanoTime();
        // The amount is sent as the string "250", and create_date in seconds (currentTimeMillis /
        // 1000).
        String receipts = "[{\"ticket_info\":[{\"merchant\":{\"id\":11},\"cashier\":{\"id\":101},\"packages\":[{\"type\":1,\"receipts\":["
                + "{\"amount\":\"250\",\"create_date\":" + (System.currentTimeMillis() / 1000) + ",\"receipt_number\":\"P-" + n + "\",\"category\":{\"id\":1,\"name\":\"Fashion\"}}]}]}]}]";
        // The boundary XyZ in the body must match the one in the content type passed below; each
        // part line ends in CRLF, and the closing boundary ends with --.
        String body = "--XyZ\r\nContent-Disposition: form-data; name=\"data\"\r\n\r\n" + receipts + "\r\n--XyZ--\r\n";
        // TestSupport.server() gives the base URL that the API path is appended to, and the user
        // token is read from preferences saved at login.
        return Drive.send("POST", TestSupport.server() + "en/api/receipt/addListReceipt", PrefUtil.getUserToken(app), "multipart/form-data; boundary=XyZ",
                body.getBytes(StandardCharsets.UTF_8)).getJSONObject("data").getJSONArray("tickets").getJSONObject(0).getString("ticketId");
    }

    /**
     * Only write(int) is overridden, so array writes reach it one byte at a time through
     * OutputStream's default methods. Because the method is synchronized, both sinks get each byte
     * before another thread's byte is written.
     */
    private static class TeeStream extends java.io.OutputStream {
        private final OutputStream a, b;

        TeeStream(OutputStream a, OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public synchronized void write(int c) throws java.io.IOException {
            a.write(c);
            b.write(c);
        }
    }
}
