// The school server replacement (stubs/server): the teacher's own profile and avatar, feedback and the
// app's versions (the newest one and its file, under download/).
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;

class Profile {
    static void register(final SchoolServer server) {
        server.on("zktea/user/getuserinfo", true, req -> {
            StringBuilder subject = new StringBuilder();
            JSONArray teaches = req.user.getJSONArray("teaches");
            for (int i = 0; i < teaches.length(); i++) {
                JSONObject s = server.store.find("subjects", "subjectid", teaches.getJSONObject(i).getString("subjectid"));
                subject.append(subject.length() > 0 ? "、" : "").append(s.getString("subjectname"));
            }
            return SchoolServer.ok().put("list", new JSONArray().put(new JSONObject()
                    .put("mobile", req.user.getString("mobile")).put("sex", req.user.getString("sex"))
                    .put("scname", server.store.school().getString("scname"))
                    .put("deptname", req.user.getString("deptname")).put("subject", subject.toString())));
        });
        server.on("zktea/user/edituserinfo", true, req -> {
            if (req.p("username").trim().isEmpty()) {
                return SchoolServer.fail("姓名不能为空");
            }
            req.user.put("name", req.p("username").trim());
            return SchoolServer.ok();
        });
        server.on("zktea/user/edituserpic", true, req -> {
            if (req.p("picpath").isEmpty()) {
                return SchoolServer.fail("头像地址为空");
            }
            req.user.put("picpath", req.p("picpath"));
            return SchoolServer.ok();
        });
        server.on("zktea/sys/feedback", true, req -> {
            if (req.p("content").trim().isEmpty()) {
                return SchoolServer.fail("反馈内容为空");
            }
            server.store.list("feedback").put(new JSONObject().put("userid", req.user.getString("userid"))
                    .put("content", req.p("content")).put("version", req.p("version")).put("devflag", req.p("devflag"))
                    .put("brand", req.p("brand")).put("ctime", String.valueOf(System.currentTimeMillis())));
            return SchoolServer.ok();
        });
        server.on("zktea/sys/getversion", false, req -> {
            JSONObject newest = null;
            for (JSONObject v : server.store.each("versions")) {
                if (v.getString("devicetype").equals(req.p("devicetype")) && v.getString("roletype").equals(req.p("roletype"))
                        && (newest == null || v.getInt("version_code") > newest.getInt("version_code"))) {
                    newest = v;
                }
            }
            if (newest == null) {
                return SchoolServer.fail("没有版本信息");
            }
            return SchoolServer.ok().put("data", new JSONObject().put("version_code", newest.getString("version_code"))
                    .put("url", server.baseUrl() + "download/" + newest.getString("file"))
                    .put("memo", newest.getString("memo")).put("isupdate", newest.getString("isupdate")));
        });
        server.on("download/", false, req -> {
            JSONObject version = server.store.find("versions", "file", req.path.substring("download/".length()));
            if (version == null) {
                throw new FileNotFoundException(req.path);
            }
            return version.getString("content").getBytes(StandardCharsets.UTF_8);
        });
    }
}
