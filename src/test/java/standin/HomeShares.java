package standin;

import com.google.gson.JsonObject;

/**
 * The tests' way to the stand-in server's family-circle shares: a member's phone that shared a news
 * item at a time, kept as /home/myhomeshare keeps it.
 */
public final class HomeShares {

    private HomeShares() {
    }

    public static void shared(StandInServer server, String phone, long newsId, long timeMillis) {
        JsonObject share = new JsonObject();
        share.addProperty("phone", phone);
        share.addProperty("objtype", 1);
        share.addProperty("objid", newsId);
        share.addProperty("time", timeMillis);
        synchronized (server) {
            server.state().homeShares.add(share);
        }
    }
}
