package com.galtenia.touregopublic.home.activity;

import android.content.Context;

import com.galtenia.model.UserModel;
import com.galtenia.touregopublic.Drive;
import com.galtenia.utils.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

/** A member of the server replacement for the home jobs' tests: registered, shopping, and signed in on the app. */
public final class Tourist {
    public final JSONObject login;

    private Tourist(JSONObject login) {
        this.login = login;
    }

    /** Registers a new member (unique passport number) whose passport expires on the given day (yyyy-MM-dd). */
    public static Tourist register(String passportExpiry) throws Exception {
        String passport = "T" + UUID.randomUUID().toString().replaceAll("\\D", "").substring(0, 7);
        JSONObject p = new JSONObject().put("username", passport).put("password", "19910203").put("passport_number", passport)
                .put("first_name", "ANNA").put("last_name", "TESTER").put("gender", "F").put("dob", "1991-02-03")
                .put("passport_expiry", passportExpiry).put("nationality_iso3", "DEU").put("nationality_icao", "D")
                .put("email", passport.toLowerCase() + "@example.com").put("country_code", "49");
        return new Tourist(Drive.ok("member/createProfile2", Drive.call("member/createProfile2", null, p)).optJSONObject("data"));
    }

    public String token() throws Exception {
        return login.getString("user_token");
    }

    /** A receipt of merchant 11 (Orchard Fashion), as the app's new-purchase job uploads it. */
    public void buy(String receiptNumber, double amount) throws Exception {
        JSONObject receipt = new JSONObject().put("receipt_number", receiptNumber).put("amount", amount);
        JSONObject info = new JSONObject().put("merchant", new JSONObject().put("id", 11))
                .put("packages", new JSONArray().put(new JSONObject().put("type", 1).put("receipts", new JSONArray().put(receipt))));
        Drive.ok("receipt/addListReceipt", Drive.call("receipt/addListReceipt", token(), new JSONObject().put("data",
                new JSONArray().put(new JSONObject().put("ticket_info", new JSONArray().put(info))).toString())));
    }

    /** Stores what LoginActivity stores after a successful login. */
    public void signIn(Context context) throws Exception {
        UserModel user = UserModel.parse(login);
        user.setPassportStatus(login.getString("status"));
        user.save(context);
        PrefUtil.setUserId(context, user.getId());
        PrefUtil.setUserToken(context, token());
        PrefUtil.setIsLogIn(context, true);
    }
}
