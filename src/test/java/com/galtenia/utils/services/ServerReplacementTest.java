/*
 * Sends the app's own request objects to the server replacement started in setUp, and reads each
 * outcome from a RecordingFragment's success, error and exception fields. The single test chains
 * registration, a repeated registration, login, a profile fetch, a wrong-password login and a
 * stale-token profile fetch. Each step relies on the server state left by the steps before it.
 */
package com.galtenia.utils.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.galtenia.TestSupport;
import com.galtenia.network.NetworkRequestTest.RecordingFragment;
import com.galtenia.network.restclient.v2.request.AbstractNetworkRequest;
import com.galtenia.network.restclient.v2.request.NetworkMultipartRequest;
import com.galtenia.touregopublic.Drive;
import com.galtenia.utils.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The server replacement as the app's own request classes reach it: registration, login, profile and their errors. */
@RunWith(RobolectricTestRunner.class)
public class ServerReplacementTest {
    private FragmentActivity activity;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Attaches a headless fragment with commitNow so that it is added before the request starts.
     * It then waits through Drive.until until fragment::done holds, so the caller always gets a
     * fragment whose outcome fields are set.
     */
    private RecordingFragment call(AbstractNetworkRequest request) throws InterruptedException {
        RecordingFragment fragment = new RecordingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        fragment.makeNetworkRequest(request);
        Drive.until("a reply", 15, fragment::done);
        return fragment;
    }

    private RecordingFragment login(String username, String password) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("device", "android");
        params.put("version", "1.6.18");
        // The login parameters go to API_LOGIN as a JSON request. The token comes back in the
        // success data under "user_token".
        return call(GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.getApi(APIConstants.API_LOGIN), params));
    }

    private RecordingFragment profile(String token) throws Exception {
        // The token is not one of the parameters. It is stored through PrefUtil.setUserToken
        // before the request is built, so the second profile call replaces the token the first one
        // stored.
        PrefUtil.setUserToken(context, token);
        HashMap<String, Object> params = new HashMap<>();
        params.put("version", "1.6.18");
        return call(GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.getApi(APIConstants.API_GET_USER_PROFILE), params));
    }

    @Test
    public void registrationThenLoginGivesATokenTheProfileAcceptsAndErrorsCarryTheAppsCodes() throws Exception {
        // The nanoTime suffix gives a username that earlier runs against the same server have not
        // used. It matters because registering an existing name fails, as the next call shows; the
        // same value also fills passport_number.
        String username = "K" + System.nanoTime();
        NetworkMultipartRequest register = new NetworkMultipartRequest(APIConstants.getApi(APIConstants.API_CREATE_PROFILE))
                .addParam("username", username).addParam("password", "secret-1").addParam("passport_number", username)
                .addParam("first_name", "Mei").addParam("last_name", "Tan").addParam("dob", "1990-05-01")
                .addParam("email", "mei@example.com").addParam("nationality_iso3", "CHN");
        String registered = call(register).success.getJsonObjectData().getString("user_token");

        // Registering the same username again, even with another password, must fail; only a
        // non-zero error code is checked.
        RecordingFragment taken = call(new NetworkMultipartRequest(APIConstants.getApi(APIConstants.API_CREATE_PROFILE))
                .addParam("username", username).addParam("password", "other"));
        assertNotEquals(0, taken.error.getCode());

        String token = login(username, "secret-1").success.getJsonObjectData().getString("user_token");
        assertEquals(username, profile(token).success.getJsonObjectData().getString("username"));

        RecordingFragment wrong = login(username, "wrong");
        // A wrong password gives error code 1005, and its message reaches the request's exception
        // unchanged.
        assertEquals(1005, wrong.error.getCode());
        assertEquals("Incorrect username or password.", wrong.exception.getMessage());

        // The login replaced the registration's token: it is stale now.
        assertEquals(1002, profile(registered).error.getCode());
    }
}
