/*
 * Holds the whole imitated backend in memory as Gson objects on one instance: members, tickets,
 * coupons, uploads, codes and tokens live in its lists and maps and are gone once the instance is
 * dropped, and member, ticket, receipt, card, file and coupon ids come from the one nextId
 * counter. Requests enter through call, which holds the instance lock, folds the two
 * category-article paths into one route each with the last segment passed on as the _category
 * parameter, and throws Fail 404 for a path with no handler. Handlers refuse a request by throwing
 * Fail with a numeric code and a message. Seeded members go through the same register as the
 * registration routes, so the seed must give each one a username and a password and repeat no
 * username. Fields whose key starts with "_" stay on the server, because view, which members,
 * tickets and shopping items pass through before they are sent, drops them.
 */
package com.galtenia.stubserver;

import com.galtenia.stubserver.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;

/** The backend's state and rules, one handler per path of endpoints.md (path after "api/"). */
public final class Backend {
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface H {
        JsonElement on(Req r);
    }

    static final String REDEEMED = "Voucher Redemption Successful.";
    private final JsonObject seed;
    private final Map<String, H> routes = new HashMap<>();
    private final List<JsonObject> members = new ArrayList<>(), tickets = new ArrayList<>(), coupons = new ArrayList<>();
    private final List<JsonObject> visits = new ArrayList<>(), detections = new ArrayList<>(), feedback = new ArrayList<>(), downloads = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Object[]> files = new HashMap<>();
    private final List<String> outbox = new ArrayList<>();
    private final Random random = new Random();
    private int nextId = 1;

    Backend(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("members")) {
            Req r = new Req();
            r.base = "";
            for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) r.p.add(kv.getKey(), kv.getValue());
            register(r);
        }
        routes();
    }

    synchronized JsonElement call(Req r) {
        String path = r.path;
        if (path.startsWith("articlecategory/categories3/") || path.startsWith("articlecategory/categories2/")) {
            r.p.addProperty("_category", path.substring(path.lastIndexOf('/') + 1));
            path = path.substring(0, path.lastIndexOf('/') + 1);
        }
        H h = routes.get(path);
        if (h == null) throw new Fail(404, "Unknown endpoint api/" + r.path);
        return h.on(r);
    }

    /** Messages the server "sent" (SMS and e-mail verification codes), newest last. */
    public synchronized List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    /** Uploaded files, and for the seed's "files/seed-*.png" a plain placeholder picture. */
    synchronized Object[] file(String id) {
        if (!files.containsKey(id) && id.matches("seed-[\\w-]+\\.png")) {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(320, 180, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new java.awt.Color(0x3d6fb6 ^ id.hashCode() & 0x3f3f3f));
            g.fillRect(0, 0, 320, 180);
            g.dispose();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            try {
                javax.imageio.ImageIO.write(img, "png", out);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            files.put(id, new Object[]{out.toByteArray(), "image/png"});
        }
        return files.get(id);
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // §1 start, §2 home
        routes.put("system/configs", r -> {
            forceUpdate(r);
            JsonObject d = new JsonObject();
            d.addProperty("error", false);
            d.add("locations", places(1));
            d.add("departurelocations", places(2));
            d.addProperty("tax", seed.get("tax").getAsDouble());
            for (String k : new String[]{"receiptCategories", "galteniaCategories", "feedbackCategory"}) d.add(k, stamped(seed.getAsJsonArray(k)));
            d.add("localizations", seed.get("localizations"));
            JsonArray malls = new JsonArray();
            for (JsonElement m : seed.getAsJsonArray("malls"))
                malls.add(pick(m.getAsJsonObject(), "id", "name", "latitude", "longitude", "address"));
            d.add("malls", stamped(malls));
            return d;
        });
        routes.put("system/public_versions", r -> version(r));
        routes.put("system/public_force_versions", r -> version(r));
        routes.put("member/authTourist", r -> {
            forceUpdate(r);
            return view(me(r));
        });
        routes.put("member/compareUserEmailAddresses", r -> {
            JsonObject m = me(r), d = new JsonObject();
            d.addProperty("tourist_verified_email", str(m, "_verified_email"));
            d.addProperty("tourist_unverified_email", str(m, "_unverified_email"));
            d.addProperty("tourist_last_email_verified", str(m, "_unverified_email").isEmpty());
            return d;
        });
        routes.put("malltracking/getallmalls", r -> {
            JsonArray malls = new JsonArray();
            for (JsonElement m : seed.getAsJsonArray("malls"))
                malls.add(pick(m.getAsJsonObject(), "id", "name", "latitude", "longitude", "radius", "status"));
            return obj("malls", malls);
        });
        routes.put("member/storeDownloadDevice", r -> {
            JsonObject m = meOpt(r), d = pick(r.p, "device_type", "mobile_id", "first_time");
            if (m != null) d.addProperty("user_id", id(m));
            downloads.add(d);
            r.root.addProperty("error", false);
            return new JsonObject();
        });
        routes.put("etrs/loadRefundWallet", r -> wallet(me(r)));
        routes.put("etrs/getListEtrsTicket", r -> ticketList(r, false));
        routes.put("etrs/getListEtrsTicket3", r -> ticketList(r, true));
        routes.put("member/uPlanMCOVoucherRequest", r -> {
            JsonObject m = me(r), d = new JsonObject();
            boolean claimed = false;
            for (JsonObject t : mine(m)) claimed |= status(t) == 6 || status(t) == 4;
            d.addProperty("message", claimed ? "VALID" : "A U-Plan voucher needs a completed Mobile Check-Out refund.");
            d.addProperty("url", claimed ? r.base + r.lang + "/page/uplan" : "");
            d.addProperty("postdata", claimed ? "member_id=" + id(m) + "&ref=" + str(m, "ref_code") : "");
            return d;
        });
        routes.put("system/getButtonStatus", r -> obj("show_new_button", member(me(r), "_buttons").has(r.s("type")) ? 0 : 1));
        routes.put("user/updButtonStatus", r -> {
            member(me(r), "_buttons").addProperty(r.s("type"), now());
            return obj("success", true);
        });
        routes.put("outlet/searchOutlet", r -> searchOutlets(r));
        routes.put("outlet/allOutlet", r -> searchOutlets(r));
        routes.put("system/getSplashScreens", r -> seed.get("splash"));
        routes.put("merchant/campaign/getCampaignListTourist", r -> {
            JsonObject m = meOpt(r);
            JsonArray out = new JsonArray();
            for (JsonObject c : campaigns())
                if (r.s("campaign_type").isEmpty() || str(c, "campaign_type").equals(r.s("campaign_type"))) {
                    JsonObject v = pick(c, "id", "description", "name", "ref_code", "campaign_type", "status", "content", "share_link", "files", "value", "friend_signup", "friend_refund_claim");
                    if (m != null && str(c, "campaign_type").equals("15")) v.addProperty("ref_code", str(m, "ref_code"));
                    out.add(v);
                }
            return obj("campaigns", out);
        });
        routes.put("etrs/changeEtrsTicket", r -> issueTickets(r));
        // §3
        routes.put("system/getRefundTable", r -> {
            r.root.addProperty("error", false);
            return seed.get("refundTable");
        });
        // §4 registration, §5 login
        routes.put("member/checkUsername2", r -> {
            // the number is free for the member who holds it (a renewed passport is scanned in again)
            JsonObject holder = byName(r.s("username"));
            if (holder != null && holder != meOpt(r)) throw new Fail(1004, "This passport number is already registered.");
            return new JsonObject();
        });
        routes.put("member/createProfile2", r -> login(register(r), r));
        routes.put("member/register", r -> login(register(r), r));
        routes.put("member/registerDeviceToken", r -> {
            member(me(r), "_devices").addProperty(r.s("device_token"), r.s("device_type"));
            return new JsonObject();
        });
        routes.put("referral/validateReferralBothV2", r -> referral(r, true));
        routes.put("referral/validateReferral", r -> referral(r, false));
        routes.put("member/validateRefCode", r -> {
            referrer(r.s("referral_code"), null);
            return new JsonObject();
        });
        routes.put("member/login2", r -> {
            JsonObject m = byName(r.s("username"));
            if (m == null || !str(m, "_password").equals(r.s("password"))) throw new Fail(1005, "Incorrect username or password.");
            if (!r.s("device_token").isEmpty()) member(m, "_devices").addProperty(r.s("device_token"), r.s("device"));
            JsonObject d = login(m, r);
            m.addProperty("first_login", false);
            return d;
        });
        routes.put("shopping/getMyShoppingList", r -> shoppingList(r));
        routes.put("member/forgotPassword2", r -> {
            JsonObject m = account(r);
            return obj("email", mask(str(m, "email"), 2), "phone_number", mask(str(m, "country_code") + str(profile(m), "mobile"), 3));
        });
        routes.put("member/verifyForgotPassword2", r -> {
            JsonObject m = byName(r.s("username"));
            String email = r.s("email"), phone = r.s("phone_number").replace("+", "");
            if (m == null || !(!email.isEmpty() && email.equalsIgnoreCase(str(m, "email"))
                    || !phone.isEmpty() && phone.equals(str(m, "country_code") + str(profile(m), "mobile"))))
                throw new Fail(1006, "The contact does not match this account.");
            send("reset:" + str(m, "username"), (email.isEmpty() ? "+" + phone : email) + " code ");
            return new JsonObject();
        });
        routes.put("member/resetPassword2", r -> {
            JsonObject m = byName(r.s("username"));
            if (m == null) throw new Fail(1006, "Account not found.");
            check("reset:" + str(m, "username"), r.s("verify_code"));
            if (r.s("password").length() < 6) throw new Fail(1007, "The password needs at least 6 characters.");
            m.addProperty("_password", r.s("password"));
            tokens.values().removeIf(v -> v == id(m));
            r.message = "Your password has been reset.";
            return new JsonObject();
        });
        routes.put("member/logout", r -> {
            me(r);
            tokens.remove(r.token);
            return new JsonObject();
        });
        // §6 profile
        routes.put("user/getCreditcardList", r -> obj("result", member(me(r), "_cards").has("list") ? member(me(r), "_cards").get("list") : new JsonArray()));
        routes.put("user/putCreditcard", r -> {
            JsonObject m = me(r);
            String n = r.s("payment_card_number").replaceAll("\\D", "");
            luhn(n);
            JsonArray list = member(m, "_cards").has("list") ? member(m, "_cards").getAsJsonArray("list") : new JsonArray();
            JsonObject c = obj("payment_card_id", String.valueOf(nextId++), "card_number_masked", mask(n, 4), "card_number_decrypted", n, "card_issuer", r.s("payment_card_issuer"));
            list.add(c);
            member(m, "_cards").add("list", list);
            return c;
        });
        routes.put("user/deleteCreditcard", r -> {
            JsonObject cards = member(me(r), "_cards");
            JsonArray list = cards.has("list") ? cards.getAsJsonArray("list") : new JsonArray();
            for (int i = 0; i < list.size(); i++)
                if (str(list.get(i).getAsJsonObject(), "payment_card_id").equals(r.s("payment_card_id"))) {
                    list.remove(i);
                    return new JsonObject();
                }
            throw new Fail(1013, "Card not found.");
        });
        routes.put("member/validatePaymentCardNumber", r -> {
            luhn(r.s("payment_card_number").replaceAll("\\D", ""));
            return new JsonObject();
        });
        routes.put("member/editProfile2", r -> {
            JsonObject m = me(r), pr = profile(m);
            boolean changed = false;
            String email = r.s("email").trim();
            if (!email.isEmpty() && !email.equalsIgnoreCase(str(m, "_verified_email"))) {
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(1008, "Please enter a valid e-mail address.");
                m.addProperty("_unverified_email", email);
                send("email:" + email, email + " " + r.base + "page/verify-email?email=" + email + "&code=");
                changed = true;
            }
            for (String k : new String[]{"mobile", "country_code", "chinese_name"}) if (r.p.has(k)) pr.addProperty(k, r.s(k));
            if (r.p.has("country_code")) m.addProperty("country_code", r.s("country_code"));
            if (r.files.containsKey("avatar")) addFile(m, r, "avatar", "Avatar");
            JsonObject d = view(m);
            d.addProperty("email_change", changed);
            return d;
        });
        routes.put("system/getOTPConfig", r -> seed.get("otp"));
        routes.put("member/pushSms", r -> {
            String phone = r.s("phone_number").replace("+", "").trim();
            if (!phone.matches("\\d{6,15}")) throw new Fail(1009, "Please enter a valid phone number.");
            send("sms:" + phone, "+" + phone + " code ");
            return new JsonObject();
        });
        routes.put("member/confirmSms", r -> {
            check("sms:" + r.s("phone_number").replace("+", "").trim(), r.s("verify_code"));
            return new JsonObject();
        });
        routes.put("member/changePassword2", r -> {
            JsonObject m = me(r);
            if (!str(m, "_password").equals(r.s("old_password"))) throw new Fail(1005, "The current password is wrong.");
            if (r.s("new_password").length() < 6) throw new Fail(1007, "The password needs at least 6 characters.");
            m.addProperty("_password", r.s("new_password"));
            m.addProperty("first_update", false);
            return obj("user_token", newToken(m));
        });
        routes.put("member/changeUsername", r -> {
            JsonObject m = me(r), other = byName(r.s("username"));
            if (!str(m, "_password").equals(r.s("old_password"))) throw new Fail(1005, "The current password is wrong.");
            if (r.s("username").trim().isEmpty() || other != null && other != m) throw new Fail(1004, "This username is already taken.");
            m.addProperty("username", r.s("username").trim());
            if (!r.s("new_password").isEmpty()) m.addProperty("_password", r.s("new_password"));
            m.addProperty("first_update", false);
            return obj("user_token", newToken(m));
        });
        routes.put("member/updatePassport", r -> {
            JsonObject m = me(r);
            passport(m, r);
            if (r.files.containsKey("passport_image")) addFile(m, r, "passport_image", "Passport");
            return obj("passport_updated_message", "Your passport details have been updated.");
        });
        routes.put("member/overwritePassportExpiry", r -> {
            JsonObject m = me(r);
            // the MCO screen sends the stored member's unique id, which is the member's server id
            if (!r.s("unique_id").equals(str(profile(m), "unique_id")) && !r.s("unique_id").equals(String.valueOf(id(m))))
                throw new Fail(1014, "The passport does not match this account.");
            long expiry = date(r.s("passport_expiry"));
            if (expiry <= now()) throw new Fail(1031, "The passport has expired.");
            profile(m).addProperty("passport_expiry", expiry);
            m.addProperty("status", "activate");
            return new JsonObject();
        });
        routes.put("user/updNotiNearbyShop", r -> flag(r, "getnoti_nearbyshop"));
        routes.put("user/updNotiPromoAndVoucher", r -> flag(r, "getnoti_promoandvoucher"));
        routes.put("member/pushNotification", r -> flag(r, "push_notification"));
        routes.put("member/changeLanguage", r -> {
            me(r).addProperty("_language", r.s("language"));
            return new JsonObject();
        });
        // §7 receipts
        routes.put("receipt/addListReceipt", r -> addReceipts(r));
        routes.put("receipt/editReceipt", r -> {
            JsonObject m = me(r);
            for (JsonObject t : mine(m))
                for (JsonObject rc : receipts(t))
                    if (str(rc, "receiptNumber").equals(r.s("receiptNumber"))) {
                        if (status(t) != 1) throw new Fail(1016, "The ticket of this receipt has already been issued.");
                        rc.add("listimages", images(r, m));
                        t.addProperty("lastUpdate", now());
                        return rc.deepCopy();
                    }
            throw new Fail(1015, "Receipt not found.");
        });
        // §8 MCO
        routes.put("member/checkUserForMCOValidity", r -> {
            JsonObject m = me(r);
            // an expired passport is fixed later in the check-out (overwritePassportExpiry); stamping refuses it
            if (mco(m).size() == 0) throw new Fail(1030, "You have no issued eTRS ticket to claim.");
            return new JsonObject();
        });
        routes.put("member/checkUserForMCOLocation", r -> {
            me(r);
            String zone = "";
            for (String z : new String[]{"airside", "landside"})
                for (JsonElement prefix : seed.getAsJsonObject("mco").getAsJsonArray(z))
                    if (r.s("ip").startsWith(prefix.getAsString())) zone = z;
            JsonObject res = obj("is_in_GST", zone.isEmpty() ? "false" : "true", "zone", zone.isEmpty() ? "" : zone.equals("airside") ? "Airside" : "Landside", "ip", r.s("ip"));
            return obj("response", res.toString());
        });
        // Unlike Jumio's Netverify, which checks the document and face it is sent, this stores
        // SUCCESS at once when both the frontsideImage and faceImage parts start with the JPEG
        // marker bytes FF D8 and are longer than three bytes, and FAILED otherwise;
        // jumioRetrieveCallback then reads that flag back, or NOT_STARTED before any upload.
        routes.put("member/jumioPerformNetverify", r -> {
            JsonObject m = me(r);
            byte[] doc = r.files.get("frontsideImage"), face = r.files.get("faceImage");
            m.addProperty("_jumio", jpeg(doc) && jpeg(face) ? "SUCCESS" : "FAILED");
            return new JsonObject();
        });
        routes.put("member/jumioRetrieveCallback", r -> obj("status", me(r).has("_jumio") ? str(me(r), "_jumio") : "NOT_STARTED"));
        routes.put("member/putTravelerLocalesForMCO", r -> {
            me(r).addProperty("_mco_language", r.s("language"));
            return new JsonObject();
        });
        routes.put("etrs/searchEtrsTicketForMCO", r -> obj("message", mcoSearch(me(r))));
        // Unlike Alipay, which checks an account against its own records, this accepts any logon
        // id shaped like an e-mail address or an optional + with 8 to 15 digits, and makes up the
        // user id as 2088 followed by the id's hash padded to 12 digits;
        // alipayAccountConfirmationForMCO then only compares outOrderNo and alipayUserId with this
        // stored result.
        routes.put("user/alipayAccountForMCO", r -> {
            JsonObject m = me(r);
            String id = r.s("logon_id").trim();
            if (!id.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+|\\+?\\d{8,15}")) throw new Fail(1001, "This Alipay account could not be verified.");
            JsonObject a = obj("result", "SUCCESS", "message", "Account verified", "outOrderNo", "AO" + now(), "alipayUserId", "2088" + String.format("%012d", Math.abs((long) id.hashCode())),
                    "alipayUserIdName", str(profile(m), "last_name") + " " + str(profile(m), "first_name"), "alipayUserLoginId", mask(id, 3));
            m.add("_alipay", a);
            return obj("result", obj("message", a));
        });
        routes.put("user/alipayAccountConfirmationForMCO", r -> {
            JsonObject m = me(r);
            JsonElement a = m.get("_alipay");
            if (a == null || !str(a.getAsJsonObject(), "outOrderNo").equals(r.s("outOrderNo")) || !str(a.getAsJsonObject(), "alipayUserId").equals(r.s("alipayUserId")))
                throw new Fail(1001, "This Alipay account has not been verified.");
            String ref = "AR" + now();
            a.getAsJsonObject().addProperty("alipayReferenceId", ref);
            return obj("result", obj("message", obj("result", "SUCCESS", "message", "Alipay account confirmed", "alipayReferenceId", ref)));
        });
        routes.put("etrs/stampForMCO", r -> stamp(r));
        routes.put("system/survey", r -> {
            me(r);
            return obj("url", r.base + r.lang + "/page/survey");
        });
        // §9 vouchers
        routes.put("merchant/campaign/getCampaignListTouristVer2", r -> {
            // the catalogue and an outlet's banners are public; a known holder sees its coupons' status
            String owner = meOpt(r) != null || !r.s("device_token").isEmpty() ? owner(r) : "";
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : campaigns())
                if ((r.s("category_id").isEmpty() || r.s("category_id").equals(str(c, "category_id")) || r.s("category_id").equals("0"))
                        && (r.s("merchant_id").isEmpty() || r.s("merchant_id").equals(str(c, "merchant_id")))) {
                    JsonObject v = pick(c, "id", "name", "redeemable_at", "coupon_group_id", "external_link", "sticky_on_top", "created_at", "files");
                    if (str(c, "external_link").startsWith("page/")) v.addProperty("external_link", r.base + r.lang + "/" + str(c, "external_link")); // a page of this server
                    JsonObject mine = coupon(c, owner);
                    v.addProperty("coupon_status", mine != null ? str(mine, "status") : left(c) > 0 ? "" : "fully_redeemed");
                    list.add(v);
                }
            return obj("campaigns", page(list, r));
        });
        routes.put("merchant/getCoupon", r -> {
            String owner = owner(r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject cp : coupons)
                if (str(cp, "_owner").equals(owner)) {
                    JsonObject c = campaign(str(cp, "campaign_id"));
                    if (!r.s("redeemable_at").isEmpty() && !r.s("redeemable_at").equals(str(c, "redeemable_at"))) continue;
                    JsonObject v = pick(c, "id", "name", "description", "content", "start_at", "end_at", "code_type", "redeemable_at", "sticky_on_top", "files");
                    v.add("coupon", couponView(cp, c));
                    list.add(v);
                }
            if (r.s("sort_type").equals("az")) list.sort((a, b) -> str(a, "name").compareToIgnoreCase(str(b, "name")));
            if (r.s("sort_type").equals("ontop")) list.sort((a, b) -> str(b, "sticky_on_top").compareTo(str(a, "sticky_on_top")));
            JsonArray out = new JsonArray();
            list.forEach(out::add);
            return out;
        });
        routes.put("merchant/getCouponDetail", r -> {
            JsonObject c = campaign(r.s("campaign_id"));
            if (c == null) throw new Fail(1040, "Voucher not found.");
            JsonObject cp = coupon(c, owner(r)), v = pick(c, "content", "redemption_instruction", "coupon_how_to_use", "coupon_terms_and_conditions", "redeem_type", "merchant_id", "redeemable_at", "files", "translations");
            v.addProperty("coupon_title", str(c, "name"));
            v.addProperty("coupon_description", str(c, "description"));
            v.addProperty("coupon_end_at", String.valueOf(date(str(c, "end_at")) / 1000));
            v.addProperty("coupon_dynamic_end_at", "0");
            v.addProperty("coupon_status", cp == null ? (left(c) > 0 ? "available" : "fully_redeemed") : str(cp, "status"));
            v.addProperty("coupon_redeemed", cp == null ? "0" : "1");
            v.addProperty("coupon_barcode", cp == null ? "" : str(cp, "code"));
            v.addProperty("encryted_coupon_code", cp == null ? "" : str(cp, "_encrypted"));
            v.addProperty("raw_coupon_code", cp == null ? "" : str(cp, "code"));
            v.addProperty("redeem_type", str(c, "redeem_type").equals("2") ? "retailer" : "tourist");
            JsonArray out = new JsonArray();
            out.add(v);
            return out;
        });
        routes.put("coupon/getRetailerCouponFree", r -> {
            JsonObject c = campaign(r.s("campaign_id"));
            if (c == null || !r.s("merchant_id").isEmpty() && !r.s("merchant_id").equals(str(c, "merchant_id"))) throw new Fail(1040, "Voucher not found.");
            claim(c, owner(r));
            r.message = REDEEMED;
            return new JsonObject();
        });
        routes.put("coupon/redeemVoucherWOScan", r -> {
            String owner = owner(r);
            for (JsonObject cp : coupons)
                if (str(cp, "_encrypted").equals(r.s("encrypted_coupon_code")) && str(cp, "_owner").equals(owner)) {
                    if (!str(cp, "status").equals("claimed")) throw new Fail(1042, "This voucher has already been used.");
                    cp.addProperty("status", "used");
                    cp.addProperty("_redeemed_at", now());
                    r.message = REDEEMED;
                    return new JsonObject();
                }
            throw new Fail(1040, "Voucher not found.");
        });
        // §10 outlets, guide, help
        routes.put("articlecategory/categories3/", r -> categoryArticles(r));
        routes.put("articlecategory/categories2/", r -> categoryArticles(r));
        routes.put("article/searchArticle2", r -> changes(searchArticles(r)));
        routes.put("article/searchArticle", r -> searchArticles(r));
        routes.put("article/searchHome", r -> searchArticles(r));
        routes.put("article/getArticleById", r -> {
            for (JsonElement a : seed.getAsJsonArray("articles"))
                if (str(a.getAsJsonObject(), "id").equals(r.s("id"))) return article(a.getAsJsonObject(), r);
            throw new Fail(1017, "Article not found.");
        });
        routes.put("system/faq", r -> obj("url", r.base + r.lang + "/page/faq"));
        routes.put("user/myFeedback", r -> feedback(r, "first_name", "last_name", "email_address", "content"));
        routes.put("feedback/addFeedback", r -> feedback(r, "name", "contact_number", "email", "category_id", "content", "response_required"));
        routes.put("category/getByCategoryBrand", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement b : seed.getAsJsonArray("brands"))
                if (r.s("category_id").isEmpty() || str(b.getAsJsonObject(), "category_id").equals(r.s("category_id"))) out.add(b);
            return obj("brand_list", out);
        });
        routes.put("outlet/getListRecommendShop", r -> {
            me(r);
            JsonArray out = new JsonArray();
            for (JsonObject o : outlets(r.lang))
                if (str(o, "category_id").equals(r.s("category_id")) && (r.s("brand_id").isEmpty() || o.getAsJsonArray("brand_ids").contains(new JsonPrimitive(Integer.parseInt(r.s("brand_id"))))))
                    out.add(o);
            return out;
        });
        // §11 sync, §12 push/partner
        routes.put("shopping/addMyShoppingList", r -> addShopping(r));
        routes.put("malltracking/createDetectionList", r -> {
            JsonElement data = r.json("data");
            if (data == null || !data.isJsonArray()) throw new Fail(1003, "data must be a JSON array.");
            for (JsonElement v : data.getAsJsonArray()) {
                JsonObject o = v.getAsJsonObject();
                if (mall(str(o, "mall_id")) == null) throw new Fail(1018, "Unknown mall " + str(o, "mall_id"));
                if (o.get("end").getAsLong() < o.get("start").getAsLong()) throw new Fail(1003, "A visit ends before it starts.");
            }
            for (JsonElement v : data.getAsJsonArray()) visits.add(v.getAsJsonObject());
            return obj("stored", data.getAsJsonArray().size());
        });
        routes.put("tracking/createDetectionList", r -> {
            JsonElement data = r.json("data");
            if (data == null || !data.isJsonArray()) throw new Fail(1003, "data must be a JSON array.");
            for (JsonElement v : data.getAsJsonArray()) detections.add(v.getAsJsonObject());
            return obj("stored", data.getAsJsonArray().size());
        });
        routes.put("beacon/getAllBeacons", r -> {
            long since = (long) r.d("syncDate");
            JsonArray b = new JsonArray(), m = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("beacons")) if (e.getAsJsonObject().get("updated_date").getAsLong() > since) b.add(e);
            for (JsonElement e : seed.getAsJsonArray("beaconMessages")) if (e.getAsJsonObject().get("updated_date").getAsLong() > since) m.add(e);
            return obj("beacons", b, "messages", m);
        });
        routes.put("etrs/getDetailEtrsTicket", r -> ticketView(ticket(me(r), r.s("etrs_id"))));
        routes.put("partner/updateMemberPartner", r -> {
            JsonObject m = me(r);
            if (!seed.getAsJsonArray("partners").contains(new JsonPrimitive(r.s("app_id")))) throw new Fail(1050, "Unknown partner app.");
            if (r.s("member_token").isEmpty()) throw new Fail(1003, "member_token is required.");
            member(m, "_partners").addProperty(r.s("app_id"), r.s("member_token"));
            return new JsonObject();
        });
        routes.put("etrs/loadRefundStatement", r -> {
            JsonObject m = me(r);
            JsonArray list = new JsonArray();
            for (JsonObject t : mine(m))
                list.add(pick(t, "id", "ticketId", "DOC_ID", "status", "amount", "refund_amount", "gst_amount", "refund_fee", "type_of_refund", "credit_card_number", "created_at", "processed_ticket_time", "refunded_ticket_time"));
            JsonObject d = wallet(m);
            d.add("statements", list);
            return d;
        });
        routes.put("etrs/getListEtrsSummaryForTourist", r -> {
            Map<Integer, JsonObject> by = new java.util.TreeMap<>();
            for (JsonObject t : mine(me(r))) {
                JsonObject s = by.computeIfAbsent(status(t), k -> obj("status", k, "count", 0, "amount", 0.0, "refund_amount", 0.0));
                s.addProperty("count", s.get("count").getAsInt() + 1);
                s.addProperty("amount", round(s.get("amount").getAsDouble() + t.get("amount").getAsDouble()));
                s.addProperty("refund_amount", round(s.get("refund_amount").getAsDouble() + t.get("refund_amount").getAsDouble()));
            }
            JsonArray out = new JsonArray();
            by.values().forEach(out::add);
            return out;
        });
    }

    // ---------------------------------------------------------------- members

    private JsonObject register(Req r) {
        String u = r.s("username").trim();
        if (u.isEmpty() || r.s("password").isEmpty()) throw new Fail(1003, "Username and password are required.");
        if (byName(u) != null) throw new Fail(1004, "This passport number is already registered.");
        JsonObject m = new JsonObject(), pr = new JsonObject();
        int id = nextId++;
        m.addProperty("id", id);
        m.addProperty("username", u);
        m.addProperty("_password", r.s("password"));
        m.addProperty("first_login", true);
        m.addProperty("first_update", true);
        m.addProperty("ref_code", String.format("GT%05d", id));
        m.addProperty("friend_signup", "0");
        m.addProperty("friend_refund_claim", "0");
        m.addProperty("email", r.s("email"));
        m.addProperty("_verified_email", r.s("email"));
        m.addProperty("country_code", r.s("country_code"));
        m.addProperty("getnoti_nearbyshop", "1");
        m.addProperty("getnoti_promoandvoucher", "1");
        pr.addProperty("id", id);
        pr.addProperty("user_id", id);
        pr.addProperty("nickname", u);
        pr.addProperty("mobile", r.s(r.p.has("mobile") ? "mobile" : "phone_number"));
        pr.addProperty("country_code", r.s("country_code"));
        pr.add("files", new JsonArray());
        m.add("profile", pr);
        passport(m, r);
        if (r.files.containsKey("passport_image")) addFile(m, r, "passport_image", "Passport");
        members.add(m);
        return m;
    }

    private void passport(JsonObject m, Req r) {
        JsonObject pr = profile(m);
        for (String k : new String[]{"first_name", "last_name", "chinese_name", "gender", "passport_number", "nationality_iso3", "nationality_icao", "unique_id"})
            if (r.p.has(k)) pr.addProperty(k, r.s(k));
        if (r.p.has("dob")) pr.addProperty("dob", date(r.s("dob")));
        if (r.p.has("passport_expiry")) pr.addProperty("passport_expiry", date(r.s("passport_expiry")));
        if (!pr.has("unique_id") || str(pr, "unique_id").isEmpty()) pr.addProperty("unique_id", str(pr, "nationality_iso3") + "-" + str(pr, "passport_number"));
        m.addProperty("status", expired(m) ? "passport_expired" : "activate");
    }

    private boolean expired(JsonObject m) {
        JsonElement e = profile(m).get("passport_expiry");
        return e == null || e.getAsLong() <= now();
    }

    private JsonObject login(JsonObject m, Req r) {
        JsonObject d = view(m);
        d.addProperty("user_token", newToken(m));
        return d;
    }

    private String newToken(JsonObject m) {
        tokens.values().removeIf(v -> v == id(m));
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, id(m));
        return t;
    }

    private JsonObject me(Req r) {
        JsonObject m = meOpt(r);
        if (m == null) throw new Fail(1002, "Your session has expired. Please log in again.");
        return m;
    }

    private JsonObject meOpt(Req r) {
        Integer id = r.token == null ? null : tokens.get(r.token);
        if (id != null) for (JsonObject m : members) if (id(m) == id) return m;
        return null;
    }

    private JsonObject byName(String u) {
        for (JsonObject m : members) if (str(m, "username").equalsIgnoreCase(u.trim())) return m;
        return null;
    }

    private JsonObject account(Req r) {
        for (JsonObject m : members)
            if (!r.s("username").isEmpty() && str(m, "username").equalsIgnoreCase(r.s("username"))
                    || !r.s("email").isEmpty() && str(m, "email").equalsIgnoreCase(r.s("email"))
                    || !r.s("phone_number").isEmpty() && (str(m, "country_code") + str(profile(m), "mobile")).equals(r.s("phone_number").replace("+", "")))
                return m;
        throw new Fail(1006, "No account was found for these details.");
    }

    /** The member as the app parses it (UserModel/PassportProfile): private "_" fields left out. */
    private JsonObject view(JsonObject m) {
        JsonObject v = new JsonObject();
        for (Map.Entry<String, JsonElement> e : m.entrySet()) if (!e.getKey().startsWith("_")) v.add(e.getKey(), e.getValue().deepCopy());
        return v;
    }

    private JsonObject flag(Req r, String key) {
        me(r).addProperty(key, r.s("onoff").isEmpty() ? r.s(key) : r.s("onoff"));
        return new JsonObject();
    }

    /**
     * Unlike an SMS or mail gateway, this delivers nothing: the six-digit code from Random is kept
     * under its key (sms:, email: or reset:), appended to the outbox and printed, so a test reads
     * it from outbox() or the outbox page. Sending again for the same key replaces the earlier
     * code, and check removes a code after one match, with no time limit.
     */
    private void send(String key, String to) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(key, code);
        outbox.add(to + code);
        System.out.println("[stub server] to " + to + code);
    }

    private void check(String key, String code) {
        if (code.isEmpty() || !code.equals(codes.get(key))) throw new Fail(1006, "The verification code is wrong or has expired.");
        codes.remove(key);
    }

    private void addFile(JsonObject m, Req r, String part, String zone) {
        JsonArray keep = new JsonArray();
        for (JsonElement f : profile(m).getAsJsonArray("files")) if (!str(f.getAsJsonObject(), "zone").equals(zone)) keep.add(f);
        keep.add(obj("raw_file_url", store(r, part), "zone", zone));
        profile(m).add("files", keep);
    }

    private String store(Req r, String part) {
        String id = (nextId++) + ".jpg";
        files.put(id, new Object[]{r.files.get(part), r.fileTypes.getOrDefault(part, "image/jpeg")});
        return r.base + "files/" + id;
    }

    private JsonArray images(Req r, JsonObject m) {
        JsonArray out = new JsonArray();
        for (String part : r.files.keySet())
            if (part.startsWith("images")) {
                String url = store(r, part);
                out.add(obj("raw_file_url", url, "thumb_file_url", url));
            }
        return out;
    }

    // ---------------------------------------------------------------- tickets

    private JsonElement addReceipts(Req r) {
        JsonObject m = me(r);
        JsonElement data = r.json("data");
        if (data == null || !data.isJsonArray()) throw new Fail(1003, "data must be a JSON array.");
        List<JsonObject[]> pending = new ArrayList<>(); // {merchant, ticket_info, package, receipt}
        TreeSet<String> numbers = new TreeSet<>();
        for (JsonElement entry : data.getAsJsonArray())
            for (JsonElement tiE : entry.getAsJsonObject().getAsJsonArray("ticket_info")) {
                JsonObject ti = tiE.getAsJsonObject(), merchant = merchant(str(ti.getAsJsonObject("merchant"), "id"));
                if (merchant == null) throw new Fail(1010, "Unknown retailer.");
                if (ti.has("cashier") && !merchant.getAsJsonArray("cashiers").contains(new JsonPrimitive(ti.getAsJsonObject("cashier").get("id").getAsInt())))
                    throw new Fail(1010, "This QR code does not belong to " + str(merchant, "name") + ".");
                for (JsonElement pk : ti.getAsJsonArray("packages"))
                    for (JsonElement rc : pk.getAsJsonObject().getAsJsonArray("receipts")) {
                        JsonObject o = rc.getAsJsonObject();
                        String no = str(o, "receipt_number");
                        if (no.isEmpty() || amount(o) <= 0) throw new Fail(1003, "Each receipt needs a number and an amount.");
                        for (JsonObject t : tickets)
                            for (JsonObject old : receipts(t))
                                if (str(old, "receiptNumber").equals(no) && str(old, "retailer").equals(str(merchant, "id")))
                                    throw new Fail(1011, "Receipt " + no + " has already been submitted.");
                        if (!numbers.add(str(merchant, "id") + "/" + no)) throw new Fail(1011, "Receipt " + no + " appears twice.");
                        pending.add(new JsonObject[]{merchant, ti, pk.getAsJsonObject(), o});
                    }
            }
        JsonArray imgs = images(r, m);
        List<JsonObject> touched = new ArrayList<>();
        for (JsonObject[] p : pending) {
            JsonObject merchant = p[0], ti = p[1], o = p[3];
            long issued = o.has("create_date") ? o.get("create_date").getAsLong() : ti.has("qr_scan_date") ? ti.get("qr_scan_date").getAsLong() * 1000 : now();
            String day = new SimpleDateFormat("yyyy-MM-dd").format(issued);
            JsonObject t = null;
            for (JsonObject c : mine(m))
                if (status(c) == 1 && str(c, "_merchant").equals(str(merchant, "id")) && str(c, "_day").equals(day)) t = c;
            if (t == null) t = newTicket(m, merchant, day, issued, ti);
            int type = p[2].has("type") ? p[2].get("type").getAsInt() : 1;
            JsonObject pkg = null;
            JsonArray pkgs = t.getAsJsonArray("ticket_info").get(0).getAsJsonObject().getAsJsonArray("packages");
            for (JsonElement e : pkgs) if (e.getAsJsonObject().get("type").getAsInt() == type) pkg = e.getAsJsonObject();
            if (pkg == null) pkgs.add(pkg = obj("groupId", nextId++, "type", type, "receipts", new JsonArray()));
            JsonObject category = o.has("category") ? o.getAsJsonObject("category") : obj("id", 0, "name", "");
            pkg.getAsJsonArray("receipts").add(obj("receiptId", nextId++, "receiptNumber", str(o, "receipt_number"), "status", 3, "retailer", merchant.get("id").getAsLong(),
                    "timeOfIssued", issued, "etrsTicket", t.get("ticketId").getAsLong(), "amount", amount(o), "category", category, "listimages", imgs.deepCopy()));
            total(t);
            boolean seen = false;
            for (JsonObject x : touched) seen |= x == t;
            if (!seen) touched.add(t);
        }
        JsonArray out = new JsonArray();
        for (JsonObject t : touched) out.add(ticketView(t));
        return obj("tickets", out);
    }

    private double amount(JsonObject receipt) {
        if (receipt.has("amount") && !str(receipt, "amount").isEmpty()) return round(receipt.get("amount").getAsDouble());
        return receipt.has("unit_amount") ? round(receipt.get("unit_amount").getAsDouble() * (receipt.has("qty") ? receipt.get("qty").getAsDouble() : 1)) : 0;
    }

    private JsonObject newTicket(JsonObject m, JsonObject merchant, String day, long issued, JsonObject ti) {
        int id = nextId++;
        JsonObject pr = profile(m), member = obj("id", id(m), "user_id", id(m), "first_name", str(pr, "first_name"), "last_name", str(pr, "last_name"), "gender", str(pr, "gender"),
                "dob", stamp(pr.has("dob") ? pr.get("dob").getAsLong() : 0), "passport_number", str(pr, "passport_number"), "nationality_iso3", str(pr, "nationality_iso3"),
                "passport_expiry", stamp(pr.has("passport_expiry") ? pr.get("passport_expiry").getAsLong() : 0), "parent_id", 0, "country_code", str(m, "country_code"));
        JsonObject merch = pick(merchant, "id", "name", "gstRegisterNumber");
        JsonObject info = pick(merchant, "id", "name", "gstRegisterNumber");
        info.addProperty("groupId", id);
        info.addProperty("type", 1);
        info.add("merchant", merch);
        info.add("packages", new JsonArray());
        info.add("member", member);
        JsonArray infos = new JsonArray();
        infos.add(info);
        JsonObject t = obj("id", id, "ticketId", id, "member_id", id(m), "DOC_ID", String.format("SG%010d", id), "status", 1, "created_at", now(), "lastUpdate", now(),
                "date_of_purchase", issued, "date_of_landing", ti.has("date_of_landing") ? ti.get("date_of_landing").getAsLong() : 0, "resident_status", "non-resident",
                "processed_ticket_time", 0, "refunded_ticket_time", 0, "type_of_refund", "", "barcode", "", "credit_card_number", "", "ticket_info", infos, "member", member.deepCopy(),
                "_member", id(m), "_merchant", str(merchant, "id"), "_day", day);
        tickets.add(t);
        return t;
    }

    /** The ticket priced at the sum of its receipts. */
    private void total(JsonObject t) {
        double amount = 0;
        for (JsonObject rc : receipts(t)) amount += rc.get("amount").getAsDouble();
        price(t, amount);
    }

    /** Sale total, GST contained in it, refund from the refund table, and the fee kept (GST - refund). */
    private void price(JsonObject t, double amount) {
        double vat = seed.getAsJsonObject("refundTable").get("vat_rate").getAsDouble();
        double gst = round(amount * vat / (100 + vat)), refund = refundFor(amount);
        t.addProperty("amount", round(amount));
        t.addProperty("gst_amount", gst);
        t.addProperty("refund_amount", refund);
        t.addProperty("refund_fee", round(Math.max(0, gst - refund)));
        t.addProperty("lastUpdate", now());
    }

    /** As Util.getRefundAmount in the app: the highest band whose "from" is at or below the floored sale; a value below 1 is a share of the GST. */
    double refundFor(double sale) {
        sale = Math.floor(sale);
        JsonObject table = seed.getAsJsonObject("refundTable");
        double vat = table.get("vat_rate").getAsDouble(), best = -1, value = 0;
        for (JsonElement row : table.getAsJsonArray("table")) {
            double from = row.getAsJsonObject().get("from").getAsDouble();
            if (sale >= from && from > best) {
                best = from;
                value = row.getAsJsonObject().get("refund_amount").getAsDouble();
            }
        }
        return value >= 1 ? value : Math.floor(sale * vat / (vat + 100) * value);
    }

    private List<JsonObject> receipts(JsonObject t) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement i : t.getAsJsonArray("ticket_info"))
            for (JsonElement p : i.getAsJsonObject().getAsJsonArray("packages"))
                for (JsonElement rc : p.getAsJsonObject().getAsJsonArray("receipts")) out.add(rc.getAsJsonObject());
        return out;
    }

    private List<JsonObject> mine(JsonObject m) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : tickets) if (t.get("_member").getAsInt() == id(m)) out.add(t);
        return out;
    }

    private JsonObject ticket(JsonObject m, String id) {
        for (JsonObject t : mine(m)) if (str(t, "ticketId").equals(id) || str(t, "DOC_ID").equals(id)) return t;
        throw new Fail(1012, "Ticket " + id + " not found.");
    }

    private int status(JsonObject t) {
        return t.get("status").getAsInt();
    }

    private JsonObject ticketView(JsonObject t) {
        return view(t);
    }

    private JsonObject ticketList(Req r, boolean openOnly) {
        JsonObject m = me(r);
        long since = (long) r.d("syncDate");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : mine(m))
            if (t.get("lastUpdate").getAsLong() > since && (!openOnly || status(t) == 1 || status(t) == 3)) list.add(ticketView(t));
        return obj("tickets", page(list, r), "syncDate", now());
    }

    private JsonObject wallet(JsonObject m) {
        double sale = 0, refunded = 0, provisional = 0, approved = 0;
        for (JsonObject t : mine(m)) {
            int s = status(t);
            double refund = t.get("refund_amount").getAsDouble();
            if (s == 2 || s == 5 || s == 7) continue;
            sale += t.get("amount").getAsDouble();
            if (s == 1 || s == 3) provisional += refund;
            if (s == 6) approved += refund;
            if (s == 4) refunded += refund;
        }
        return obj("totalSale", round(sale), "totalRefunded", round(refunded), "totalProvisional", round(provisional), "totalApproved", round(approved));
    }

    private JsonElement issueTickets(Req r) {
        JsonObject m = me(r);
        JsonElement data = r.json("data");
        if (data == null || !data.isJsonArray()) throw new Fail(1003, "data must be a JSON array of ticket ids.");
        List<JsonObject> list = new ArrayList<>();
        double min = seed.get("minTicketAmount").getAsDouble();
        for (JsonElement id : data.getAsJsonArray()) {
            JsonObject t = ticket(m, id.getAsString());
            if (status(t) != 1) throw new Fail(1012, "Ticket " + str(t, "DOC_ID") + " is not provisional.");
            if (t.get("amount").getAsDouble() < min) throw new Fail(1013, "Ticket " + str(t, "DOC_ID") + " is below the minimum purchase of S$" + (int) min + ".");
            list.add(t);
        }
        JsonArray out = new JsonArray();
        for (JsonObject t : list) {
            t.addProperty("status", 3);
            t.addProperty("barcode", "9" + String.format("%011d", t.get("ticketId").getAsLong()));
            t.addProperty("lastUpdate", now());
            out.add(obj("id", t.get("ticketId").getAsLong(), "barcode", str(t, "barcode")));
        }
        return out;
    }

    // ---------------------------------------------------------------- MCO

    private List<JsonObject> mco(JsonObject m) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : mine(m)) if (status(t) == 3) out.add(t);
        return out;
    }

    private String hash(List<JsonObject> list) {
        TreeSet<String> ids = new TreeSet<>();
        for (JsonObject t : list) ids.add(str(t, "ticketId"));
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(String.join(",", ids).getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject mcoSearch(JsonObject m) {
        JsonArray tx = new JsonArray(), reasons = new JsonArray();
        double vat = seed.getAsJsonObject("refundTable").get("vat_rate").getAsDouble();
        for (JsonObject t : mco(m)) {
            JsonObject merchant = t.getAsJsonArray("ticket_info").get(0).getAsJsonObject().getAsJsonObject("merchant");
            JsonArray items = new JsonArray();
            for (JsonObject rc : receipts(t))
                items.add(obj("purchaseItemId", str(rc, "receiptId"), "grossAmount", rc.get("amount").getAsDouble(), "vatRate", vat, "exportGrossAmount", rc.get("amount").getAsDouble(),
                        "receiptNumber", str(rc, "receiptNumber"), "receiptDateLocal", local(rc.get("timeOfIssued").getAsLong()), "ruleHitReasons", new JsonArray()));
            tx.add(obj("transactionId", str(t, "ticketId"), "shopVatRegistrationNumber", str(merchant, "gstRegisterNumber"), "shopName1", str(merchant, "name"), "shopName2", "",
                    "grossAmount", t.get("amount").getAsDouble(), "refundAmount", t.get("refund_amount").getAsDouble(), "ruleHitReasons", new JsonArray(), "purchaseItems", items,
                    "docIdentifierNumericCode", str(t, "DOC_ID"), "issuingDateLocal", local(t.get("created_at").getAsLong()), "isEarlyRefund", false, "craName", "Galtenia eTRS"));
        }
        JsonObject pr = profile(m);
        if (expired(m)) reasons.add(obj("ruleType", "PassportExpired", "coordinates", "", "rejectionMessage", "Your passport has expired.", "isLegal", false));
        if (tx.size() == 0) reasons.add(obj("ruleType", "NoTransactions", "coordinates", "", "rejectionMessage", "You have no issued eTRS ticket.", "isLegal", true));
        // goods worth more than the customs threshold are inspected by Customs at the counter, not self-service
        JsonArray travellerReasons = new JsonArray();
        double gross = 0;
        for (JsonObject t : mco(m)) gross += t.get("amount").getAsDouble();
        if (gross > seed.getAsJsonObject("mco").get("inspectAbove").getAsDouble()) travellerReasons.add("CCH validation fails");
        JsonObject traveler = obj("firstName", str(pr, "first_name"), "lastName", str(pr, "last_name"), "dateOfBirth", stamp(pr.has("dob") ? pr.get("dob").getAsLong() : 0),
                "passportNumber", str(pr, "passport_number"), "travelerIcaoCountryCode", str(pr, "nationality_icao"),
                "passportExpirationDate", stamp(pr.has("passport_expiry") ? pr.get("passport_expiry").getAsLong() : 0), "ruleHitReasons", travellerReasons, "unknownRuleHitReasons", new JsonArray());
        return obj("transactions", tx, "consolidatedTraveler", traveler,
                "validationResponse", obj("isValid", reasons.size() == 0, "isLegal", !expired(m), "ruleHitReasons", reasons), "transactionIdsHash", hash(mco(m)));
    }

    private static final String CRA_ID = "1";

    /** Local (Singapore) time as the eTRS search gives it, e.g. 2020-01-26T16:22. */
    private static String local(long ms) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        fmt.setTimeZone(TimeZone.getTimeZone("Asia/Singapore"));
        return fmt.format(ms);
    }

    private static JsonObject dt(String display, String content) {
        return obj("DisplayText", display, "Content", content);
    }

    private JsonElement stamp(Req r) {
        JsonObject m = me(r);
        if (!hash(mco(m)).equals(r.s("transactionIdsHash"))) throw new Fail(1032, "Your tickets have changed. Please search again.");
        if (expired(m)) throw new Fail(1031, "Your passport has expired.");
        JsonElement txE = r.json("stampTransactions"), infoE = r.json("refundInfo");
        if (txE == null || !txE.isJsonArray()) throw new Fail(1003, "stampTransactions is required.");
        JsonObject info = infoE != null && infoE.isJsonObject() ? infoE.getAsJsonObject() : obj("refundMethod", "Cash");
        String method = str(info, "refundMethod").toLowerCase(), type = method.startsWith("credit") ? "credit_card" : method.equals("alipay") ? "alipay" : "cash", card = "";
        if (type.equals("credit_card")) {
            card = info.has("creditCardNumber") ? mask(str(info, "creditCardNumber").replaceAll("\\D", ""), 4) : "";
            if (!str(info, "payment_card_id").isEmpty()) {
                JsonObject cards = member(m, "_cards");
                JsonObject found = null;
                if (cards.has("list")) for (JsonElement c : cards.getAsJsonArray("list")) if (str(c.getAsJsonObject(), "payment_card_id").equals(str(info, "payment_card_id"))) found = c.getAsJsonObject();
                if (found == null) throw new Fail(1013, "Card not found.");
                card = str(found, "card_number_masked");
            }
            if (card.isEmpty()) throw new Fail(1003, "A credit card is required.");
        }
        if (type.equals("alipay") && (!m.has("_alipay") || !str(m.getAsJsonObject("_alipay"), "alipayReferenceId").equals(str(info, "alipayReferenceId"))))
            throw new Fail(1001, "The Alipay account has not been confirmed.");
        JsonArray results = new JsonArray(), transactions = new JsonArray();
        double total = 0;
        for (JsonElement e : txE.getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject(), t = ticket(m, str(s, "transactionId"));
            boolean approve = str(s, "action").equals("selfServiceApprove");
            if (approve) {
                // the amounts the member claims (edited on the review) replace the receipts' sum; the refund follows the table
                JsonArray overrides = s.has("purchaseItemOverrides") ? s.getAsJsonArray("purchaseItemOverrides") : new JsonArray();
                double claimed = 0;
                for (JsonElement o : overrides) claimed += o.getAsJsonObject().get("exportGrossAmount").getAsDouble();
                if (overrides.size() > 0) price(t, round(claimed));
                // cash is paid out at the kiosk: the ticket is refunded (processed) at once; other methods pay later
                t.addProperty("status", type.equals("cash") ? 4 : 6);
                if (type.equals("cash")) t.addProperty("refunded_ticket_time", now());
                t.addProperty("type_of_refund", type);
                t.addProperty("credit_card_number", card);
                t.addProperty("processed_ticket_time", now());
                t.addProperty("lastUpdate", now());
                total += t.get("refund_amount").getAsDouble();
                JsonObject merchant = t.getAsJsonArray("ticket_info").get(0).getAsJsonObject().getAsJsonObject("merchant");
                transactions.add(obj("Date", dt("TRANSACTION DATE", new SimpleDateFormat("dd MMM yyyy", Locale.US).format(t.get("date_of_purchase").getAsLong())),
                        "Retailer", dt("RETAILER", str(merchant, "name")), "PurchaseAmount", dt("PURCHASE AMOUNT (SGD)", String.format(Locale.US, "%.2f", t.get("amount").getAsDouble())),
                        "GstRefundedAmount", dt("GST REFUNDED (SGD)", String.format(Locale.US, "%.2f", t.get("refund_amount").getAsDouble())), "CraIr", dt("CRA/IR*", CRA_ID),
                        "RefNo", dt("REF. NO.", str(t, "DOC_ID")), "RefundAgency", "Galtenia eTRS"));
            }
            results.add(obj("transactionId", str(s, "transactionId"), "transactionStatus", approve ? "approved" : "skipped"));
        }
        // the claims summary as the app reads it: labelled values {DisplayText, Content}, CRAs and their transactions keyed by CRA id
        JsonObject pr = profile(m);
        String amount = "SGD" + String.format(Locale.US, "%.2f", total), payment = type.equals("credit_card") ? "Credit Card" : type.equals("alipay") ? "Alipay" : "Cash";
        JsonObject cras = new JsonObject(), byCra = new JsonObject();
        cras.add(CRA_ID, obj("ContactDetails", dt("CONTACT DETAILS", "Tel: +65 5550 0100 / Email: refunds@galtenia.example"), "CraName", "Galtenia eTRS"));
        byCra.add(CRA_ID, transactions);
        JsonObject summary = obj("Culture", str(m, "_mco_language"), "CustomsStatus", dt("Approved", ""), "RefundDetailsHeader", "Refund Details",
                "RefundAmount", dt("Refund Amount", amount), "PaymentType", dt(infoE == null ? "" : payment, ""), "MaskedCreditCardNumber", dt(" ", card),
                "IsDowntownInitiated", dt("Downtown Refund", String.valueOf(infoE == null)), "TouristName", dt("Name:", str(pr, "first_name") + " " + str(pr, "last_name")),
                "PassportNumber", dt("Passport number:", mask(str(pr, "passport_number"), 2)), "NationalityCode", str(pr, "nationality_iso3"),
                "StaticText", infoE == null ? "" : amount + (type.equals("cash") ? " will be paid to you in cash at the refund counter." : " will be paid to your " + payment + " account within 10 days."),
                "Transactions", obj("DeclartionText", "I confirm that:", "DeclartionLine1", "I meet all the conditions for the Tourist Refund Scheme; and",
                        "DeclartionLine2", "The information I have provided for this refund claim is true and correct."),
                "Cras", obj("StaticText", "*For any enquiries, please contact the Central Refund Agencies (CRAs) or Independent Retailers (IRs)."),
                "ValidationDate", dt("Validated on:", new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(now())), "ExitPoint", dt("Exit Point:", "Changi Airport"),
                "DownTownRefund", obj("HeaderText", "Downtown Refund", "StaticText", amount + " has been received by you at the Downtown Refund Counter."),
                "CrasConsolidated", cras, "TransactionsConsolidated", byCra);
        return obj("result", obj("stampResults", results, "claimsSummary", summary));
    }

    // ---------------------------------------------------------------- vouchers

    private List<JsonObject> campaigns() {
        List<JsonObject> out = new ArrayList<>();
        long now = now();
        for (JsonElement c : seed.getAsJsonArray("campaigns")) {
            JsonObject o = c.getAsJsonObject();
            if (date(str(o, "start_at")) <= now && now <= date(str(o, "end_at")) && o.get("status").getAsInt() == 1) out.add(o);
        }
        return out;
    }

    private JsonObject campaign(String id) {
        for (JsonObject c : campaigns()) if (str(c, "id").equals(id)) return c;
        return null;
    }

    /** Who holds vouchers: the member with a valid token, else the device. */
    private String owner(Req r) {
        JsonObject m = meOpt(r);
        if (m != null) return "m" + id(m);
        if (r.s("device_token").isEmpty()) throw new Fail(1002, "Please log in to use vouchers.");
        return "d" + r.s("device_token");
    }

    private JsonObject coupon(JsonObject c, String owner) {
        for (JsonObject cp : coupons) if (str(cp, "campaign_id").equals(str(c, "id")) && str(cp, "_owner").equals(owner)) return cp;
        return null;
    }

    private int left(JsonObject c) {
        int n = c.get("coupons").getAsInt();
        for (JsonObject cp : coupons) if (str(cp, "campaign_id").equals(str(c, "id"))) n--;
        return n;
    }

    private JsonObject claim(JsonObject c, String owner) {
        if (coupon(c, owner) != null) throw new Fail(1041, "You have already claimed this voucher.");
        if (left(c) <= 0) throw new Fail(1043, "This voucher is fully redeemed.");
        int id = nextId++;
        JsonObject cp = obj("id", id, "coupon_id", id, "campaign_id", c.get("id").getAsInt(), "status", "claimed", "code", String.format("GV%08d", id), "created_at", stamp(now()),
                "coupon_type", str(c, "code_type"), "value", c.get("value"), "_owner", owner, "_encrypted", Integer.toHexString(("GV" + id + owner).hashCode()) + UUID.randomUUID().toString().substring(0, 8));
        coupons.add(cp);
        return cp;
    }

    private JsonObject couponView(JsonObject cp, JsonObject c) {
        return pick(cp, "id", "coupon_id", "campaign_id", "status", "code", "created_at", "coupon_type", "value");
    }

    private JsonElement referral(Req r, boolean both) {
        JsonObject m = me(r);
        referrer(r.s("referral_code"), m);
        JsonArray list = new JsonArray();
        for (JsonObject c : campaigns())
            // the campaign's code, or the member's own, which the campaign list shows a signed-in member as its ref_code
            if (str(c, "campaign_type").equals("15") && (!both || str(c, "ref_code").equalsIgnoreCase(r.s("campaign_code")) || str(m, "ref_code").equalsIgnoreCase(r.s("campaign_code")))) {
                JsonObject cp = coupon(c, "m" + id(m));
                if (cp == null) cp = claim(c, "m" + id(m));
                JsonObject v = pick(c, "name", "description", "content", "start_at", "end_at", "code_type", "files");
                v.add("coupon", pick(cp, "campaign_id", "status", "code"));
                list.add(v);
            }
        if (both && list.size() == 0) throw new Fail(1021, "This campaign code is not valid.");
        return obj("coupon_list", list);
    }

    private void referrer(String code, JsonObject self) {
        for (JsonObject o : members)
            if (str(o, "ref_code").equalsIgnoreCase(code.trim()) && o != self) {
                if (self != null && !self.has("_referred_by")) {
                    self.addProperty("_referred_by", id(o));
                    o.addProperty("friend_signup", String.valueOf(Integer.parseInt(str(o, "friend_signup")) + 1));
                }
                return;
            }
        throw new Fail(1020, "This referral code is not valid.");
    }

    // ---------------------------------------------------------------- outlets, articles, shopping list

    private JsonObject mall(String id) {
        for (JsonElement m : seed.getAsJsonArray("malls")) if (str(m.getAsJsonObject(), "id").equals(id)) return m.getAsJsonObject();
        return null;
    }

    private JsonObject merchant(String id) {
        for (JsonElement m : seed.getAsJsonArray("merchants")) if (str(m.getAsJsonObject(), "id").equals(id)) return m.getAsJsonObject();
        return null;
    }

    /** Outlets in the asked language: a translation replaces the text fields; locale set so the app shows the rows. */
    private List<JsonObject> outlets(String lang) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("outlets")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            for (JsonElement t : o.getAsJsonArray("translations"))
                if (str(t.getAsJsonObject(), "locale").equals(lang))
                    for (String k : new String[]{"name", "description", "content", "address"}) o.add(k, t.getAsJsonObject().get(k));
            o.addProperty("locale", lang);
            int n = 0;
            for (JsonObject c : campaigns()) if (str(c, "merchant_id").equals(str(o, "merchant_id"))) n++;
            o.addProperty("coupon_count", String.valueOf(n));
            o.addProperty("distant", 0);
            out.add(o);
        }
        return out;
    }

    private JsonElement searchOutlets(Req r) {
        String kw = r.s("keyword").trim().toLowerCase();
        JsonElement at = r.json("user_coordinate");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : outlets(r.lang)) {
            if (!kw.isEmpty() && !(str(o, "name") + " " + str(o, "description") + " " + str(o, "address")).toLowerCase().contains(kw)) continue;
            if (!r.s("category_id").isEmpty() && !r.s("category_id").equals("0") && !r.s("category_id").equals(str(o, "category_id"))) continue;
            if (!r.s("mall_id").isEmpty() && !r.s("mall_id").equals("0") && !r.s("mall_id").equals(str(o, "mall_id"))) continue;
            if (at != null && at.isJsonObject() && at.getAsJsonObject().has("lat") && !str(at.getAsJsonObject(), "lat").isEmpty())
                o.addProperty("distant", round(km(at.getAsJsonObject().get("lat").getAsDouble(), at.getAsJsonObject().get("lng").getAsDouble(),
                        o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble())));
            list.add(o);
        }
        if (at != null && at.isJsonObject()) list.sort((a, b) -> Double.compare(a.get("distant").getAsDouble(), b.get("distant").getAsDouble()));
        JsonArray out = page(list, r);
        // a keyword search that matches nothing is an empty result; a listing without outlets, or past its last page, is 1000
        if (out.size() == 0 && (kw.isEmpty() || r.d("page") > 1)) throw new Fail(1000, "No outlets found.");
        return out;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** An article as the lists send it: its category, and the page that shows its content. */
    private JsonObject article(JsonObject a, Req r) {
        JsonObject v = a.deepCopy();
        if (str(v, "webview_url").isEmpty()) v.addProperty("webview_url", r.base + r.lang + "/page/article/" + str(a, "id"));
        for (JsonElement c : seed.getAsJsonArray("articleCategories"))
            if (str(c.getAsJsonObject(), "id").equals(str(a, "category_id"))) v.add("category", pick(c.getAsJsonObject(), "id", "name", "parent_id"));
        return v;
    }

    private JsonElement categoryArticles(Req r) {
        String id = r.s("_category");
        JsonArray subs = new JsonArray();
        for (JsonElement c : seed.getAsJsonArray("articleCategories")) if (str(c.getAsJsonObject(), "parent_id").equals(id)) subs.add(c);
        if (subs.size() > 0) return obj("sub_category", subs);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement a : seed.getAsJsonArray("articles")) if (str(a.getAsJsonObject(), "category_id").equals(id)) list.add(article(a.getAsJsonObject(), r));
        return changes(page(list, r));
    }

    private JsonArray searchArticles(Req r) {
        String kw = r.s("keyword").trim().toLowerCase();
        JsonElement at = r.json("user_coordinate");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            JsonObject a = article(e.getAsJsonObject(), r);
            if (!kw.isEmpty() && !(str(a, "title") + " " + str(a, "description") + " " + str(a, "content")).toLowerCase().contains(kw)) continue;
            String cat = r.s("category_id");
            if (!cat.isEmpty() && !cat.equals("0") && !cat.equals(str(a, "category_id")) && !cat.equals(str(a.getAsJsonObject("category"), "parent_id"))) continue;
            if (at != null && at.isJsonObject() && at.getAsJsonObject().has("lat") && !str(at.getAsJsonObject(), "lat").isEmpty())
                a.addProperty("distant", round(km(at.getAsJsonObject().get("lat").getAsDouble(), at.getAsJsonObject().get("lng").getAsDouble(), a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble())));
            list.add(a);
        }
        if (list.size() > 0 && list.get(0).has("distant")) list.sort((a, b) -> Double.compare(a.get("distant").getAsDouble(), b.get("distant").getAsDouble()));
        return page(list, r);
    }

    /** The article lists' {"0": deleted ids, "1": articles, "2": deleted ids} shape. */
    private JsonObject changes(JsonArray articles) {
        return obj("0", new JsonArray(), "1", articles, "2", new JsonArray());
    }

    private JsonElement feedback(Req r, String... keys) {
        if (r.s("content").trim().isEmpty()) throw new Fail(1003, "Please write your feedback.");
        JsonObject f = pick(r.p, keys), m = meOpt(r);
        if (m != null) f.addProperty("user_id", id(m));
        feedback.add(f);
        return obj("status", "SUCCESS", "id", feedback.size());
    }

    private JsonElement addShopping(Req r) {
        JsonObject m = me(r);
        JsonElement data = r.json("data");
        if (data == null || !data.isJsonArray()) throw new Fail(1003, "data must be a JSON array.");
        JsonObject list = member(m, "_shopping");
        JsonArray out = new JsonArray();
        int index = 0; // the app names local photos images[i], i counting every item's photos in order
        for (JsonElement e : data.getAsJsonArray()) {
            JsonObject in = e.getAsJsonObject();
            String id = str(in, "item_id");
            if (id.isEmpty() || !list.has(id)) id = String.valueOf(nextId++);
            JsonArray photos = new JsonArray();
            JsonElement imgs = parse(in.get("itemImages"));
            if (imgs != null && imgs.isJsonArray())
                for (JsonElement img : imgs.getAsJsonArray()) {
                    String s = img.getAsString(), part = "images[" + (index++) + "]";
                    if (s.contains("http://") || s.contains("https://")) photos.add(s);
                    else if (r.files.containsKey(part)) photos.add(store(r, part));
                }
            JsonObject item = obj("id", Integer.parseInt(id), "user_id", id(m), "item_name", str(in, "itemName"), "category_id", in.has("itemCategory") ? in.get("itemCategory") : new JsonPrimitive(0),
                    "brand_id", str(in, "itemBrandId"), "brand_name", str(in, "itemBrand"), "photos", photos.toString(), "quantity", str(in, "quantity"), "notes", str(in, "notes"),
                    "status", str(in, "status"), "recommend_outlets", str(in, "recommendedOutletId"), "recipients", str(in, "recipientByText"),
                    "created_at", stamp(in.has("createdDate") ? in.get("createdDate").getAsLong() * 1000 : now()), "updated_at", stamp(now()), "_updated", now());
            list.add(id, item);
            out.add(obj("item", pick(item, "id", "photos"), "id", item.get("id")));
        }
        return obj("shopping_list", out);
    }

    private JsonElement shoppingList(Req r) {
        JsonObject m = me(r), list = member(m, "_shopping");
        long since = (long) r.d("last_sync_time");
        JsonArray items = new JsonArray(), userItems = new JsonArray(), recipients = new JsonArray(), outlets = new JsonArray();
        TreeSet<String> outletIds = new TreeSet<>();
        Map<String, Integer> people = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : list.entrySet()) {
            JsonObject it = e.getValue().getAsJsonObject();
            if (it.get("_updated").getAsLong() <= since) continue;
            items.add(view(it));
            JsonElement rec = parse(it.get("recipients")), out = parse(it.get("recommend_outlets"));
            if (rec != null && rec.isJsonArray())
                for (JsonElement p : rec.getAsJsonArray()) {
                    String name = p.isJsonPrimitive() ? p.getAsString() : p.toString();
                    Integer pid = people.computeIfAbsent(name, k -> nextId++);
                    JsonObject row = view(it); // one row per (item, person), with the item's fields
                    row.addProperty("item_id", e.getKey());
                    row.addProperty("person_id", String.valueOf(pid));
                    userItems.add(row);
                }
            if (out != null && out.isJsonArray()) for (JsonElement o : out.getAsJsonArray()) outletIds.add(o.getAsString());
        }
        for (Map.Entry<String, Integer> p : people.entrySet())
            recipients.add(obj("id", String.valueOf(p.getValue()), "user_id", String.valueOf(id(m)), "person_name", p.getKey(), "updated_at", stamp(now())));
        for (JsonObject o : outlets(r.lang))
            if (outletIds.contains(str(o, "id"))) {
                o.addProperty("created_at", stamp(o.get("created_at").getAsLong()));
                o.addProperty("updated_at", stamp(o.get("updated_at").getAsLong()));
                outlets.add(o);
            }
        r.root.addProperty("last_sync_time", now());
        return obj("recipients", recipients, "outlets", outlets, "brands", seed.get("brands"), "items", items, "user_items", userItems);
    }

    // ---------------------------------------------------------------- pages (opened in WebViews)

    synchronized String page(String name, Req r) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(name).append("</title></head><body>");
        if (name.equals("verify-email")) { // the link of the e-mail editProfile2 sends
            check("email:" + r.s("email"), r.s("code"));
            for (JsonObject m : members)
                if (str(m, "_unverified_email").equalsIgnoreCase(r.s("email"))) {
                    m.addProperty("email", r.s("email"));
                    m.addProperty("_verified_email", r.s("email"));
                    m.remove("_unverified_email");
                }
            b.append("<h1>Your e-mail address is verified.</h1>");
        } else if (name.equals("faq")) {
            b.append("<h1>FAQ</h1>");
            for (JsonElement q : seed.getAsJsonArray("faq"))
                b.append("<h3>").append(esc(str(q.getAsJsonObject(), "q"))).append("</h3><p>").append(esc(str(q.getAsJsonObject(), "a"))).append("</p>");
        } else if (name.equals("map")) {
            // headers from MapOuletWebviewActivity: language, lat/long-current-user, outlets = [{id, liked (1/0)}]
            String liked = String.valueOf(r.headers.getFirst("outlets")), lat = r.headers.getFirst("lat-current-user"), lng = r.headers.getFirst("long-current-user");
            b.append("<h1>Outlets</h1><ul>");
            for (JsonObject o : outlets(r.lang)) {
                if (!liked.replace(" ", "").contains("\"id\":" + str(o, "id") + ",")) continue; // the outlets the app shows
                boolean like = liked.replace(" ", "").contains("\"id\":" + str(o, "id") + ",\"liked\":1");
                b.append("<li>").append(esc(str(o, "name")));
                if (lat != null && lng != null && !lat.isEmpty() && !lng.isEmpty())
                    b.append(String.format(" %.2f km", km(Double.parseDouble(lat), Double.parseDouble(lng), o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble())));
                b.append(" <button onclick=\"AndroidInterface.onClickLike('").append(str(o, "id")).append("',").append(like).append(")\">").append(like ? "&#9829;" : "&#9825;").append("</button></li>");
            }
            b.append("</ul>");
        } else if (name.equals("outbox")) { // what the server "sent", newest last (a mail catcher's inbox)
            b.append("<h1>Outbox</h1><ul>");
            for (String m : outbox) b.append("<li>").append(esc(m)).append("</li>");
            b.append("</ul>");
        } else if (name.startsWith("article/")) {
            for (JsonElement a : seed.getAsJsonArray("articles"))
                if (("article/" + str(a.getAsJsonObject(), "id")).equals(name))
                    b.append("<h1>").append(esc(str(a.getAsJsonObject(), "title"))).append("</h1>").append(str(a.getAsJsonObject(), "content"));
        } else if (name.equals("feedback")) { // the feedback received, newest last (the backend's inbox)
            b.append("<h1>Feedback</h1><ul>");
            for (JsonObject f : feedback) b.append("<li>").append(esc(f.toString())).append("</li>");
            b.append("</ul>");
        } else if (name.equals("survey")) {
            b.append("<h1>Survey</h1><form method=\"post\"><p>How was your refund?</p><input name=\"rating\" type=\"number\" min=\"1\" max=\"5\"><button>Send</button></form>");
        } else {
            b.append("<h1>").append(esc(name)).append("</h1>");
        }
        return b.append("</body></html>").toString();
    }

    // ---------------------------------------------------------------- small helpers

    private void forceUpdate(Req r) {
        String v = r.s("version");
        if (!v.isEmpty() && compare(v, str(seed.getAsJsonObject("versions"), "6")) < 0)
            throw new Fail(4026, "Please update the app to version " + str(seed.getAsJsonObject("versions"), "6") + " or later.");
    }

    private JsonElement version(Req r) {
        JsonObject versions = seed.getAsJsonObject("versions");
        if (!versions.has(r.s("type"))) throw new Fail(1003, "Unknown app type " + r.s("type"));
        return obj("version", versions.get(r.s("type")));
    }

    static int compare(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private JsonArray places(int type) {
        JsonArray out = new JsonArray();
        for (JsonElement l : seed.getAsJsonArray("locations"))
            if (l.getAsJsonObject().get("type").getAsInt() == type) out.add(pick(l.getAsJsonObject(), "id", "name", "latitude", "longitude", "radius"));
        return stamped(out);
    }

    private JsonArray stamped(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("created_at", 1704067200000L);
            o.addProperty("updated_at", 1704067200000L);
            out.add(o);
        }
        return out;
    }

    private JsonArray page(List<JsonObject> list, Req r) {
        int per = (int) r.d("per_page"), pg = Math.max(1, (int) r.d("page"));
        JsonArray out = new JsonArray();
        for (int i = per > 0 ? (pg - 1) * per : 0; i < list.size() && (per <= 0 || i < pg * per); i++) out.add(list.get(i));
        return out;
    }

    private static JsonObject member(JsonObject m, String key) {
        if (!m.has(key)) m.add(key, new JsonObject());
        return m.getAsJsonObject(key);
    }

    private static JsonObject profile(JsonObject m) {
        return m.getAsJsonObject("profile");
    }

    private static int id(JsonObject m) {
        return m.get("id").getAsInt();
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonElement parse(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) return e;
        try {
            return com.google.gson.JsonParser.parseString(e.getAsString());
        } catch (RuntimeException bad) {
            return null;
        }
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k).deepCopy());
        return o;
    }

    private static String mask(String s, int keep) {
        if (s.isEmpty()) return "";
        int at = s.indexOf('@');
        String head = at > 0 ? s.substring(0, at) : s, tail = at > 0 ? s.substring(at) : "";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < head.length(); i++) b.append(at > 0 ? (i < keep ? head.charAt(i) : '*') : (i >= head.length() - keep ? head.charAt(i) : '*'));
        return b + tail;
    }

    private static void luhn(String n) {
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        if (n.length() < 12 || n.length() > 19 || sum % 10 != 0) throw new Fail(1019, "This card number is not valid.");
    }

    private static boolean jpeg(byte[] b) {
        return b != null && b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** "yyyy-MM-dd" (or with time, or epoch ms) to epoch ms, UTC; 0 when unreadable. */
    static long date(String s) {
        s = s.trim();
        if (s.matches("\\d{9,}")) return Long.parseLong(s);
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "dd/MM/yyyy", "yyyyMMdd"}) {
            SimpleDateFormat fmt = new SimpleDateFormat(f);
            fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            fmt.setLenient(false);
            try {
                if (s.length() == f.length()) return fmt.parse(s).getTime();
            } catch (java.text.ParseException ignored) {
            }
        }
        return 0;
    }

    static String stamp(long ms) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        return fmt.format(ms);
    }
}
