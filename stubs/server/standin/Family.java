// Part of the stand-in server (see StandInServer): the family circle paths, one method a path, registered in
// Api.register(). One home per master, kept on State: its master first, then the phones it invited, who join or
// refuse; any member sets a remark, the master deletes members, whoever leaves goes (a leaving master hands the
// home to the first member after it; a home with nobody left ends). The family news lists the shares
// (State.homeShares) of the home's members. Phones travel AES-encrypted under the keys the app's callers use;
// remarks are kept as the app sends them, URL-encoded. Codes: 207 an invite or a create that no longer
// applies, 211 not in (that) home, 212 not a member of it.
package standin;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Family {
    /** The key the add-member page encrypts the invited phone with. */
    private static final String INVITE_KEY = "AES_KEY_16_CHARS";
    /** The key the family pages read member phones with and send them back under. */
    private static final String PHONE_KEY = "YOUR_16_BYTE_KEY";

    private Family() {
    }

    private static String signedIn(Api.Req q) throws Api.Failure {
        if (q.phone == null) {
            throw new Api.Failure("1005", "请先登录");
        }
        return q.phone;
    }

    /** The home the phone has joined, or null. */
    private static State.Home homeOf(State state, String phone) {
        for (State.Home home : state.homes.values()) {
            for (State.Member m : home.members) {
                if (m.instate == 1 && m.phone.equals(phone)) {
                    return home;
                }
            }
        }
        return null;
    }

    /** The invites waiting for a phone that is in no home yet, oldest first. */
    static List<State.Member> invites(State state, String phone) {
        List<State.Member> out = new ArrayList<>();
        if (phone != null && homeOf(state, phone) == null) {
            for (State.Home home : state.homes.values()) {
                for (State.Member m : home.members) {
                    if (m.instate == 0 && m.phone.equals(phone)) {
                        out.add(m);
                    }
                }
            }
        }
        out.sort(Comparator.comparingInt(m -> m.id));
        return out;
    }

    /** The signed-in user's home, which must be the one homeid names: 211 otherwise. */
    private static State.Home ownHome(Api.Req q) throws Api.Failure {
        State.Home home = homeOf(q.state, signedIn(q));
        if (home == null || home.id != q.number("homeid")) {
            throw new Api.Failure("211", "你已不在该家庭中");
        }
        return home;
    }

    private static void master(Api.Req q, State.Home home) throws Api.Failure {
        if (!home.members.get(0).phone.equals(q.phone)) {
            throw new Api.Failure("1008", "只有圈主可以管理成员");
        }
    }

    /** The joined member of the home with this phone (not the master): 212 when there is none. */
    private static State.Member member(State.Home home, String phone) throws Api.Failure {
        for (State.Member m : home.members.subList(1, home.members.size())) {
            if (m.instate == 1 && m.phone.equals(phone)) {
                return m;
            }
        }
        throw new Api.Failure("212", "该成员已不在家庭中");
    }

    private static String wxName(Api.Req q, String phone) {
        return phone.startsWith("wx_") && q.state.users.containsKey(phone) ? q.state.users.get(phone).nickname : "";
    }

    /** The home's members and invites (the master first), or without a home the invites waiting for the user. */
    static Object myHome(Api.Req q) throws Api.Failure {
        String me = signedIn(q);
        State.Home home = homeOf(q.state, me);
        List<Object> list = new ArrayList<>();
        if (home == null) {
            for (State.Member invite : invites(q.state, me)) {
                String master = q.state.homes.get(invite.homeId).members.get(0).phone;
                list.add(Api.map("id", invite.id, "ismaster", 0, "isown", 0, "phone", encrypt(master, PHONE_KEY),
                        "nickname", wxName(q, master), "instate", 0, "indateline", invite.time, "remark", ""));
            }
            return Api.map("homeid", 0, "myin", Api.map("total", list.size(), "list", list));
        }
        int joined = 0;
        for (State.Member m : home.members) {
            joined += m.instate;
            list.add(Api.map("id", m.id, "ismaster", m == home.members.get(0) ? 1 : 0, "isown", m.phone.equals(me) ? 1 : 0,
                    "phone", encrypt(m.phone, PHONE_KEY), "nickname", wxName(q, m.phone), "instate", m.instate,
                    "indateline", m.time, "remark", m.remark));
        }
        return Api.map("homeid", home.id, "myhome", Api.map("total", joined, "list", list));
    }

    /** A new home with the user as its master; 207 when the user is in one already. */
    static Object addHome(Api.Req q) throws Api.Failure {
        String me = signedIn(q);
        if (homeOf(q.state, me) != null) {
            throw new Api.Failure("207", "你已加入家庭，不能再创建");
        }
        State.Home home = new State.Home(++q.state.homeIds);
        State.Member master = new State.Member(++q.state.memberIds, home.id, me);
        master.instate = 1;
        master.time = Api.now();
        home.members.add(master);
        q.state.homes.put(home.id, home);
        return Api.map("homeid", home.id);
    }

    /** The user leaves the home; a leaving master hands it to the first member after it, a home left empty ends. */
    static Object out(Api.Req q) throws Api.Failure {
        State.Home home = ownHome(q);
        State.Member leaving = null;
        for (State.Member m : home.members) {
            if (m.instate == 1 && m.phone.equals(q.phone)) {
                leaving = m;
            }
        }
        boolean wasMaster = leaving == home.members.get(0);
        home.members.remove(leaving);
        State.Member heir = null;
        for (State.Member m : home.members) {
            if (heir == null && m.instate == 1) {
                heir = m;
            }
        }
        if (heir == null) {
            q.state.homes.remove(home.id);
        } else if (wasMaster) {
            home.members.remove(heir);
            home.members.add(0, heir);
        }
        return Api.map("code", 0);
    }

    /** Joins (inresult 1) or refuses (2) an invite to the user; joining ends the user's other invites. */
    static Object memberConfirm(Api.Req q) throws Api.Failure {
        String me = signedIn(q);
        int result = q.number("inresult");
        if (result != 1 && result != 2) {
            throw new Api.Failure("1001", "参数错误inresult");
        }
        State.Member invite = null;
        for (State.Member m : invites(q.state, me)) {
            invite = m.id == q.number("inid") ? m : invite;
        }
        if (invite == null) {
            throw new Api.Failure("207", "该邀请已失效");
        }
        if (result == 2) {
            q.state.homes.get(invite.homeId).members.remove(invite);
            return Api.map("code", 0);
        }
        for (State.Member other : invites(q.state, me)) {
            if (other != invite) {
                q.state.homes.get(other.homeId).members.remove(other);
            }
        }
        invite.instate = 1;
        invite.time = Api.now();
        return Api.map("code", 0);
    }

    /** The master invites a phone (sent under the add page's key) with an optional remark. */
    static Object memberAdd(Api.Req q) throws Api.Failure {
        State.Home home = homeOf(q.state, signedIn(q));
        if (home == null) {
            throw new Api.Failure("211", "你还没有加入家庭");
        }
        master(q, home);
        String phone = decrypt(q.need("inphone"), INVITE_KEY);
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Api.Failure("1004", "手机号参数错误");
        }
        for (State.Member m : home.members) {
            if (m.phone.equals(phone)) {
                throw new Api.Failure("1009", m.instate == 1 ? "该号码已在家庭中" : "已邀请过该号码");
            }
        }
        State.Member invite = new State.Member(++q.state.memberIds, home.id, phone);
        invite.remark = q.get("remark");
        invite.time = Api.now();
        home.members.add(invite);
        return Api.map("inid", invite.id);
    }

    /** Any member sets the remark of a member of the home. */
    static Object setRemark(Api.Req q) throws Api.Failure {
        State.Home home = ownHome(q);
        String remark = q.need("remark");
        try {
            if (URLDecoder.decode(remark, StandardCharsets.UTF_8).trim().isEmpty()) {
                throw new Api.Failure("1001", "备注不能为空");
            }
        } catch (IllegalArgumentException e) {
            throw new Api.Failure("1001", "参数错误remark");
        }
        String phone = decrypt(q.need("phone"), PHONE_KEY);
        State.Member m = home.members.get(0).phone.equals(phone) ? home.members.get(0) : member(home, phone);
        m.remark = remark;
        return Api.map("result_code", 0);
    }

    /** The master deletes a member of the home. */
    static Object memberDel(Api.Req q) throws Api.Failure {
        State.Home home = ownHome(q);
        master(q, home);
        home.members.remove(member(home, decrypt(q.need("inphone"), PHONE_KEY)));
        return Api.map("result_code", 0);
    }

    /** The shares of the home's members, newest first, as feed cards with the share time and the sharer's name. */
    static Object myHomeNews(Api.Req q) throws Api.Failure {
        State.Home home = homeOf(q.state, signedIn(q));
        if (home == null) {
            throw new Api.Failure("211", "你还没有加入家庭");
        }
        int page = q.number("page"), size = q.state.data.get("news_page_size").getAsInt();
        if (page < 0) {
            throw new Api.Failure("1001", "参数错误page");
        }
        List<Map<String, Object>> all = new ArrayList<>();
        List<JsonObject> shares = new ArrayList<>(q.state.homeShares);
        shares.sort(Comparator.comparingLong((JsonObject s) -> s.get("time").getAsLong()).reversed());
        for (JsonObject share : shares) {
            State.Member sharer = null;
            for (State.Member m : home.members) {
                sharer = m.instate == 1 && m.phone.equals(share.get("phone").getAsString()) ? m : sharer;
            }
            JsonObject item = null;
            for (com.google.gson.JsonElement e : q.state.data.getAsJsonArray("news_items")) {
                item = e.getAsJsonObject().get("id").getAsLong() == share.get("objid").getAsLong() ? e.getAsJsonObject() : item;
            }
            if (sharer != null && item != null) {
                Map<String, Object> card = Api.News.card(q, item);
                card.put("dateline_share", share.get("time").getAsLong() / 1000);
                card.put("from_name", sharer.remark.isEmpty() ? q.state.user(sharer.phone).nickname
                        : URLDecoder.decode(sharer.remark, StandardCharsets.UTF_8));
                all.add(card);
            }
        }
        return Api.map("list", new ArrayList<>(all.subList(Math.min(page * size, all.size()), Math.min((page + 1) * size, all.size()))),
                "pages", (all.size() + size - 1) / size, "total", all.size(), "pagesize", size);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("1111111111111111".getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    static String encrypt(String phone, String key) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(phone.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone sent under key, or null when it does not decrypt. */
    static String decrypt(String sent, String key) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getMimeDecoder().decode(sent)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
