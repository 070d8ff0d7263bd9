// Part of the stand-in server (see StandInServer): the API paths, one method per path, all registered
// in register(). Each returns the result_info object, or throws Failure for a failure envelope.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
        r.put("/user/feedback", Api::feedback);
        r.put("/user/logoff", Api::logOff);
        r.put("/user/modify", Api::modifyNickname);
        r.put("/user/wxlogin", Api::wxLogin);
        r.put("/read_history/list", Api::readHistory);
        r.put("/read_history/delete", Api::deleteReadHistory);
        r.put("/push_history/list", Api::pushHistory);
        r.put("/messagenotify/list", Api::messages);
        r.put("/messagenotify/markread", Api::markMessageRead);
        r.put("/news/type", News::channels);
        r.put("/news/tuijian_mix", News::recommended);
        r.put("/news/hot", News::hot);
        r.put("/news/list", News::channelList);
        r.put("/news/dislike", News::dislike);
        r.put("/news/customtype", News::customChannel);
        r.put("/other/searchci", News::searchWords);
        r.put("/other/search", News::search);
        r.put("/news/info", News::info);
        r.put("/news/commentlist", News::commentList);
        r.put("/news/commentinfo", News::commentInfo);
        r.put("/news/comment", News::postComment);
        r.put("/user/like_news", News::likeNews);
        r.put("/user/like_comment", News::likeComment);
        r.put("/user/fav_news", News::favorite);
        r.put("/user/myfav", News::favorites);
        r.put("/news/complain", News::complain);
        r.put("/pic/picsinfo", News::pictures);
        r.put("/news/paper", News::paperIssue);
        r.put("/topic/tuijian", Media::recommended);
        r.put("/user/follow_topic", Media::follow);
        r.put("/user/support_topicpk", Media::supportPk);
        r.put("/user/like_topic", Media::like);
        r.put("/user/myfollow", Media::followed);
        r.put("/topic/topicinfo", Media::info);
        r.put("/topic/newslist", Media::newsList);
        r.put("/topic/commentlist", Media::topicComments);
        r.put("/topic/comment", Media::topicComment);
        r.put("/topic/commentinfo", News::commentInfo);
        r.put("/media/newvideotype", Media::channels);
        r.put("/media/newvideolist", Media::list);
        r.put("/media/videorank", Media::rank);
        r.put("/media/videoinfo", Media::detail);
        r.put("/media/videocommentlist", Media::videoComments);
        r.put("/media/videocomment", Media::videoComment);
        r.put("/user/like_video", Media::likeVideo);
        r.put("/media/videogetplayurl", Media::playUrl);
        r.put("/user/share", Share::share);
        r.put("/home/myhomeshare", Share::familyShare);
        r.put("/media/newvideoinfo", Media::browserInfo);
        r.put("/home/myhome", Family::myHome);
        r.put("/home/addhome", Family::addHome);
        r.put("/home/out", Family::out);
        r.put("/home/memberconfirm", Family::memberConfirm);
        r.put("/home/memberadd", Family::memberAdd);
        r.put("/home/setremark", Family::setRemark);
        r.put("/home/memberdel", Family::memberDel);
        r.put("/home/myhomenews", Family::myHomeNews);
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
        /** The parts of a multipart upload, by field name. */
        final Map<String, byte[]> uploads = new LinkedHashMap<>();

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
                "appconfig", q.data("appconfig"), "notice", map("myin", Family.invites(q.state, q.phone).isEmpty() ? 0 : 1));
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

    // ---- my center: feedback, deregistration, nickname, reading and push history, messages ----

    static final int HISTORY_PAGE_SIZE = 10;

    /** The signed-in phone (or WeChat account), or a failure asking the app to sign in. */
    private static String signedIn(Req q) throws Failure {
        if (q.phone == null) {
            throw new Failure("1005", "请先登录");
        }
        return q.phone;
    }

    /** Whose records these are: the signed-in account's, else the device's. */
    private static String owner(Req q) {
        return q.phone != null ? q.phone : "udid:" + q.get("udid");
    }

    /** The array under key in the data object name, made empty on first use. */
    private static JsonArray records(Req q, String name, String key) {
        if (!q.data(name).has(key)) {
            q.data(name).add(key, new JsonArray());
        }
        return q.data(name).getAsJsonArray(key);
    }

    /** A stored news snapshot as the app's NewsInfo reads it, its dateline hours from now. */
    private static JsonObject news(JsonElement record) {
        JsonObject news = record.getAsJsonObject().deepCopy();
        news.addProperty("dateline", now() + news.remove("dateline_hours").getAsLong() * 3600);
        return news;
    }

    /** Page "page" (from 0) of the records, in the shape of HistoryNewsModel / PushHistoryNewsModel. */
    private static Object newsPage(Req q, JsonArray records) throws Failure {
        int page = q.number("page"), from = page * HISTORY_PAGE_SIZE;
        if (page < 0) {
            throw new Failure("1001", "参数错误page");
        }
        List<JsonObject> list = new ArrayList<>();
        for (int i = from; i < records.size() && i < from + HISTORY_PAGE_SIZE; i++) {
            list.add(news(records.get(i)));
        }
        return map("list", list, "pagesize", HISTORY_PAGE_SIZE, "total", records.size(),
                "pages", (records.size() + HISTORY_PAGE_SIZE - 1) / HISTORY_PAGE_SIZE);
    }

    /** The reading history, newest first. */
    static Object readHistory(Req q) throws Failure {
        return newsPage(q, records(q, "read_history", owner(q)));
    }

    /**
     * Puts a news the account (or device) opened at the top of its reading history, once per news.
     * For the news detail path to call with the news it answers.
     */
    static void recordRead(Req q, JsonObject news) {
        JsonArray records = records(q, "read_history", owner(q));
        int next = 1;
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonObject old = records.get(i).getAsJsonObject();
            next = Math.max(next, old.get("historyid").getAsInt() + 1);
            if (old.get("id").equals(news.get("id"))) {
                records.remove(i);
            }
        }
        JsonObject record = new JsonObject();
        for (String key : new String[] {"id", "title", "source", "imgurl", "newsurl", "newsmode"}) {
            if (news.has(key)) {
                record.add(key, news.get(key));
            }
        }
        record.addProperty("historyid", next);
        record.addProperty("dateline_hours", 0);
        JsonArray updated = new JsonArray();
        updated.add(record);
        updated.addAll(records);
        q.data("read_history").add(owner(q), updated);
    }

    /** deletetype 2 clears the history; otherwise the records whose historyid is in ids go. */
    static Object deleteReadHistory(Req q) throws Failure {
        if (q.number("deletetype") == 2) {
            q.data("read_history").remove(owner(q));
            return null;
        }
        Set<String> ids = new HashSet<>(Arrays.asList(q.need("ids").split(",")));
        JsonArray records = records(q, "read_history", owner(q));
        int before = records.size();
        for (int i = records.size() - 1; i >= 0; i--) {
            if (ids.contains(records.get(i).getAsJsonObject().get("historyid").getAsString())) {
                records.remove(i);
            }
        }
        if (records.size() == before) {
            throw new Failure("1006", "阅读记录不存在");
        }
        return null;
    }

    /** The news pushed to the app's users, newest first. */
    static Object pushHistory(Req q) throws Failure {
        return newsPage(q, q.state.data.getAsJsonArray("push_history"));
    }

    /** Keeps a feedback: category 1-4, text (sent URL-encoded), the encrypted contact phone and photos. */
    static Object feedback(Req q) throws Failure {
        int type = q.number("type");
        if (type < 1 || type > 4) {
            throw new Failure("1001", "参数错误type");
        }
        JsonArray all = q.state.data.getAsJsonArray("feedback");
        JsonObject record = new JsonObject();
        record.addProperty("id", all.size() + 1);
        record.addProperty("type", type);
        record.addProperty("content", URLDecoder.decode(q.need("content"), StandardCharsets.UTF_8));
        record.addProperty("contact", q.get("phone"));
        record.addProperty("phone", q.phone == null ? "" : q.phone);
        record.addProperty("udid", q.get("udid"));
        record.addProperty("dateline", now());
        JsonArray photos = new JsonArray();
        for (Map.Entry<String, byte[]> part : q.uploads.entrySet()) {
            String file = "feedback_" + (all.size() + 1) + "_" + part.getKey() + ".jpg";
            q.state.files.put(file, part.getValue());
            photos.add("/files/" + file);
        }
        record.add("photos", photos);
        all.add(record);
        return map("id", all.size());
    }

    /** Deregisters the signed-in account: the session is refused from now on, its profile and history go. */
    static Object logOff(Req q) throws Failure {
        String phone = signedIn(q);
        if (!phone.equals(q.state.phoneOfToken(q.need("sessionid")))) {
            throw new Failure("1003", "登录已失效，请重新登录");
        }
        q.state.revoked.add(q.get("sessionid"));
        q.state.revoked.add(q.get("accesstoken"));
        q.state.users.remove(phone);
        q.data("read_history").remove(phone);
        return null;
    }

    /** Sets the signed-in user's nickname, sent Base64-encoded. */
    static Object modifyNickname(Req q) throws Failure {
        String nickname = new String(Base64.getMimeDecoder().decode(q.need("nickname")), StandardCharsets.UTF_8).trim();
        if (nickname.isEmpty()) {
            throw new Failure("1001", "参数错误nickname");
        }
        q.state.user(signedIn(q)).nickname = nickname;
        return null;
    }

    /** The notices, pinned ones in toplist, each marked read once this account or device read it. */
    static Object messages(Req q) {
        JsonArray read = records(q, "messages_read", owner(q));
        List<JsonObject> list = new ArrayList<>();
        List<JsonObject> top = new ArrayList<>();
        for (JsonElement e : q.state.data.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("update_time", now() + m.remove("update_hours").getAsLong() * 3600);
            m.addProperty("is_read", read.contains(m.get("message_id")) ? 1 : 0);
            (m.remove("top").getAsBoolean() ? top : list).add(m);
        }
        return map("list", list, "toplist", top);
    }

    static Object markMessageRead(Req q) throws Failure {
        JsonPrimitive id = new JsonPrimitive(q.number("messageid"));
        for (JsonElement e : q.state.data.getAsJsonArray("messages")) {
            if (e.getAsJsonObject().get("message_id").equals(id)) {
                JsonArray read = records(q, "messages_read", owner(q));
                if (!read.contains(id)) {
                    read.add(id);
                }
                return null;
            }
        }
        throw new Failure("1006", "消息不存在");
    }

    /** WeChat sign-in: the account of this openid, made on first sign-in from the WeChat profile sent. */
    static Object wxLogin(Req q) throws Failure {
        String account = "wx_" + q.need("openid");
        boolean known = q.state.users.containsKey(account);
        State.User user = q.state.user(account);
        if (!known) {
            user.nickname = q.get("nickname").isEmpty() ? user.nickname : q.get("nickname");
            user.headimage = q.get("headimage");
        }
        return map("accesstoken", q.state.issueToken(account), "mobiletoken", "", "nickname", user.nickname,
                "headimage", user.headimage);
    }

    // ---- news: channels, lists, search, detail, comments, likes, favourites, reports, papers ----

    /**
     * The news paths. The data's news, comments and papers give times as hours before now; what the
     * app posts is kept in the live data: comments (with "time"), likes ("liked_by"), favourites
     * ("fav_by"), dislikes, complaints and custom channels.
     */
    static final class News {
        private News() {
        }

        /** The device or the signed-in phone that likes, dislikes and adds channels. */
        private static String who(Req q) {
            return q.phone != null ? q.phone : "udid:" + q.get("udid");
        }

        private static String signedIn(Req q) throws Failure {
            if (q.phone == null) {
                throw new Failure("1005", "请先登录");
            }
            return q.phone;
        }

        private static long time(JsonObject o) {
            return o.has("time") ? o.get("time").getAsLong() : now() - o.get("hours").getAsLong() * 3600;
        }

        private static int num(JsonObject o, String name, int fallback) {
            return o.has(name) ? o.get(name).getAsInt() : fallback;
        }

        /** A list the app's posts go into, made on first use. */
        private static JsonArray kept(Req q, String name) {
            if (!q.state.data.has(name)) {
                q.state.data.add(name, new JsonArray());
            }
            return q.state.data.getAsJsonArray(name);
        }

        private static List<JsonObject> all(Req q, String name) {
            List<JsonObject> out = new ArrayList<>();
            if (q.state.data.has(name)) {
                for (JsonElement e : q.state.data.getAsJsonArray(name)) {
                    out.add(e.getAsJsonObject());
                }
            }
            return out;
        }

        private static JsonObject item(Req q, int id) throws Failure {
            for (JsonObject n : all(q, "news_items")) {
                if (n.get("id").getAsInt() == id) {
                    return n;
                }
            }
            throw new Failure("103", "该内容已被删除");
        }

        private static boolean marked(JsonObject o, String name, String who) {
            return o.has(name) && o.getAsJsonArray(name).contains(new JsonPrimitive(who));
        }

        /** Adds or removes who in the list name of o; true when that changed it. */
        private static boolean mark(JsonObject o, String name, String who, boolean on) {
            if (!o.has(name)) {
                o.add(name, new JsonArray());
            }
            JsonArray a = o.getAsJsonArray(name);
            boolean had = a.contains(new JsonPrimitive(who));
            if (on && !had) {
                a.add(who);
            } else if (!on && had) {
                a.remove(new JsonPrimitive(who));
            }
            return on != had;
        }

        private static int likes(JsonObject o) {
            return num(o, "like", 0) + (o.has("liked_by") ? o.getAsJsonArray("liked_by").size() : 0);
        }

        private static List<Object> imgs(JsonObject n) {
            List<Object> pics = new ArrayList<>();
            if (n.has("imgs")) {
                for (JsonElement e : n.getAsJsonArray("imgs")) {
                    pics.add("/img/" + e.getAsString() + ".png");
                }
            }
            return pics;
        }

        private static String pageUrl(JsonObject n) {
            return n.has("page") ? "/h5/" + n.get("page").getAsString() : "";
        }

        private static boolean disliked(Req q, JsonObject n) {
            for (JsonObject d : all(q, "news_dislikes")) {
                if (d.get("who").getAsString().equals(who(q)) && d.get("content_id").getAsString().equals(n.get("id").getAsString())) {
                    return true;
                }
            }
            return false;
        }

        private static List<JsonObject> comments(Req q, String on, int target, int father) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : all(q, "news_comments")) {
                if (c.get("on").getAsString().equals(on) && c.get("target").getAsInt() == target
                        && (father < 0 || num(c, "father", 0) == father)) {
                    out.add(c);
                }
            }
            out.sort((a, b) -> Long.compare(time(b), time(a)));
            return out;
        }

        /** One feed card (NewsInfo) of a news item or of a card the feed places. */
        static Map<String, Object> card(Req q, JsonObject n) {
            Map<String, Object> m = new LinkedHashMap<>();
            int id = n.get("id").getAsInt();
            m.put("id", id);
            m.put("title", State.str(n, "title"));
            m.put("source", State.str(n, "source"));
            m.put("desc", State.str(n, "desc"));
            m.put("dateline", time(n));
            m.put("type", num(n, "type", 2));
            m.put("objtype", num(n, "objtype", 1));
            m.put("newsmode", n.has("page") ? 1 : 0);
            m.put("looktype", num(n, "looktype", 1));
            m.put("readnum", num(n, "readnum", 0));
            m.put("comment", n.has("pos") ? 0 : comments(q, "news", id, -1).size());
            m.put("ishot", num(n, "ishot", 0));
            m.put("istop", num(n, "istop", 0));
            m.put("is_free", 1);
            m.put("newsurl", pageUrl(n));
            m.put("sourceurl", pageUrl(n));
            List<Object> pics = new ArrayList<>();
            for (Object url : imgs(n)) {
                pics.add(map("imgurl", url, "note", "", "isCover", pics.isEmpty()));
            }
            m.put("pics", pics);
            m.put("imgurl", pics.isEmpty() ? "" : imgs(n).get(0));
            for (String key : new String[] {"tagname", "toptag", "imgurl_jb", "playurl", "playtimes", "adv_source_id",
                    "adv_object_id", "adv_content_id", "adv_content_type", "adv_label", "adv_description",
                    "adv_locationurl", "adv_pic_type", "adv_downloadurl"}) {
                if (n.has(key)) {
                    m.put(key, n.get(key));
                }
            }
            return m;
        }

        /** One page (0-based) of cards with the news block keys; size from the data's news_page_size. */
        private static Map<String, Object> newsPage(Req q, List<JsonObject> items, int page, long loadTime) {
            int size = q.state.data.get("news_page_size").getAsInt();
            List<Object> list = new ArrayList<>();
            for (int i = page * size; i >= 0 && i < items.size() && i < (page + 1) * size; i++) {
                list.add(card(q, items.get(i)));
            }
            return map("list", list, "pages", (items.size() + size - 1) / size, "total", items.size(), "pagesize", size,
                    "expires_in", 900, "expires_load", loadTime, "expires_news", 864000);
        }

        private static List<JsonObject> feed(Req q, int channel) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : all(q, "news_items")) {
                if ((channel == 0 || n.get("channel").getAsInt() == channel) && !disliked(q, n)) {
                    out.add(n);
                }
            }
            out.sort((a, b) -> Long.compare(time(b), time(a)));
            return out;
        }

        private static Map<String, Object> recomModel(Req q, List<JsonObject> items, List<JsonObject> top, long loadTime)
                throws Failure {
            List<Object> topList = new ArrayList<>();
            for (JsonObject n : top) {
                topList.add(card(q, n));
            }
            return map("searchci", q.state.data.getAsJsonArray("news_search_words").get(0).getAsString(),
                    "news", newsPage(q, items, q.number("page"), loadTime),
                    "topnews", map("list", topList, "pages", 1, "total", topList.size()));
        }

        private static List<JsonObject> pinned(List<JsonObject> items) {
            List<JsonObject> top = new ArrayList<>();
            for (JsonObject n : items) {
                if (num(n, "istop", 0) == 1) {
                    top.add(n);
                }
            }
            items.removeAll(top);
            return top;
        }

        static Object channels(Req q) {
            JsonObject c = q.data("news_channels");
            List<Object> defaults = new ArrayList<>();
            for (JsonElement e : c.getAsJsonArray("all")) {
                if (c.getAsJsonArray("default").contains(e.getAsJsonObject().get("name"))) {
                    defaults.add(e);
                }
            }
            return map("type", map("list", c.get("all")), "typedefault", map("list", defaults));
        }

        /** The recommended mix: newest first without what the device read lately, with the feed's cards, paper and topics. */
        static Object recommended(Req q) throws Failure {
            long loadTime = q.number("page") > 0 && !q.get("loadtime").isEmpty() && Long.parseLong(q.get("loadtime")) > 0
                    ? Long.parseLong(q.get("loadtime")) : now();
            List<String> read = java.util.Arrays.asList(q.get("loadnotids").split(","));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject n : feed(q, 0)) {
                if (time(n) <= loadTime && !read.contains(n.get("id").getAsString())) {
                    items.add(n);
                }
            }
            List<JsonObject> top = pinned(items);
            for (JsonObject c : all(q, "news_feed_cards")) {
                if (!disliked(q, c)) {
                    items.add(Math.min(c.get("pos").getAsInt(), items.size()), c);
                }
            }
            Map<String, Object> model = recomModel(q, items, top, loadTime);
            model.put("paper", paperCard(q));
            model.put("topic", map("list", q.state.data.get("news_hot_topics")));
            return model;
        }

        /** The hot list: most read first. */
        static Object hot(Req q) throws Failure {
            List<JsonObject> items = feed(q, 0);
            items.sort((a, b) -> num(b, "readnum", 0) - num(a, "readnum", 0));
            return recomModel(q, items, new ArrayList<>(), now());
        }

        /** A channel's list with its pinned items on top, or for a custom channel (-100) the news naming it. */
        static Object channelList(Req q) throws Failure {
            int type = q.number("type");
            if (type != -100) {
                List<JsonObject> items = feed(q, type);
                return recomModel(q, items, pinned(items), now());
            }
            return recomModel(q, matching(q, feed(q, 0), q.need("customname")), new ArrayList<>(), now());
        }

        private static List<JsonObject> matching(Req q, List<JsonObject> items, String key) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : items) {
                String text = State.str(n, "title") + State.str(n, "desc") + State.str(n, "source") + n.get("tags");
                if (text.toLowerCase().contains(key.toLowerCase())) {
                    out.add(n);
                }
            }
            return out;
        }

        static Object search(Req q) throws Failure {
            List<JsonObject> items = matching(q, feed(q, 0), q.need("key"));
            return map("searchci", q.get("key"), "news", newsPage(q, items, q.number("page"), now()));
        }

        static Object searchWords(Req q) {
            JsonArray words = q.state.data.getAsJsonArray("news_search_words");
            return map("searchci", map("total", words.size(), "list", words));
        }

        /** Keeps the device's "not interested" choice; the item leaves that device's lists. */
        static Object dislike(Req q) throws Failure {
            JsonObject d = new JsonObject();
            d.addProperty("who", who(q));
            for (String key : new String[] {"content_id", "content_type", "dislike_type", "content", "transaction_id"}) {
                d.addProperty(key, key.equals("content_id") ? String.valueOf(q.number(key)) : q.get(key));
            }
            kept(q, "news_dislikes").add(d);
            return map("code", 0);
        }

        /** Adds a channel of the user's own: 0 when news name it, 1 (with a message) otherwise. */
        static Object customChannel(Req q) throws Failure {
            String name = q.need("content").trim();
            for (JsonElement e : q.data("news_channels").getAsJsonArray("all")) {
                if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                    throw new Failure("1", "频道已存在");
                }
            }
            if (matching(q, feed(q, 0), name).isEmpty()) {
                throw new Failure("1", "暂无与“" + name + "”相关的资讯");
            }
            if (!q.state.data.has("news_custom_channels")) {
                q.state.data.add("news_custom_channels", new JsonObject());
            }
            JsonObject byWho = q.state.data.getAsJsonObject("news_custom_channels");
            if (!byWho.has(who(q))) {
                byWho.add(who(q), new JsonArray());
            }
            if (!byWho.getAsJsonArray(who(q)).contains(new JsonPrimitive(name))) {
                byWho.getAsJsonArray(who(q)).add(name);
            }
            return map("code", 0);
        }

        private static Map<String, Object> newsInfo(Req q, JsonObject n) {
            int id = n.get("id").getAsInt();
            List<Object> pics = new ArrayList<>();
            int i = 0;
            for (Object url : imgs(n)) {
                String note = n.has("notes") && i < n.getAsJsonArray("notes").size() ? n.getAsJsonArray("notes").get(i).getAsString() : "";
                pics.add(map("width", 240, "height", 160, "note", note, "imgurl_l", url, "imgurl_ms", url, "imgurl_o", url));
                i++;
            }
            boolean free = q.phone != null && q.state.freeOrders.contains(q.phone);
            return map("id", id, "type", num(n, "type", 2), "title", State.str(n, "title"), "stitle", "",
                    "content", n.has("content") ? State.str(n, "content") : "<p>" + State.str(n, "desc") + "</p>",
                    "dateline", time(n), "source", State.str(n, "source"), "comment", comments(q, "news", id, -1).size(),
                    "like", likes(n), "islike", marked(n, "liked_by", who(q)) ? 1 : 0,
                    "tags", n.has("tags") ? n.get("tags") : new JsonArray(), "pics", pics,
                    "isfav", q.phone != null && n.has("fav_by") && n.getAsJsonObject("fav_by").has(q.phone) ? 1 : 0,
                    "ownersource", 0, "isshare", 1, "is_show_free_tips", free ? 1 : 0,
                    "sourcetxt", State.str(n, "sourcetxt"), "soruceurl", n.has("sourceurl") ? "/h5/" + State.str(n, "sourceurl") : pageUrl(n));
        }

        private static Map<String, Object> comment(Req q, JsonObject c) {
            String content;
            try {
                content = java.net.URLEncoder.encode(State.str(c, "content"), "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return map("id", c.get("id").getAsInt(), "nickname", State.str(c, "nickname"), "headimg", State.str(c, "headimg"),
                    "dateline", time(c), "islike", marked(c, "liked_by", who(q)) ? 1 : 0, "like", likes(c),
                    "state", 1, "content", content, "ishot", likes(c) >= 20 ? 1 : 0);
        }

        /** One page of the top-level comments on a target, each with its first two replies. */
        static Map<String, Object> commentPage(Req q, String on, int target, int page) {
            List<JsonObject> top = comments(q, on, target, 0);
            int size = q.state.data.get("news_comment_page_size").getAsInt();
            List<Object> list = new ArrayList<>();
            for (int i = page * size; i >= 0 && i < top.size() && i < (page + 1) * size; i++) {
                Map<String, Object> c = comment(q, top.get(i));
                List<JsonObject> replies = comments(q, on, target, top.get(i).get("id").getAsInt());
                List<Object> shown = new ArrayList<>();
                for (JsonObject r : replies.subList(0, Math.min(2, replies.size()))) {
                    shown.add(comment(q, r));
                }
                c.put("reply", map("total", replies.size(), "list", shown));
                list.add(c);
            }
            int total = comments(q, on, target, -1).size();
            return map("total", total, "total_valid", total, "pages", (top.size() + size - 1) / size, "pagesize", size, "list", list);
        }

        private static List<Object> related(Req q, JsonObject n, int objtype) {
            List<Object> out = new ArrayList<>();
            for (JsonObject r : feed(q, objtype == 4 ? 0 : n.get("channel").getAsInt())) {
                if (r != n && num(r, "objtype", 1) == objtype && out.size() < 3) {
                    Map<String, Object> m = card(q, r);
                    List<Object> pics = new ArrayList<>();
                    for (Object url : imgs(r)) {
                        pics.add(map("width", 240, "height", 160, "note", "", "imgurl", url));
                    }
                    m.put("pics", pics);
                    m.put("type", String.valueOf(num(r, "type", 2)));
                    m.put("stitle", "");
                    out.add(m);
                }
            }
            return out;
        }

        /** A news page: the article (read once more), its first comments and related news of its channel. */
        static Object info(Req q) throws Failure {
            JsonObject n = item(q, q.number("newsid"));
            n.addProperty("readnum", num(n, "readnum", 0) + 1);
            List<Object> related = related(q, n, 1);
            return map("newsinfo", newsInfo(q, n), "comment", commentPage(q, "news", n.get("id").getAsInt(), 0),
                    "tuijian", map("total", related.size(), "list", related));
        }

        static Object commentList(Req q) throws Failure {
            JsonObject n = item(q, q.number("newsid"));
            return map("newsinfo", newsInfo(q, n), "comment", commentPage(q, "news", n.get("id").getAsInt(), q.number("page")));
        }

        /** A photo set: its pictures with notes, other sets and its comments. */
        static Object pictures(Req q) throws Failure {
            JsonObject n = item(q, q.number("newsid"));
            if (num(n, "objtype", 1) != 4) {
                throw new Failure("103", "该图集已被删除");
            }
            n.addProperty("readnum", num(n, "readnum", 0) + 1);
            return map("newsinfo", newsInfo(q, n), "recommendlist", related(q, n, 4),
                    "comment", commentPage(q, "news", n.get("id").getAsInt(), 0));
        }

        private static JsonObject findComment(Req q, int id) throws Failure {
            for (JsonObject c : all(q, "news_comments")) {
                if (c.get("id").getAsInt() == id) {
                    return c;
                }
            }
            throw new Failure("104", "该评论已被删除");
        }

        /** One comment with a page of its replies. */
        static Object commentInfo(Req q) throws Failure {
            JsonObject c = findComment(q, q.number("commentid"));
            List<JsonObject> replies = comments(q, c.get("on").getAsString(), c.get("target").getAsInt(), c.get("id").getAsInt());
            int size = q.state.data.get("news_comment_page_size").getAsInt();
            int page = q.number("page");
            List<Object> list = new ArrayList<>();
            for (int i = page * size; i >= 0 && i < replies.size() && i < (page + 1) * size; i++) {
                list.add(comment(q, replies.get(i)));
            }
            return map("commentinfo", comment(q, c), "reply", map("list", list, "pages", (replies.size() + size - 1) / size,
                    "total", replies.size(), "pagesize", size));
        }

        /** A signed-in user's comment on a news item, or a reply when fatherid names a comment on it. */
        static Object postComment(Req q) throws Failure {
            signedIn(q);
            return Media.post(q, "news", item(q, q.number("newsid")).get("id").getAsInt());
        }

        static Object likeNews(Req q) throws Failure {
            mark(item(q, q.number("newsid")), "liked_by", who(q), q.number("type") == 1);
            return map("code", 0);
        }

        static Object likeComment(Req q) throws Failure {
            mark(findComment(q, q.number("commentid")), "liked_by", who(q), q.number("type") == 1);
            return map("code", 0);
        }

        /** Favourites of the signed-in user, kept with the time they were added. */
        static Object favorite(Req q) throws Failure {
            String phone = signedIn(q);
            JsonObject n = item(q, q.number("newsid"));
            if (!n.has("fav_by")) {
                n.add("fav_by", new JsonObject());
            }
            if (q.number("type") == 1) {
                n.getAsJsonObject("fav_by").addProperty(phone, now());
            } else {
                n.getAsJsonObject("fav_by").remove(phone);
            }
            return map("code", 0);
        }

        /** The signed-in user's favourites, last added first. */
        static Object favorites(Req q) throws Failure {
            String phone = signedIn(q);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject n : all(q, "news_items")) {
                if (n.has("fav_by") && n.getAsJsonObject("fav_by").has(phone)) {
                    items.add(n);
                }
            }
            items.sort((a, b) -> Long.compare(b.getAsJsonObject("fav_by").get(phone).getAsLong(),
                    a.getAsJsonObject("fav_by").get(phone).getAsLong()));
            Map<String, Object> page = newsPage(q, items, q.number("page"), now());
            for (Object o : (List<?>) page.get("list")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> m = (Map<String, Object>) o;
                m.put("dateline_fav", item(q, (Integer) m.get("id")).getAsJsonObject("fav_by").get(phone));
            }
            return map("news", page);
        }

        /** Keeps a report against a news item. */
        static Object complain(Req q) throws Failure {
            item(q, q.number("news_id"));
            JsonObject c = new JsonObject();
            c.addProperty("who", who(q));
            c.addProperty("news_id", q.number("news_id"));
            c.addProperty("complain_type", q.need("complain_type"));
            c.addProperty("content", q.get("content"));
            c.addProperty("time", now());
            kept(q, "news_complaints").add(c);
            return map("code", 0);
        }

        private static String day(JsonObject p) {
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time(p) * 1000));
        }

        private static JsonObject paper(Req q, int id) throws Failure {
            List<JsonObject> papers = all(q, "news_papers");
            papers.sort((a, b) -> Long.compare(time(b), time(a)));
            for (JsonObject p : papers) {
                if (id <= 0 || p.get("paperid").getAsInt() == id) {
                    return p;
                }
            }
            throw new Failure("105", "该期快报不存在");
        }

        /** The issue's audio, served from /files/ once an issue names it. */
        private static List<Object> audio(Req q, JsonObject p) {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : p.getAsJsonArray("audio")) {
                String file = e.getAsJsonObject().get("file").getAsString();
                q.state.files.putIfAbsent(file, Blobs.zip("audio", file));
                out.add(map("type", e.getAsJsonObject().get("type"), "url", "/files/" + file));
            }
            return out;
        }

        /** The latest issue as the recommended mix shows it: its first titles and its audio. */
        private static Object paperCard(Req q) throws Failure {
            JsonObject p = paper(q, 0);
            List<Object> titles = new ArrayList<>();
            int total = 0;
            for (JsonElement t : p.getAsJsonArray("types")) {
                for (JsonElement id : t.getAsJsonObject().getAsJsonArray("news")) {
                    total++;
                    if (titles.size() < 3) {
                        titles.add(map("title", State.str(item(q, id.getAsInt()), "title")));
                    }
                }
            }
            return map("id", p.get("paperid"), "paperid", p.get("paperid"), "papertype", p.get("papertype"),
                    "total", total, "datetime", day(p), "papername", p.get("papername"), "dateline", time(p),
                    "list", titles, "audio", audio(q, p));
        }

        /** An issue of the paper (paperid 0: the latest) by section, with the previous issue's id and its advert. */
        static Object paperIssue(Req q) throws Failure {
            JsonObject p = paper(q, q.get("paperid").isEmpty() ? 0 : q.number("paperid"));
            List<Object> types = new ArrayList<>();
            int total = 0;
            for (JsonElement t : p.getAsJsonArray("types")) {
                List<Object> cells = new ArrayList<>();
                for (JsonElement id : t.getAsJsonObject().getAsJsonArray("news")) {
                    JsonObject n = item(q, id.getAsInt());
                    cells.add(map("id", n.get("id"), "title", State.str(n, "title"), "desc", State.str(n, "desc"),
                            "newsmode", n.has("page") ? 1 : 0, "newsurl", pageUrl(n)));
                }
                total += cells.size();
                types.add(map("name", t.getAsJsonObject().get("name"), "total", cells.size(), "newslist", cells));
            }
            JsonObject ad = p.has("advert") ? p.getAsJsonObject("advert").deepCopy() : null;
            if (ad != null) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                ad.addProperty("begintime", format.format(new Date((now() + ad.remove("begin_hours").getAsLong() * 3600) * 1000)));
                ad.addProperty("endtime", format.format(new Date((now() + ad.remove("end_hours").getAsLong() * 3600) * 1000)));
            }
            return map("paperid", p.get("paperid"), "name", day(p), "lastpaperid", p.get("lastpaperid"),
                    "paperlist", java.util.Collections.singletonList(map("name", p.get("papername"), "total", total,
                            "updatetime", time(p), "typelist", types)),
                    "adinfo", ad, "audio", audio(q, p));
        }
    }

    // ---- topics and videos ----

    /**
     * The topic and video paths. A topic lists news items of news_items and keeps who follows it
     * ("followed_by", phone -> time), likes it ("liked_by") and which side each voter took in a PK
     * ("voted_by", who -> 1 or 2); a video keeps its likes and plays. Comments on both are kept in
     * news_comments, on "topic" or "video", so comment detail and comment likes serve them as well.
     */
    static final class Media {
        private Media() {
        }

        /** The object of the list name whose id is the number in param key; 103 when there is none. */
        private static JsonObject find(Req q, String name, String key, String missing) throws Failure {
            int id = q.number(key);
            for (JsonObject o : News.all(q, name)) {
                if (o.get("id").getAsInt() == id) {
                    return o;
                }
            }
            throw new Failure("103", missing);
        }

        private static JsonObject topic(Req q) throws Failure {
            return find(q, "topics", "topicid", "该话题已被删除");
        }

        private static JsonObject video(Req q) throws Failure {
            return find(q, "video_items", "videoid", "该视频已被删除");
        }

        /** Page "page" (from 0) of the list, size a page, as the app's list models read it. */
        private static Map<String, Object> page(List<?> all, int page, int size) throws Failure {
            if (page < 0 || size <= 0) {
                throw new Failure("1001", "参数错误page");
            }
            return map("total", all.size(), "pagesize", size, "pages", (all.size() + size - 1) / size, "list",
                    new ArrayList<>(all.subList(Math.min(page * size, all.size()), Math.min((page + 1) * size, all.size()))));
        }

        private static JsonObject kept(JsonObject o, String name) {
            if (!o.has(name)) {
                o.add(name, new JsonObject());
            }
            return o.getAsJsonObject(name);
        }

        /** The votes for side 1 (pro) or 2 (con): the data's count and those cast here. */
        private static int votes(JsonObject t, int side) {
            int n = News.num(t, side == 1 ? "p_support_num" : "n_support_num", 0);
            for (Map.Entry<String, JsonElement> v : kept(t, "voted_by").entrySet()) {
                n += v.getValue().getAsInt() == side ? 1 : 0;
            }
            return n;
        }

        /** A topic as the recommended list reads it, with its three most liked comments. */
        private static Map<String, Object> card(Req q, JsonObject t) {
            int id = t.get("id").getAsInt();
            List<JsonObject> top = News.comments(q, "topic", id, 0);
            top.sort((a, b) -> News.likes(b) - News.likes(a));
            List<Object> hot = new ArrayList<>();
            for (JsonObject c : top.subList(0, Math.min(3, top.size()))) {
                hot.add(map("id", c.get("id").getAsInt(), "content", State.str(c, "content")));
            }
            JsonElement side = kept(t, "voted_by").get(owner(q));
            return map("id", id, "name", State.str(t, "name"), "desc", State.str(t, "desc"), "imgurl", State.str(t, "imgurl"),
                    "imgurl_jb", State.str(t, "imgurl_jb"), "module", News.num(t, "module", 0),
                    "follow", News.num(t, "follow", 0) + kept(t, "followed_by").size(),
                    "isfollow", q.phone != null && kept(t, "followed_by").has(q.phone) ? 1 : 0,
                    "comment", News.comments(q, "topic", id, -1).size(), "hotcomment", hot,
                    "like", News.likes(t), "islike", News.marked(t, "liked_by", owner(q)) ? 1 : 0,
                    "p_side", State.str(t, "p_side"), "p_support_num", votes(t, 1),
                    "n_side", State.str(t, "n_side"), "n_support_num", votes(t, 2), "is_support", side == null ? 0 : side.getAsInt());
        }

        /** The topic's news, as feed cards of news_items. */
        private static List<Object> news(Req q, JsonObject t) throws Failure {
            List<Object> out = new ArrayList<>();
            for (JsonElement id : t.getAsJsonArray("news")) {
                Map<String, Object> m = News.card(q, News.item(q, id.getAsInt()));
                m.put("isshare", 1);
                out.add(m);
            }
            return out;
        }

        static Object recommended(Req q) throws Failure {
            List<Object> cards = new ArrayList<>();
            for (JsonObject t : News.all(q, "topics")) {
                cards.add(card(q, t));
            }
            return map("topic", page(cards, q.number("page"), q.number("pagesize")));
        }

        /** type 1 follows the topic for the signed-in user, 0 stops following it. */
        static Object follow(Req q) throws Failure {
            String phone = signedIn(q);
            JsonObject followers = kept(topic(q), "followed_by");
            if (q.number("type") == 0) {
                followers.remove(phone);
            } else if (!followers.has(phone)) {
                followers.addProperty(phone, now());
            }
            return map("code", 0);
        }

        /** One vote per account or device for side type (1 pro, 2 con) of a PK topic. */
        static Object supportPk(Req q) throws Failure {
            JsonObject t = topic(q);
            int side = q.number("type");
            if (News.num(t, "module", 0) != 2 || (side != 1 && side != 2)) {
                throw new Failure("1001", "参数错误type");
            }
            if (kept(t, "voted_by").has(owner(q))) {
                throw new Failure("1007", "您已经投过票了");
            }
            kept(t, "voted_by").addProperty(owner(q), side);
            return map("code", 0);
        }

        static Object like(Req q) throws Failure {
            News.mark(topic(q), "liked_by", owner(q), q.number("type") == 1);
            return map("code", 0);
        }

        /** The topics the signed-in user follows, last followed first, each with its latest two news. */
        static Object followed(Req q) throws Failure {
            String phone = signedIn(q);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject t : News.all(q, "topics")) {
                if (kept(t, "followed_by").has(phone)) {
                    mine.add(t);
                }
            }
            mine.sort((a, b) -> Long.compare(kept(b, "followed_by").get(phone).getAsLong(), kept(a, "followed_by").get(phone).getAsLong()));
            List<Object> list = new ArrayList<>();
            for (JsonObject t : mine) {
                Map<String, Object> m = card(q, t);
                List<Object> news = news(q, t);
                m.put("news", map("total", news.size(), "list", news.subList(0, Math.min(2, news.size()))));
                list.add(m);
            }
            return map("topic", page(list, q.number("page"), q.number("pagesize")));
        }

        /** A topic page: the topic, its first news and its first comments; the page script drives the PK. */
        static Object info(Req q) throws Failure {
            JsonObject t = topic(q);
            Map<String, Object> info = card(q, t);
            info.put("title", State.str(t, "name"));
            info.put("stitle", State.str(t, "stitle"));
            info.put("content", State.str(t, "content") + State.str(q.state.data, "topic_page_script"));
            info.put("dateline", News.time(t));
            info.put("ishot", News.num(t, "ishot", 0));
            info.put("type", News.num(t, "type", 1));
            info.put("newsnum", t.getAsJsonArray("news").size());
            for (String key : new String[] {"tags", "pics"}) {
                info.put(key, t.has(key) ? t.get(key) : new JsonArray());
            }
            for (String key : new String[] {"p_content", "p_description", "n_description"}) {
                info.put(key, State.str(t, key));
            }
            return map("topicinfo", info, "news", page(news(q, t), 0, q.number("rows_news")),
                    "comment", News.commentPage(q, "topic", t.get("id").getAsInt(), 0));
        }

        static Object newsList(Req q) throws Failure {
            return map("news", page(news(q, topic(q)), q.number("page"), q.number("pagesize")));
        }

        static Object topicComments(Req q) throws Failure {
            return map("comment", News.commentPage(q, "topic", topic(q).get("id").getAsInt(), q.number("page")));
        }

        static Object topicComment(Req q) throws Failure {
            return post(q, "topic", topic(q).get("id").getAsInt());
        }

        /** A signed-in user's comment (sent URL-encoded) on a news item, topic or video, or a reply to one of its comments. */
        private static Object post(Req q, String on, int target) throws Failure {
            String phone = signedIn(q);
            String text;
            try {
                text = URLDecoder.decode(q.need("content"), StandardCharsets.UTF_8).trim();
            } catch (IllegalArgumentException e) {
                throw new Failure("1001", "参数错误content");
            }
            if (text.isEmpty()) {
                throw new Failure("1001", "评论内容不能为空");
            }
            int father = q.get("fatherid").isEmpty() ? 0 : q.number("fatherid");
            if (father != 0) {
                JsonObject f = News.findComment(q, father);
                if (!on.equals(f.get("on").getAsString()) || f.get("target").getAsInt() != target) {
                    throw new Failure("104", "该评论已被删除");
                }
            }
            int id = 0;
            for (JsonObject c : News.all(q, "news_comments")) {
                id = Math.max(id, c.get("id").getAsInt());
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", id + 1);
            c.addProperty("on", on);
            c.addProperty("target", target);
            c.addProperty("father", father);
            c.addProperty("phone", phone);
            c.addProperty("nickname", q.state.user(phone).nickname);
            c.addProperty("headimg", q.state.user(phone).headimage);
            c.addProperty("content", text);
            c.addProperty("time", now());
            News.kept(q, "news_comments").add(c);
            return map("code", 0, "commentid", id + 1);
        }

        /** A video as its list rows (VideoCell) and its page (VideoCellInfo) read it. */
        private static Map<String, Object> row(Req q, JsonObject v) {
            int id = v.get("id").getAsInt();
            return map("id", id, "title", State.str(v, "title"), "stitle", State.str(v, "stitle"), "source", State.str(v, "source"),
                    "main", State.str(v, "main"), "dateline", News.time(v), "tagname", State.str(v, "tagname"),
                    "sourceurl", "/h5/" + State.str(v, "page"), "imgurl", "/img/video_" + id + ".png",
                    "playurl", "/files/" + State.str(v, "file"), "playnums", News.num(v, "playnums", 0),
                    "playtimes", News.num(v, "playtimes", 0), "is_free", 1, "comment", News.comments(q, "video", id, -1).size(),
                    "like", News.likes(v), "islike", News.marked(v, "liked_by", owner(q)) ? 1 : 0);
        }

        /** The videos of a channel (-1: all), newest first. */
        private static List<Object> rows(Req q, int channel) {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject v : News.all(q, "video_items")) {
                if (channel == -1 || v.get("channel").getAsInt() == channel) {
                    all.add(v);
                }
            }
            all.sort((a, b) -> Long.compare(News.time(b), News.time(a)));
            List<Object> out = new ArrayList<>();
            for (JsonObject v : all) {
                out.add(row(q, v));
            }
            return out;
        }

        static Object channels(Req q) {
            JsonArray types = q.state.data.getAsJsonArray("video_types");
            return map("type", map("total", types.size(), "list", types));
        }

        /** A page of a channel's videos; the list is good for 15 minutes from now, the videos for ten days. */
        static Object list(Req q) throws Failure {
            Map<String, Object> m = page(rows(q, q.number("type")), q.number("page"), q.state.data.get("video_page_size").getAsInt());
            m.put("expires_in", 900);
            m.put("expires_load", now());
            m.put("expires_video", 864000);
            return m;
        }

        /** All videos, most played first. */
        static Object rank(Req q) throws Failure {
            List<Object> all = rows(q, -1);
            all.sort((a, b) -> (Integer) ((Map<?, ?>) b).get("playnums") - (Integer) ((Map<?, ?>) a).get("playnums"));
            return page(all, q.number("page"), q.state.data.get("video_page_size").getAsInt());
        }

        static Object detail(Req q) throws Failure {
            JsonObject v = video(q);
            return map("videoinfo", row(q, v), "comment", News.commentPage(q, "video", v.get("id").getAsInt(), 0));
        }

        /** A video as the in-app browser reads it: its row with the free-data tip of the free_flow data, and its comments. */
        static Object browserInfo(Req q) throws Failure {
            JsonObject v = video(q);
            JsonObject free = q.data("free_flow");
            Map<String, Object> info = row(q, v);
            info.put("is_show_free_tips", News.num(free, "is_index_free_ad_show", 0));
            info.put("is_show_open_tips", News.num(free, "is_index_free_ad_show", 0));
            info.put("free_ad_text", State.str(free, "index_free_ad_show_text"));
            info.put("free_ad_show_hours", News.num(free, "index_free_ad_show_hours", 0));
            info.put("open_tips_url", State.str(free, "index_free_get_url"));
            return map("videoinfo", info, "comment", News.commentPage(q, "video", v.get("id").getAsInt(), 0));
        }

        static Object videoComments(Req q) throws Failure {
            return News.commentPage(q, "video", video(q).get("id").getAsInt(), q.number("page"));
        }

        static Object videoComment(Req q) throws Failure {
            return post(q, "video", video(q).get("id").getAsInt());
        }

        static Object likeVideo(Req q) throws Failure {
            News.mark(video(q), "liked_by", owner(q), q.number("type") == 1);
            return map("code", 0);
        }

        /** The video's address in three clarities; each fetch counts as one play. */
        static Object playUrl(Req q) throws Failure {
            JsonObject v = video(q);
            v.addProperty("playnums", News.num(v, "playnums", 0) + 1);
            String url = "/files/" + State.str(v, "file");
            return map("playurl_h", url + "?clarity=h", "playurl_m", url, "playurl_l", url + "?clarity=l");
        }
    }
}
