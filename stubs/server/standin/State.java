// Part of the stand-in server (see StandInServer): its in-memory state, seeded from data.json, and the
// server's own sealed values (session tokens, encrypted phone numbers).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class State {
    final JsonObject data;
    final Map<String, User> users = new LinkedHashMap<>();
    final Set<String> freeOrders = new LinkedHashSet<>();
    final Map<String, Map<String, String>> pushIds = new LinkedHashMap<>();
    final List<String[]> pushReceipts = new ArrayList<>();
    final List<StandInServer.LogEntry> logs = new ArrayList<>();
    /** Session tokens ended by account deregistration: phoneOfToken no longer knows them. */
    final Set<String> revoked = new LinkedHashSet<>();
    /** Downloadable files by name: the update APK, the RN bundle zip and the advert videos. */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    /** Shares to the family circle (/home/myhomeshare): the poster's "phone", "objtype", "objid" and "time". */
    final List<JsonObject> homeShares = new ArrayList<>();
    /** Family circles (Family) by home id, and the last home and member ids given out. */
    final Map<Integer, Home> homes = new LinkedHashMap<>();
    int homeIds, memberIds;
    private final SecretKeySpec key;

    static final class User {
        final String phone;
        String nickname, headimage;
        boolean locked;

        User(String phone) {
            this.phone = phone;
        }
    }

    /** A family circle: its master first, then its members and the phones it invited, in order. */
    static final class Home {
        final int id;
        final List<Member> members = new ArrayList<>();

        Home(int id) {
            this.id = id;
        }
    }

    /** A phone in a home: joined (instate 1) or invited (0), with its remark as the app sent it, URL-encoded. */
    static final class Member {
        final int id, homeId;
        final String phone;
        String remark = "";
        int instate;
        long time;

        Member(int id, int homeId, String phone) {
            this.id = id;
            this.homeId = homeId;
            this.phone = phone;
        }
    }

    State(JsonObject seed) {
        data = seed.deepCopy();
        key = new SecretKeySpec(data.get("secret").getAsString().getBytes(StandardCharsets.UTF_8), "AES");
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = user(o.get("phone").getAsString());
            u.nickname = str(o, "nickname");
            u.headimage = str(o, "headimage");
            u.locked = o.has("locked") && o.get("locked").getAsBoolean();
        }
        JsonObject update = data.getAsJsonObject("app_update");
        files.put(update.get("file").getAsString(), Blobs.zip("AndroidManifest.xml",
                "stand-in update package " + update.get("version").getAsString()));
        JsonObject rn = data.getAsJsonObject("rn_bundle");
        files.put(rn.get("file").getAsString(), Blobs.zip("index.android.bundle", rn.get("bundle").getAsString()));
        for (JsonElement e : data.getAsJsonArray("videos")) {
            files.put(e.getAsString(), Blobs.zip("video", e.getAsString()));
        }
    }

    /** The user with this phone, made on first sign-in with a default nickname. */
    User user(String phone) {
        User u = users.get(phone);
        if (u == null) {
            u = new User(phone);
            u.nickname = "用户" + phone.substring(phone.length() - 4);
            u.headimage = "";
            users.put(phone, u);
        }
        return u;
    }

    /** A new session token for a signed-in phone. */
    String issueToken(String phone) {
        return "at" + seal("t:" + phone + ":" + System.nanoTime());
    }

    /** The phone a token was issued to, or null for a token this server never issued or has revoked. */
    String phoneOfToken(String token) {
        String plain = token.startsWith("at") && !revoked.contains(token) ? open(token.substring(2)) : null;
        return plain != null && plain.startsWith("t:") ? plain.substring(2, plain.lastIndexOf(':')) : null;
    }

    /** The phone number in the encrypted form the app passes back as enc_mobile. */
    String encMobile(String phone) {
        return seal("m:" + phone);
    }

    String phoneOfEncMobile(String enc) {
        String plain = open(enc);
        return plain != null && plain.startsWith("m:") ? plain.substring(2) : null;
    }

    private String seal(String text) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String open(String sealed) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key);
            return new String(c.doFinal(Base64.getUrlDecoder().decode(sealed)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
