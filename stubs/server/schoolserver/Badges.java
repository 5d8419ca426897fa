// The school server replacement (stubs/server): the home menus (sys/appmenus: seed "menus", those flagged
// "head" only for head teachers; each with a blank icon under pics/) and their unread badges. Each module
// registers a counter for its menu (SchoolServer.badge); sys/cleanbadge and sys/setbadge clear a menu's
// badge for the teacher, so that only what arrives afterwards counts.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

class Badges {
    /** counts what is unread for a teacher in one module since the time given (ms) */
    interface Counter {
        int count(Store store, JSONObject user, long since) throws Exception;
    }

    static void register(final SchoolServer server) {
        server.on("zktea/sys/appmenus", true, req -> {
            boolean head = req.user.getJSONArray("headof").length() > 0;
            JSONArray list = new JSONArray();
            for (JSONObject menu : server.store.each("menus")) {
                if (head || !menu.optBoolean("head")) {
                    list.put(new JSONObject().put("menuid", menu.getString("menuid")).put("menuname", menu.getString("menuname"))
                            .put("menuimg", server.baseUrl() + "pics/menu.png"));
                }
            }
            return SchoolServer.ok().put("list", list);
        });
        SchoolServer.Endpoint clean = new SchoolServer.Endpoint() {
            @Override
            public Object handle(SchoolServer.Req req) throws Exception {
                server.store.badgeCleared.put(req.user.getString("userid") + "/" + req.p("menuid"), System.currentTimeMillis());
                return SchoolServer.ok();
            }
        };
        server.on("zktea/sys/cleanbadge", true, clean);
        // setbadge (token, menuid, id): an item of the menu was read (NoticeDetailspageActivity)
        server.on("zktea/sys/setbadge", true, clean);
        server.on("zktea/sys/getbadge", true, new SchoolServer.Endpoint() {
            @Override
            public Object handle(SchoolServer.Req req) throws Exception {
                JSONArray data = new JSONArray();
                for (Map.Entry<String, Counter> e : server.badges.entrySet()) {
                    Long since = server.store.badgeCleared.get(req.user.getString("userid") + "/" + e.getKey());
                    int num = e.getValue().count(server.store, req.user, since == null ? 0 : since);
                    data.put(new JSONObject().put("menuid", e.getKey()).put("num", String.valueOf(num)));
                }
                return SchoolServer.ok().put("data", data);
            }
        });
    }
}
