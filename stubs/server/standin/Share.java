// Part of the stand-in server (see StandInServer): sharing. /user/share tells the app what a share of an
// item says (title, description, link and picture, and for the paper poster the sections), a shared
// link opens a page here with the item's title and description, and /home/myhomeshare keeps a share to the
// signed-in user's family circle.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ibm.icu.util.ULocale;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class Share {
    private Share() {
    }

    /** The list in the data each share type names its item in: news, topic, video, paper poster, video column, gallery. */
    private static String list(int type) {
        switch (type) {
            case 1:
            case 10:
                return "news_items";
            case 2:
                return "topics";
            case 6:
            case 9:
                return "video_items";
            case 8:
                return "news_papers";
            default:
                return null;
        }
    }

    private static long time(JsonObject o) {
        return System.currentTimeMillis() / 1000 - o.get("hours").getAsLong() * 3600;
    }

    /** The item of that type and id; for the paper, id 0 is the latest issue. Null when there is none. */
    private static JsonObject item(State state, int type, int id) {
        JsonObject found = null;
        for (JsonElement e : state.data.getAsJsonArray(list(type))) {
            JsonObject o = e.getAsJsonObject();
            if (type != 8 ? o.get("id").getAsInt() == id : id > 0 ? o.get("paperid").getAsInt() == id
                    : found == null || time(o) > time(found)) {
                found = o;
            }
        }
        return found;
    }

    private static JsonObject news(State state, int id) {
        return item(state, 1, id);
    }

    /** Title, description and picture of an item, as ShareModel.ShareInfo reads them, without the link. */
    private static Map<String, Object> about(State state, int type, JsonObject o) {
        String title, desc, img;
        if (type == 2) {
            title = State.str(o, "name");
            desc = State.str(o, "desc");
            img = State.str(o, "imgurl");
        } else if (type == 6 || type == 9) {
            title = State.str(o, "title");
            desc = State.str(o, "main");
            img = "/img/video_" + o.get("id").getAsInt() + ".png";
        } else if (type == 8) {
            title = State.str(o, "papername") + " " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(time(o) * 1000));
            List<String> titles = new ArrayList<>();
            img = "";
            for (JsonElement t : o.getAsJsonArray("types")) {
                for (JsonElement id : t.getAsJsonObject().getAsJsonArray("news")) {
                    JsonObject n = news(state, id.getAsInt());
                    titles.add(State.str(n, "title"));
                    if (img.isEmpty() && n.has("imgs")) {
                        img = "/img/" + n.getAsJsonArray("imgs").get(0).getAsString() + ".png";
                    }
                }
            }
            desc = String.join("；", titles.subList(0, Math.min(3, titles.size())));
        } else {
            title = State.str(o, "title");
            desc = State.str(o, "desc");
            img = o.has("imgs") ? "/img/" + o.getAsJsonArray("imgs").get(0).getAsString() + ".png" : "";
        }
        return Api.map("title", title, "desc", desc, "imgurl_o", img, "imgurl_l", img, "imgurl_ms", img, "imgurl_s", img);
    }

    /** The poster of a paper issue: its name, date (and lunar date), link and the news of each section. */
    private static Map<String, Object> poster(State state, JsonObject p, String url) {
        List<Object> news = new ArrayList<>();
        for (JsonElement t : p.getAsJsonArray("types")) {
            for (JsonElement id : t.getAsJsonObject().getAsJsonArray("news")) {
                news.add(Api.map("id", id.getAsInt(), "title", State.str(news(state, id.getAsInt()), "title"),
                        "typename", t.getAsJsonObject().get("name").getAsString()));
            }
        }
        Date day = new Date(time(p) * 1000);
        return Api.map("name", State.str(p, "papername"), "date", new SimpleDateFormat("yyyy-MM-dd").format(day),
                "ldate", "农历" + new com.ibm.icu.text.SimpleDateFormat("MMMd", new ULocale("zh_CN@calendar=chinese;numbers=hanidays")).format(day),
                "desc", about(state, 8, p).get("desc"), "paperid", p.get("paperid").getAsInt(), "moreurl", url, "newslist", news);
    }

    /**
     * What a share of the item of type and id says. Types 3 (the app, from the my-center row) and 7 (a family
     * invite to the phone given as id) link to the app's download; the others to the item's share page.
     */
    static Object share(Api.Req q) throws Api.Failure {
        int type = q.number("type");
        JsonObject texts = q.data("share");
        if (type == 3 || type == 7) {
            JsonObject t = texts.getAsJsonObject(type == 3 ? "app" : "invite");
            String title = State.str(t, "title");
            if (type == 7) {
                if (q.phone == null) {
                    throw new Api.Failure("1005", "请先登录");
                }
                title = String.format(title, q.state.user(q.phone).nickname);
            }
            String img = "/img/" + State.str(t, "img") + ".png";
            return Api.map("shareinfo", Api.map("title", title, "desc", State.str(t, "desc"),
                    "url", "/files/" + q.data("app_update").get("file").getAsString(),
                    "imgurl_o", img, "imgurl_l", img, "imgurl_ms", img, "imgurl_s", img));
        }
        if (list(type) == null) {
            throw new Api.Failure("1001", "参数错误type");
        }
        JsonObject o = item(q.state, type, q.get("id").isEmpty() ? 0 : q.number("id"));
        if (o == null) {
            throw new Api.Failure("103", "该内容已被删除");
        }
        int id = o.get(type == 8 ? "paperid" : "id").getAsInt();
        Map<String, Object> info = about(q.state, type, o);
        info.put("url", "/share/" + type + "/" + id);
        Map<String, Object> m = Api.map("shareinfo", info);
        if (type == 8) {
            m.put("sharepaperimg", poster(q.state, o, "/share/8/" + id));
        }
        return m;
    }

    /** The page a shared link opens ("type/id"): the item's title and description; null when there is none. */
    static JsonObject page(State state, String typeAndId) {
        String[] parts = typeAndId.split("/");
        try {
            int type = Integer.parseInt(parts[0]);
            JsonObject o = list(type) == null || parts.length != 2 ? null : item(state, type, Integer.parseInt(parts[1]));
            if (o == null) {
                return null;
            }
            Map<String, Object> info = about(state, type, o);
            JsonObject page = new JsonObject();
            page.addProperty("title", (String) info.get("title"));
            page.addProperty("body", (String) info.get("desc"));
            return page;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Keeps a signed-in user's share of a news item (objtype 1) to the family circle, with the time in millis. */
    static Object familyShare(Api.Req q) throws Api.Failure {
        if (q.phone == null) {
            throw new Api.Failure("1005", "请先登录");
        }
        int objtype = q.number("objtype"), objid = q.number("objid");
        if (objtype == 1 && news(q.state, objid) == null) {
            throw new Api.Failure("103", "该内容已被删除");
        }
        JsonObject s = new JsonObject();
        s.addProperty("phone", q.phone);
        s.addProperty("objtype", objtype);
        s.addProperty("objid", objid);
        s.addProperty("time", System.currentTimeMillis());
        q.state.homeShares.add(s);
        return Api.map("code", 0);
    }
}
