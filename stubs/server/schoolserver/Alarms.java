// The school server replacement (stubs/server): alarms and hidden dangers. Class alarms come from the
// classrooms' devices (seed "classalarms"); a teacher publishes a school alarm of one of the alarm types
// with an optional picture and voice note (stored in "scalarms"), and reports hidden dangers, which the
// school's safety office ("dangerreceiver") receives and handles.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class Alarms {
    static void register(final SchoolServer server) {
        server.on("zktea/alarm/getclassalarm", true, req -> {
            List<String> classIds = Arrays.asList(req.p("classid").split(","));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject alarm : Store.newestFirst(server.store.each("classalarms"), "c_time")) {
                JSONObject c = server.store.find("classes", "classid", alarm.getString("classid"));
                if (classIds.contains(c.getString("classid")) && c.getString("scid").equals(req.p("scid"))) {
                    rows.add(new JSONObject().put("alarm_id", alarm.getString("alarm_id"))
                            .put("c_time", alarm.getString("c_time")).put("classname", c.getString("classname")));
                }
            }
            return SchoolServer.ok().put("list", Articles.page(rows, req));
        });
        // the app sends nothing with this request: the types are the same for everyone
        server.on("zktea/alarm/getscalarmtype", false, req -> server.store.list("alarmtypes"));
        server.on("zktea/alarm/editscalarm", true, req -> {
            JSONObject type = server.store.find("alarmtypes", "dkey", req.p("alarmcode"));
            if (type == null || !server.store.classIdsOf(req.user).contains(req.p("classid"))) {
                return SchoolServer.fail("报警信息有误");
            }
            server.store.list("scalarms").put(new JSONObject().put("userid", req.user.getString("userid"))
                    .put("scid", req.p("scid")).put("classid", req.p("classid")).put("alarmcode", req.p("alarmcode"))
                    .put("content", req.p("content")).put("imgs", req.p("imgs")).put("audios", req.p("audios"))
                    .put("ctime", String.valueOf(System.currentTimeMillis())));
            return SchoolServer.ok();
        });
        server.on("zktea/alarm/getdangerrpt", true, req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject danger : Store.newestFirst(server.store.each("dangers"), "ctime")) {
                JSONArray buckets = new JSONArray();
                for (int i = 0; i < danger.getJSONArray("imgs").length(); i++) {
                    buckets.put(new JSONObject().put("url", danger.getJSONArray("imgs").getString(i)));
                }
                rows.add(new JSONObject().put("state", danger.getString("state"))
                        .put("rec_id", danger.getString("receiver")).put("handle_id", danger.getString("handler"))
                        .put("c_time", danger.getString("ctime")).put("content", Articles.encode(danger.getString("content")))
                        .put("buckets", buckets)
                        .put("headimg", server.store.find("teachers", "userid", danger.getString("userid")).getString("picpath")));
            }
            return SchoolServer.ok().put("list", Articles.page(rows, req));
        });
        server.on("zktea/alarm/editdangerrpt", true, req -> {
            if (req.p("content").trim().isEmpty()) {
                return SchoolServer.fail("隐患内容不能为空");
            }
            JSONArray imgs = new JSONArray();
            if (!req.p("imgs").isEmpty()) {
                imgs.put(req.p("imgs"));
            }
            server.store.list("dangers").put(new JSONObject().put("userid", req.user.getString("userid"))
                    .put("content", req.p("content")).put("imgs", imgs).put("state", "0")
                    .put("receiver", server.store.seed.getString("dangerreceiver")).put("handler", "")
                    .put("ctime", String.valueOf(System.currentTimeMillis())));
            return SchoolServer.ok();
        });
    }
}
