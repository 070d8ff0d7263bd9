// Part of the stand-in server (see StandInServer): the API paths, one method per path, all registered
// in register(). Each returns the result_info object, or throws Failure for a failure envelope.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api {
    interface Route {
        Object handle(Req q) throws Failure;
    }

    static void register(Map<String, Route> r) {
        r.put("/ad/startup", Api::startupAdverts);
        r.put("/other/first", Api::firstStart);
        r.put("/other/checkupdate", Api::checkUpdate);
        r.put("/other/privateConfig", Api::privateConfig);
        r.put("/user/syncphone1_1", Api::syncPhone);
        r.put("/user/freeInfo", Api::freeInfo);
        r.put("/user/orderPackage", Api::orderPackage);
        r.put("/user/checkupdate_rn", Api::checkUpdateRn);
        r.put("/user/pushid_return", Api::pushIdReturn);
        r.put("/user/push_return", Api::pushReturn);
    }

    /** A failure envelope: a non-"0" code and a message. */
    static final class Failure extends Exception {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One API call: its params, the server state and the signed-in phone (null when signed out). */
    static final class Req {
        final StandInServer server;
        final State state;
        final Map<String, String> params;
        final String phone;

        Req(StandInServer server, State state, Map<String, String> params, String phone) {
            this.server = server;
            this.state = state;
            this.params = params;
            this.phone = phone;
        }

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        String need(String name) throws Failure {
            if (get(name).isEmpty()) {
                throw new Failure("1001", "缺少参数" + name);
            }
            return get(name);
        }

        int number(String name) throws Failure {
            try {
                return Integer.parseInt(need(name));
            } catch (NumberFormatException e) {
                throw new Failure("1001", "参数错误" + name);
            }
        }

        JsonObject data(String name) {
            return state.data.getAsJsonObject(name);
        }
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- start-up ----

    private static final Map<String, String> AD_SLOTS = new LinkedHashMap<>();

    static {
        AD_SLOTS.put("startup", "adinfo");
        AD_SLOTS.put("home", "homeadinfo");
        AD_SLOTS.put("mycenter", "myadinfo1");
    }

    /** Per slot, the first advert whose window (hours from now in the data) holds the current time. */
    static Object startupAdverts(Req q) {
        Map<String, Object> out = new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (JsonElement e : q.state.data.getAsJsonArray("adverts")) {
            JsonObject ad = e.getAsJsonObject().deepCopy();
            String slot = AD_SLOTS.get(ad.remove("slot").getAsString());
            long begin = now + ad.remove("begin_hours").getAsLong() * 3600_000L;
            long end = now + ad.remove("end_hours").getAsLong() * 3600_000L;
            if (!out.containsKey(slot) && begin <= now && now < end) {
                ad.addProperty("begintime", format.format(new Date(begin)));
                ad.addProperty("endtime", format.format(new Date(end)));
                out.put(slot, ad);
            }
        }
        return out;
    }

    static Object firstStart(Req q) {
        return map("dateline", now(), "upgrade", upgrade(q.data("app_update"), q.get("app_ver"), q),
                "appconfig", q.data("appconfig"), "notice", map("myin", 0));
    }

    static Object checkUpdate(Req q) {
        return map("dateline", now(), "upgrade", upgrade(q.data("app_update"), q.get("app_ver"), q));
    }

    /** The RN bundle offer: the version it brings is the title the app keeps as its rn_version. */
    static Object checkUpdateRn(Req q) throws Failure {
        return map("dateline", now(), "upgrade", upgrade(q.data("rn_bundle"), q.need("rnver"), q));
    }

    /** An offer when the data's version is newer than the one the app runs; upgradetype 0 otherwise. */
    private static Object upgrade(JsonObject offer, String current, Req q) {
        if (compareVersions(offer.get("version").getAsString(), current) <= 0) {
            return map("upgradetype", 0);
        }
        String file = offer.get("file").getAsString();
        return map("upgradetype", offer.has("upgradetype") ? offer.get("upgradetype").getAsInt() : 1,
                "upgradetit", State.str(offer, "title").isEmpty() ? offer.get("version").getAsString() : State.str(offer, "title"),
                "url", "/files/" + file, "md5", Blobs.md5(q.state.files.get(file)), "upgradeinfo", State.str(offer, "info"));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        return i < parts.length && !parts[i].isEmpty() ? Long.parseLong(parts[i]) : 0;
    }

    static Object privateConfig(Req q) {
        return q.data("private_config");
    }

    // ---- sign-in and free data ----

    private static final Pattern SSO_TOKEN = Pattern.compile("sso-([A-Za-z0-9_-]+)-([0-9a-f]+)");

    /** Trades an operator SSO token for the phone's session, mobile token and encrypted number. */
    static Object syncPhone(Req q) throws Failure {
        Matcher m = SSO_TOKEN.matcher(q.need("phonetoken"));
        String phone = null;
        if (m.matches()) {
            try {
                phone = new String(java.util.Base64.getUrlDecoder().decode(m.group(1)), "UTF-8");
            } catch (Exception e) {
                phone = null;
            }
        }
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Failure("1004", "号码认证失败，请重试");
        }
        State.User user = q.state.user(phone);
        if (user.locked) {
            throw new Failure("107", "该账号已被锁定");
        }
        return map("accesstoken", q.state.issueToken(phone), "mobiletoken", phone, "nickname", user.nickname,
                "headimage", user.headimage, "enc_mobile", q.state.encMobile(phone));
    }

    /** The phone behind enc_mobile; "" (not yet known) gives null. */
    private static String phoneOf(Req q) throws Failure {
        String enc = q.get("enc_mobile");
        if (enc.isEmpty()) {
            return null;
        }
        String phone = q.state.phoneOfEncMobile(enc);
        if (phone == null) {
            throw new Failure("1004", "手机号参数错误");
        }
        return phone;
    }

    private static boolean operatorPhone(Req q, String phone) {
        for (JsonElement prefix : q.data("free_flow").getAsJsonArray("prefixes")) {
            if (phone.startsWith(prefix.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Free-data state of the phone: supported for the operator's numbers, ordered once it ordered. */
    static Object freeInfo(Req q) throws Failure {
        String phone = phoneOf(q);
        boolean supported = phone != null && operatorPhone(q, phone);
        boolean ordered = supported && q.state.freeOrders.contains(phone);
        JsonObject info = q.data("free_flow").deepCopy();
        info.remove("prefixes");
        info.addProperty("is_support_free", supported ? 1 : 0);
        info.addProperty("order_status", ordered ? 1 : 0);
        info.addProperty("is_load_show_free_tips", ordered ? 1 : 0);
        info.addProperty("is_tk_show_free_tips", ordered ? 1 : 0);
        return info;
    }

    /** Orders the free-data package: 0 when ordered now, 3000 when it already was. */
    static Object orderPackage(Req q) throws Failure {
        String phone = phoneOf(q);
        if (phone == null) {
            throw new Failure("1001", "缺少参数enc_mobile");
        }
        if (!operatorPhone(q, phone)) {
            throw new Failure("102", "当前号码暂不支持免流包");
        }
        if (!q.state.freeOrders.add(phone)) {
            return map("code", 3000, "message", "您已订购免流包");
        }
        return map("code", 0, "message", "免流包订购成功");
    }

    // ---- push ----

    /** Keeps the device's push client id (Getui udid_gt or Huawei udid_hw) under its udid. */
    static Object pushIdReturn(Req q) throws Failure {
        String kind = q.params.containsKey("udid_gt") ? "udid_gt" : "udid_hw";
        String id = q.need(kind);
        Map<String, String> device = q.state.pushIds.get(q.get("udid"));
        if (device == null) {
            device = new LinkedHashMap<>();
            q.state.pushIds.put(q.get("udid"), device);
        }
        device.put(kind, id);
        if (q.phone != null) {
            device.put("phone", q.phone);
        }
        return device;
    }

    /** Records that the device received push message pushid. */
    static Object pushReturn(Req q) throws Failure {
        int pushId = q.number("pushid");
        q.state.pushReceipts.add(new String[] {String.valueOf(pushId), q.get("udid")});
        int received = 0;
        for (String[] r : q.state.pushReceipts) {
            received += r[0].equals(String.valueOf(pushId)) ? 1 : 0;
        }
        return map("pushid", pushId, "received", received);
    }
}
