// The school server replacement (stubs/server): signing in, the address book and finding a password.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Random;

class Accounts {
    static void register(final SchoolServer server) {
        server.on("zktea/sys/login", false, new SchoolServer.Endpoint() {
            @Override
            public Object handle(SchoolServer.Req req) throws Exception {
                return login(server.store, req);
            }
        });
        server.on("zktea/user/appteamails", true, new SchoolServer.Endpoint() {
            @Override
            public Object handle(SchoolServer.Req req) throws Exception {
                JSONObject book = addressBook(server.store, req.user);
                Contacts.sent(server.store, req.user, book);
                return SchoolServer.ok().put("list", new JSONArray().put(book));
            }
        });
        server.on("zktea/user/sendmsg", false, new SchoolServer.Endpoint() {
            @Override
            public Object handle(SchoolServer.Req req) throws Exception {
                if (server.store.find("teachers", "mobile", req.p("mobile")) == null) {
                    return SchoolServer.fail("该手机号未注册");
                }
                server.store.smsCodes.put(req.p("mobile"), String.format("%06d", new Random().nextInt(1000000)));
                return SchoolServer.ok();
            }
        });
        server.on("zktea/user/findpwd", false, new SchoolServer.Endpoint() {
            @Override
            public Object handle(SchoolServer.Req req) throws Exception {
                JSONObject teacher = server.store.find("teachers", "mobile", req.p("mobile"));
                String code = server.store.smsCodes.get(req.p("mobile"));
                if (teacher == null || code == null || !code.equals(req.p("code"))) {
                    return SchoolServer.fail("验证码错误");
                }
                server.store.smsCodes.remove(req.p("mobile"));
                teacher.put("password", req.p("password"));
                return SchoolServer.ok();
            }
        });
    }

    static JSONObject login(Store store, SchoolServer.Req req) throws JSONException {
        JSONObject teacher = store.find("teachers", "mobile", req.p("mobile"));
        if (teacher == null || !teacher.optString("password").equals(req.p("password"))) {
            return SchoolServer.fail("手机号或密码错误");
        }
        JSONObject school = store.school();
        boolean head = teacher.optJSONArray("headof").length() > 0;
        JSONArray classidlist = new JSONArray();
        JSONArray classidall = new JSONArray();
        for (String id : store.classIdsOf(teacher)) {
            JSONObject c = store.find("classes", "classid", id);
            classidall.put(new JSONObject(c.toString()));
            if (store.managedClassIds(teacher).contains(id)) {
                classidlist.put(new JSONObject().put("classid", id).put("classname", c.optString("classname")));
            }
        }
        JSONArray subjectlist = new JSONArray();
        JSONArray teaches = teacher.optJSONArray("teaches");
        for (int i = 0; i < teaches.length(); i++) {
            JSONObject t = teaches.getJSONObject(i);
            JSONObject subject = store.find("subjects", "subjectid", t.getString("subjectid"));
            JSONArray classlist = new JSONArray();
            for (int j = 0; j < t.getJSONArray("classes").length(); j++) {
                JSONObject c = store.find("classes", "classid", t.getJSONArray("classes").getString(j));
                classlist.put(new JSONObject().put("classid", c.getString("classid")).put("classname", c.getString("classname")));
            }
            subjectlist.put(new JSONObject().put("subjectid", subject.getString("subjectid"))
                    .put("subjectname", subject.getString("subjectname")).put("classlist", classlist));
        }
        return SchoolServer.ok().put("token", store.newToken(teacher))
                .put("userid", teacher.getString("userid"))
                .put("username", teacher.getString("name"))
                .put("picpath", teacher.getString("picpath"))
                .put("state", head ? "1" : "0")
                .put("sclist", new JSONArray().put(new JSONObject().put("scid", school.getString("scid"))
                        .put("scname", school.getString("scname"))))
                .put("classidlist", classidlist)
                .put("classidall", classidall)
                .put("subjectlist", subjectlist);
    }

    /** the school of the teacher with its classes, each with its teachers and parents */
    static JSONObject addressBook(Store store, JSONObject user) throws JSONException {
        JSONObject school = store.school();
        JSONArray classes = new JSONArray();
        for (String id : store.classIdsOf(user)) {
            JSONObject c = store.find("classes", "classid", id);
            JSONArray teachers = new JSONArray();
            for (JSONObject t : store.each("teachers")) {
                List<JSONObject> subjects = store.subjectsIn(t, id);
                boolean head = Store.contains(t.optJSONArray("headof"), id);
                if (!head && subjects.isEmpty()) {
                    continue;
                }
                StringBuilder subject = new StringBuilder(head ? "班主任" : "");
                for (JSONObject s : subjects) {
                    subject.append(subject.length() > 0 ? "、" : "").append(s.getString("subjectname"));
                }
                teachers.put(person(t, t.getString("mobile"), subject.toString()));
            }
            JSONArray parents = new JSONArray();
            for (JSONObject student : store.each("students")) {
                if (id.equals(student.getString("classid"))) {
                    JSONObject parent = store.find("parents", "userid", student.getString("parentid"));
                    parents.put(person(parent, parent.getString("phone"), student.getString("studentname") + "家长"));
                }
            }
            classes.put(new JSONObject().put("groupid", c.getString("groupid")).put("name", c.getString("classname"))
                    .put("classid", id).put("scid", c.getString("scid")).put("picpath", c.getString("classpicpath"))
                    .put("teacher", teachers).put("parent", parents));
        }
        return new JSONObject().put("name", school.getString("scname")).put("scid", school.getString("scid"))
                .put("groupid", school.getString("groupid")).put("picpath", school.getString("picpath"))
                .put("class", classes);
    }

    private static JSONObject person(JSONObject p, String phone, String subject) throws JSONException {
        return new JSONObject().put("userid", p.getString("userid")).put("name", p.getString("name"))
                .put("phone", phone).put("subject", subject).put("sex", p.getString("sex"))
                .put("picpath", p.getString("picpath"));
    }
}
