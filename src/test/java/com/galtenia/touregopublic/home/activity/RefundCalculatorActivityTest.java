/*
 * Checks the refund calculator's keypad entry and the refund it derives, once from the table the
 * test server serves and once from the bundled table when the server cannot be reached. Amounts
 * are typed by clicking keypad buttons and read back from the display field. The refund field is
 * watched through Drive.await because the table arrives asynchronously.
 */
package com.galtenia.touregopublic.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galtenia.TestSupport;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.Drive;
import com.galtenia.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Job 14: amounts typed on the calculator's keypad give the refund from the refund table. */
@RunWith(RobolectricTestRunner.class)
public class RefundCalculatorActivityTest {

    @After
    public void tearDown() {
        // Runs after every test, matching the Drive.open calls below.
        Drive.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
        // Every screen here opens with the first-time-open flag already false.
        PrefUtil.setFirstTimeOpen(RuntimeEnvironment.getApplication(), false);
    }

    /** Opens the calculator from Home's tile and types 2 5 0. */
    private static RefundCalculatorActivity type250() {
        HomeScreenActivity home = Drive.open(HomeScreenActivity.class);
        home.findViewById(R.id.ll_calculator).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        // Reusing the intent Home started gives the calculator exactly what Home sends it.
        RefundCalculatorActivity calculator = Drive.open(RefundCalculatorActivity.class, opened);
        for (int key : new int[]{R.id.btn_two, R.id.btn_five, R.id.btn_zero}) {
            calculator.findViewById(key).performClick();
        }
        // Here the digits 2, 5 and 0 read as 250.00, shown with two decimals.
        assertEquals("S$ 250.00", ((TextView) calculator.findViewById(R.id.tv_calc)).getText().toString());
        return calculator;
    }

    @Test
    public void theRefundComesFromTheServersTable() throws Exception {
        // The refund is awaited, because the server's table arrives after the calculator has
        // drawn; 250 is at least 200, so the expected refund is 10.
        TextView refund = type250().findViewById(R.id.txt_gst_amt);
        // the server's table gives S$ 10 from S$ 200 on (the bundled one S$ 13 from S$ 250)
        assertTrue(refund.getText().toString(), Drive.await(() -> refund.getText().toString().equals("S$ 10.00"), 10));
    }

    @Test
    public void doubleZeroAfterOneDecimalFillsOnlyTheSecond() throws Exception {
        // Opened directly, without Home, since only the keypad is under test.
        RefundCalculatorActivity calculator = Drive.open(RefundCalculatorActivity.class);
        // After 1 . 5 only the second decimal place is left, so double zero adds a single zero.
        // The display reads 1.50, not 1.500 or 150.
        for (int key : new int[]{R.id.btn_one, R.id.btn_point, R.id.btn_five, R.id.btn_zero_zero}) {
            calculator.findViewById(key).performClick();
        }
        assertEquals("S$ 1.50", ((TextView) calculator.findViewById(R.id.tv_calc)).getText().toString());
    }

    @Test
    public void withoutTheServerTheBundledTableIsUsed() throws Exception {
        // The URL in use is saved first, so the finally block can put it back for the tests that
        // follow.
        String shared = TestSupport.server();
        // Nothing is expected to accept connections on port 1 of the loopback address, so the
        // table download fails.
        System.setProperty("galtenia.server", "http://127.0.0.1:1/");
        try {
            TextView refund = type250().findViewById(R.id.txt_gst_amt);
            // From the bundled table, 250 gives 13.
            assertTrue(refund.getText().toString(), Drive.await(() -> refund.getText().toString().equals("S$ 13.00"), 10));
            // Ten rounds of 100 ms simulated idle and 20 ms real sleep give the failing background
            // request time to post its callback and have it run.
            for (int i = 0; i < 10; i++) { // the failed download leaves it so
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            // Still 13 after that time, so the failure did not clear or replace the bundled
            // result.
            assertEquals("S$ 13.00", refund.getText().toString());
        } finally {
            System.setProperty("galtenia.server", shared);
        }
    }
}
