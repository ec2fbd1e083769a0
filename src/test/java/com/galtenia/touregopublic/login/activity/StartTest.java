package com.galtenia.touregopublic.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;

import com.galtenia.TestSupport;
import com.galtenia.database.datahandler.LocalizationHandler;
import com.galtenia.database.datahandler.LocationHandler;
import com.galtenia.database.datahandler.MallHandler;
import com.galtenia.database.datahandler.ReceiptCategoryHandler;
import com.galtenia.host.StartRun;
import com.galtenia.touregopublic.Drive;
import com.galtenia.touregopublic.home.activity.HomeScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts from its launcher and reaches Home with the config tables filled from the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
    }

    @Test
    public void launcherRunsTheStartFlowToHomeWithTheConfigStored() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        OpenAppLoadingActivity splash = Robolectric.buildActivity(OpenAppLoadingActivity.class, launch).setup().get();

        Intent next = StartRun.runUntilStarted(splash, 30);
        assertNotNull(next);
        assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());

        Context context = RuntimeEnvironment.getApplication();
        // the start writes the configuration on its IO thread while the version checks run; malls are written last
        Drive.until("the configuration stored", 10, () -> MallHandler.getInstance(context).getDataCount(null, null) == 2);
        assertEquals(1, LocationHandler.getInstance(context).getNormalLocationList().size());
        assertEquals(2, LocationHandler.getInstance(context).getDepartureLocationList().size());
        assertEquals(4, ReceiptCategoryHandler.getInstance(context).getDataCount(null, null));
        assertEquals(5, LocalizationHandler.getInstance(context).getDataCount(null, null));
        assertEquals(2, MallHandler.getInstance(context).getDataCount(null, null));
    }
}
