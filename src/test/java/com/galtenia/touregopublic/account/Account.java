package com.galtenia.touregopublic.account;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galtenia.TestSupport;
import com.galtenia.model.UserModel;
import com.galtenia.touregopublic.Drive;
import com.galtenia.utils.PrefUtil;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** What the account tests share: members made on the server, their sign-in, the codes sent to them (waiting and dialogs: Drive). */
final class Account {
    private Account() {
    }

    /** Lets replies arrive for this long, when nothing on screen tells that they did. */
    static void settle(int millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** A form POST to the server replacement, as the app's FORM requests send; returns the whole reply. */
    static JSONObject api(String path, String token, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2)
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        return Drive.send("POST", TestSupport.server() + "en/api/" + path, token, "application/x-www-form-urlencoded",
                body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The code of the last message the server "sent" to this address or number (its outbox page). */
    static String sentCode(String to) throws Exception {
        try (InputStream in = new URL(TestSupport.server() + "page/outbox").openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8), code = null;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("<li>" + java.util.regex.Pattern.quote(to) + "[^<]*?(\\d{6})</li>").matcher(page);
            while (m.find()) code = m.group(1);
            if (code == null) fail("nothing sent to " + to);
            return code;
        }
    }

    /** A new member on the server (its first login still ahead); the username is returned, the password is "secret1". */
    static String newMember(String prefix) throws Exception {
        String u = prefix + (System.nanoTime() % 100000000L);
        JSONObject r = api("member/createProfile2", null, "username", u, "password", "secret1", "passport_number", u,
                "first_name", "MEI", "last_name", "TAN", "gender", "F", "dob", "1990-05-01", "passport_expiry", "2033-01-01",
                "nationality_iso3", "CHN", "nationality_icao", "CHN", "email", u.toLowerCase() + "@example.com",
                "phone_number", "81234567", "country_code", "65");
        if (r.getInt("code") != 0) fail(r.toString());
        return u;
    }

    /** Logs the member in on the server and stores what LoginActivity's login stores; returns the login's data. */
    static JSONObject signIn(Context context, String username, String password) throws Exception {
        JSONObject r = api("member/login2", null, "username", username, "password", password);
        if (r.getInt("code") != 0) fail(r.toString());
        JSONObject d = r.getJSONObject("data");
        UserModel user = UserModel.parse(d);
        user.setPassportStatus(d.getString("status"));
        user.save(context);
        PrefUtil.setlogId(context, d.getJSONObject("profile").getString("id"));
        PrefUtil.setlUserId(context, d.getJSONObject("profile").getString("user_id"));
        PrefUtil.setUserId(context, user.getId());
        PrefUtil.setUserToken(context, d.getString("user_token"));
        PrefUtil.setIsLogIn(context, true);
        return d;
    }
}
