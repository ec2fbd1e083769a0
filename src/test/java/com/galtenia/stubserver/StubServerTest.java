/*
 * Starts a new StubServer on a free port before each test and drives it with HttpURLConnection, so
 * each test begins from the seed state. json and multipart build the two body shapes, and both end
 * in call. call opens the /en/api/ path, sets the token header when one is given, and parses the
 * reply as a JSON object. The tests follow state across calls: a member is created, logs in and
 * sends receipts, and a voucher is claimed and redeemed. Each step is repeated to check that the
 * second attempt is refused.
 */
package com.galtenia.stubserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stub server over real HTTP, in the shapes the app sends (JSON, multipart, query string). */
public class StubServerTest {
    private StubServer server;

    @Before
    public void start() throws IOException {
        // Port 0 lets the server take any free port, and url() gives back the address it got.
        server = StubServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void registeredMemberReceiptsBecomeTicketsWithRefund() throws IOException {
        // Alternating field names and values, in the pairs that multipart expects.
        String[] passport = {"first_name", "ANNA", "last_name", "LEE", "username", "K7654321", "dob", "1985-02-03", "passport_expiry", "2030-06-30",
                "passport_number", "K7654321", "nationality_iso3", "KOR", "password", "19850203"};
        assertEquals(0, multipart("member/createProfile2", null, passport).get("code").getAsInt());
        // Sending the same profile again gives 1004, so duplicates are refused.
        assertEquals(1004, multipart("member/createProfile2", null, passport).get("code").getAsInt());
        // A wrong password gives code 1005 instead of a token.
        assertEquals(1005, json("member/login2", null, "{\"username\":\"K7654321\",\"password\":\"wrong\"}").get("code").getAsInt());
        String token = json("member/login2", null, "{\"username\":\"K7654321\",\"password\":\"19850203\"}").getAsJsonObject("data").get("user_token").getAsString();
        // A token the server does not know gives 1002.
        assertEquals(1002, json("etrs/loadRefundWallet", "not-a-token", "{}").get("code").getAsInt());

        // One ticket holding two receipts, 150.50 and 80, whose sum of 230.5 is the ticket amount
        // checked below.
        String receipts = "[{\"ticket_info\":[{\"merchant\":{\"id\":11},\"cashier\":{\"id\":101},\"packages\":[{\"type\":1,\"receipts\":["
                + "{\"amount\":\"150.50\",\"create_date\":1765843200000,\"receipt_number\":\"R-1\",\"category\":{\"id\":1,\"name\":\"Fashion\"}},"
                + "{\"amount\":\"80\",\"create_date\":1765843300000,\"receipt_number\":\"R-2\",\"category\":{\"id\":1,\"name\":\"Fashion\"}}]}]}]}]";
        // The receipts go as a JSON string in the multipart field named data, next to the image
        // part that multipart always adds.
        JsonObject ticket = multipart("receipt/addListReceipt", token, "data", receipts).getAsJsonObject("data").getAsJsonArray("tickets").get(0).getAsJsonObject();
        assertEquals(230.5, ticket.get("amount").getAsDouble(), 0.001);
        assertEquals(19.03, ticket.get("gst_amount").getAsDouble(), 0.001); // 230.5 * 9 / 109
        assertEquals(10, ticket.get("refund_amount").getAsDouble(), 0.001); // seed band from 200
        // Sending the same list again is refused with 1011.
        assertEquals(1011, multipart("receipt/addListReceipt", token, "data", receipts).get("code").getAsInt());
        JsonObject wallet = json("etrs/loadRefundWallet", token, "{}").getAsJsonObject("data");
        // The wallet totals reflect the one accepted ticket: its sale amount, and its refund as
        // the provisional total.
        assertEquals(230.5, wallet.get("totalSale").getAsDouble(), 0.001);
        assertEquals(10, wallet.get("totalProvisional").getAsDouble(), 0.001);
    }

    @Test
    public void voucherIsClaimedAndRedeemedOnce() throws IOException {
        // The parameters travel in the query string with no body, so call sets no Content-Type.
        String q = "?campaign_id=2&merchant_id=12&device_token=dev1";
        assertEquals("Voucher Redemption Successful.", call("POST", "coupon/getRetailerCouponFree" + q, null, null, null).get("message").getAsString());
        // A second claim by the same device for the same campaign gives 1041.
        assertEquals(1041, call("POST", "coupon/getRetailerCouponFree" + q, null, null, null).get("code").getAsInt());
        // The claimed voucher's code is read from the first entry of the detail call's data array.
        String code = call("POST", "merchant/getCouponDetail?campaign_id=2&device_token=dev1", null, null, null)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("encryted_coupon_code").getAsString();
        String redeem = "coupon/redeemVoucherWOScan?encrypted_coupon_code=" + code + "&device_token=dev1";
        assertEquals("Voucher Redemption Successful.", call("GET", redeem, null, null, null).get("message").getAsString());
        // Redeeming the same code a second time gives 1042.
        assertEquals(1042, call("GET", redeem, null, null, null).get("code").getAsInt());
    }

    private JsonObject json(String path, String token, String body) throws IOException {
        return call("POST", path, token, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject multipart(String path, String token, String... fields) throws IOException {
        StringBuilder b = new StringBuilder();
        // Fields are read in pairs, so an odd count would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2)
            b.append("--XyZ\r\nContent-Disposition: form-data; name=\"").append(fields[i]).append("\"\r\n\r\n").append(fields[i + 1]).append("\r\n");
        // Every multipart body also carries one image part named images[0] and ends with the
        // closing --XyZ-- boundary.
        b.append("--XyZ\r\nContent-Disposition: form-data; name=\"images[0]\"; filename=\"r.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n\u00ff\u00d8jpeg\r\n--XyZ--\r\n");
        return call("POST", path, token, "multipart/form-data; boundary=XyZ", b.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    private JsonObject call(String method, String path, String token, String type, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "en/api/" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("USER-TOKEN", token);
        // Only calls with a body switch on output and set Content-Type, and calls without one send
        // neither.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        // getInputStream throws IOException on an HTTP error status, so these tests depend on the
        // stub reporting failures as codes in a successful reply.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The reply is collected byte by byte and decoded as UTF-8 only at the end, so
            // multi-byte characters are not split.
            for (int n; (n = in.read()) >= 0; ) bytes.write(n);
            return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
        }
    }
}
