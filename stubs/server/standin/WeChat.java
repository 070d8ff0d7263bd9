// Part of the stand-in server (see StandInServer): WeChat's sign-in service, which can't be had, answered
// plainly at the host that backend.properties names for it (wechat_host). /sns/oauth2/access_token trades
// the code that WeChat handed the app for an access token made from that code, with the openid of the
// WeChat user it stands for; /sns/userinfo gives that user's profile for a matching token and openid.
// Answers are WeChat's own flat JSON (errcode and errmsg on a failure), not the app's envelope.
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class WeChat {
    private WeChat() {
    }

    static JsonObject answer(String path, Map<String, String> params, String base) {
        JsonObject o = new JsonObject();
        if (path.equals("/sns/oauth2/access_token")) {
            String code = params.getOrDefault("code", "");
            if (code.isEmpty() || !"authorization_code".equals(params.get("grant_type"))) {
                return error(o, 40029, "invalid code");
            }
            String token = "at_" + digest(code);
            o.addProperty("access_token", token);
            o.addProperty("expires_in", 7200);
            o.addProperty("openid", openid(token));
            o.addProperty("scope", "snsapi_userinfo");
        } else if (path.equals("/sns/userinfo")) {
            String token = params.getOrDefault("access_token", "");
            String openid = params.getOrDefault("openid", "");
            if (!token.startsWith("at_") || !openid.equals(openid(token))) {
                return error(o, 40003, "invalid openid");
            }
            o.addProperty("openid", openid);
            o.addProperty("unionid", "u" + digest(openid).substring(0, 27));
            o.addProperty("nickname", "微信用户" + openid.substring(openid.length() - 4));
            o.addProperty("sex", 1);
            o.addProperty("province", "");
            o.addProperty("city", "");
            o.addProperty("country", "CN");
            o.addProperty("headimgurl", base + "/img/wx_" + openid + ".png");
        } else {
            return error(o, 40001, "unknown path");
        }
        return o;
    }

    private static String openid(String token) {
        return "o" + digest("openid:" + token).substring(0, 27);
    }

    private static String digest(String text) {
        return StandInServer.hex("SHA-256", text.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject error(JsonObject o, int code, String message) {
        o.addProperty("errcode", code);
        o.addProperty("errmsg", message);
        return o;
    }
}
