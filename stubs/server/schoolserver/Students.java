// The school server replacement (stubs/server): the students of the teacher's classes, their leave
// requests (sent by the parents), the special-care (follow) events and the class monitor.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class Students {
    private static final int PAGE_SIZE = 10;

    static void register(final SchoolServer server) {
        server.on("zktea/work/getstuleave", true, new SchoolServer.Endpoint() {
            @Override
            public Object handle(SchoolServer.Req req) throws Exception {
                List<String> states = Arrays.asList(req.p("state").split(","));
                JSONArray list = new JSONArray();
                for (JSONObject leave : Store.page(visible(server.store, req.user, "leaves", states, 0), req.p("pagenum"), PAGE_SIZE)) {
                    JSONObject student = server.store.find("students", "studentid", leave.getString("studentid"));
                    JSONObject parent = server.store.find("parents", "userid", student.getString("parentid"));
                    list.put(new JSONObject().put("leaveid", leave.getString("leaveid"))
                            .put("stuname", student.getString("studentname"))
                            .put("classname", server.store.find("classes", "classid", student.getString("classid")).getString("classname"))
                            .put("parentname", parent.getString("name")).put("mobile", parent.getString("phone"))
                            .put("stime", leave.getString("stime")).put("etime", leave.getString("etime"))
                            .put("ctime", leave.getString("ctime")).put("state", leave.getString("state"))
                            .put("reason", Articles.encode(leave.getString("reason")))
                            .put("dict_value", leave.getString("dict_value")));
                }
                return SchoolServer.ok().put("islose", "1").put("list", list);
            }
        });
        server.on("zktea/work/setstuleave", true, new SchoolServer.Endpoint() {
            @Override
            public Object handle(SchoolServer.Req req) throws Exception {
                JSONObject leave = find(server.store, req.user, "leaves", "leaveid", req.p("leaveid"));
                if (leave == null || !Arrays.asList("1", "2").contains(req.p("state"))) {
                    return SchoolServer.fail("请假条不存在").put("islose", "1");
                }
                if (!"0".equals(leave.getString("state"))) {
                    return SchoolServer.fail("该请假条已处理").put("islose", "1");
                }
                leave.put("state", req.p("state"));
                return SchoolServer.ok();
            }
        });
        server.on("zktea/work/getfollow", true, new SchoolServer.Endpoint() {
            @Override
            public Object handle(SchoolServer.Req req) throws Exception {
                int size = req.p("pagesize").isEmpty() ? PAGE_SIZE : Integer.parseInt(req.p("pagesize"));
                JSONArray list = new JSONArray();
                for (JSONObject follow : Store.page(visible(server.store, req.user, "follows", Collections.singletonList(req.p("state")), 0), req.p("pagenum"), size)) {
                    JSONObject student = server.store.find("students", "studentid", follow.getString("studentid"));
                    list.put(new JSONObject().put("follow_id", follow.getString("follow_id"))
                            .put("studentname", student.getString("studentname"))
                            .put("content", Articles.encode(follow.getString("content")))
                            .put("ctime", follow.getString("ctime")).put("state", follow.getString("state")));
                }
                return SchoolServer.ok().put("islose", "1").put("list", list);
            }
        });
        server.on("zktea/work/setfollow", true, new SchoolServer.Endpoint() {
            @Override
            public Object handle(SchoolServer.Req req) throws Exception {
                JSONObject follow = find(server.store, req.user, "follows", "follow_id", req.p("follow_id"));
                if (follow == null) {
                    return SchoolServer.fail("该信息不存在").put("islose", "1");
                }
                if ("1".equals(follow.getString("state"))) {
                    return SchoolServer.fail("已关注过此条信息").put("islose", "1");
                }
                follow.put("state", "1");
                return SchoolServer.ok().put("islose", "1");
            }
        });
        server.on("zktea/class/getstudent", true, new SchoolServer.Endpoint() {
            @Override
            public Object handle(SchoolServer.Req req) throws Exception {
                List<String> asked = Arrays.asList(req.p("classid").split(","));
                JSONArray list = new JSONArray();
                for (JSONObject student : server.store.each("students")) {
                    String classId = student.getString("classid");
                    if (!asked.contains(classId) || !server.store.managedClassIds(req.user).contains(classId)) {
                        continue;
                    }
                    JSONObject parent = server.store.find("parents", "userid", student.getString("parentid"));
                    list.put(new JSONObject().put("studentid", student.getString("studentid"))
                            .put("studentname", student.getString("studentname"))
                            .put("studentno", student.getString("studentno")).put("sex", student.getString("sex"))
                            .put("birthday", student.getString("birthday")).put("address", student.getString("address"))
                            .put("parentname", parent.getString("name")).put("mobile", parent.getString("phone"))
                            .put("place", student.getString("place")));
                }
                return SchoolServer.ok().put("list", list);
            }
        });
        server.on("zktea/class/editplace", true, new SchoolServer.Endpoint() {
            @Override
            public Object handle(SchoolServer.Req req) throws Exception {
                JSONObject student = server.store.find("students", "studentid", req.p("studentid"));
                if (student == null || !server.store.managedClassIds(req.user).contains(student.getString("classid"))
                        || !Arrays.asList("0", "1").contains(req.p("place"))) {
                    return SchoolServer.fail("无权修改该学生").put("islose", "1");
                }
                student.put("place", req.p("place"));
                return SchoolServer.ok();
            }
        });
        // 104: leave requests waiting since the last visit; 103: new special-care events
        server.badge("104", (store, user, since) -> visible(store, user, "leaves", Collections.singletonList("0"), since).size());
        server.badge("103", (store, user, since) -> visible(store, user, "follows", Arrays.asList("0", "1"), since).size());
    }

    /** the items of seed list `key` about students of the teacher's classes, in one of `states`, newer than `since`; newest first */
    static List<JSONObject> visible(Store store, JSONObject teacher, String key, List<String> states, long since) {
        List<String> classes = store.managedClassIds(teacher);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject item : store.each(key)) {
            JSONObject student = store.find("students", "studentid", item.optString("studentid"));
            if (classes.contains(student.optString("classid")) && states.contains(item.optString("state"))
                    && Long.parseLong(item.optString("ctime")) > since) {
                items.add(item);
            }
        }
        return Store.newestFirst(items, "ctime");
    }

    private static JSONObject find(Store store, JSONObject teacher, String key, String field, String value) {
        JSONObject item = store.find(key, field, value);
        if (item == null) {
            return null;
        }
        JSONObject student = store.find("students", "studentid", item.optString("studentid"));
        return store.managedClassIds(teacher).contains(student.optString("classid")) ? item : null;
    }

}
