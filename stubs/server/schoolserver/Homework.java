// The school server replacement (stubs/server): homework (seed "homeworks"), published by a teacher for one
// class and subject at a time with its text, pictures and voice note ("buckets" of type img/wav), which the
// class's students finish ("finished": studentid and time); and each class's timetable (seed "schedules"),
// served as an HTML page.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class Homework {
    private static final String[] DAYS = {"星期一", "星期二", "星期三", "星期四", "星期五"};

    static void register(final SchoolServer server) {
        server.on("zktea/work/gethomeworks", true, req -> {
            List<String> classIds = server.store.classIdsOf(req.user);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject hw : Articles.newestFirst(server.store, "homeworks")) {
                if (classIds.contains(hw.getString("classid"))) {
                    rows.add(new JSONObject().put("homeworkid", hw.getString("homeworkid")).put("ctime", hw.getString("ctime"))
                            .put("subjectid", hw.getString("subjectid"))
                            .put("subject", server.store.find("subjects", "subjectid", hw.getString("subjectid")).getString("subjectname"))
                            .put("classid", hw.getString("classid"))
                            .put("classname", server.store.find("classes", "classid", hw.getString("classid")).getString("classname"))
                            .put("content", Articles.encode(hw.getString("content"))));
                }
            }
            return SchoolServer.ok().put("data", Articles.page(rows, req));
        });
        server.on("zktea/work/gethwdetail", true, req -> {
            JSONObject hw = server.store.find("homeworks", "homeworkid", req.p("id"));
            if (hw == null) {
                return SchoolServer.fail("作业不存在");
            }
            JSONArray students = new JSONArray();
            int finished = 0;
            for (JSONObject student : server.store.each("students")) {
                if (student.getString("classid").equals(hw.getString("classid"))) {
                    String rtime = "";
                    JSONArray done = hw.getJSONArray("finished");
                    for (int i = 0; i < done.length(); i++) {
                        if (done.getJSONObject(i).getString("studentid").equals(student.getString("studentid"))) {
                            rtime = done.getJSONObject(i).getString("rtime");
                            finished++;
                        }
                    }
                    students.put(new JSONObject().put("studentname", student.getString("studentname"))
                            .put("isfinished", rtime.isEmpty() ? "0" : "1").put("rtime", rtime));
                }
            }
            return SchoolServer.ok().put("data", new JSONObject().put("content", Articles.encode(hw.getString("content")))
                    .put("finished", String.valueOf(finished)).put("unfinish", String.valueOf(students.length() - finished))
                    .put("buckets", hw.getJSONArray("buckets")).put("students", students));
        });
        server.on("zktea/work/edithomework", true, req -> {
            boolean teaches = false;
            for (JSONObject subject : server.store.subjectsIn(req.user, req.p("classid"))) {
                teaches |= subject.getString("subjectid").equals(req.p("subject"));
            }
            if (!teaches) {
                return SchoolServer.fail("您没有该班级的这门课");
            }
            if (req.p("content").trim().isEmpty() && req.p("imgs").isEmpty() && req.p("audio").isEmpty()) {
                return SchoolServer.fail("作业内容不能为空");
            }
            JSONArray buckets = new JSONArray();
            for (String url : req.p("imgs").split(",")) {
                if (!url.isEmpty()) {
                    buckets.put(new JSONObject().put("type", "img").put("url", url));
                }
            }
            if (!req.p("audio").isEmpty()) {
                buckets.put(new JSONObject().put("type", "wav").put("url", req.p("audio")));
            }
            server.store.list("homeworks").put(new JSONObject()
                    .put("homeworkid", UUID.randomUUID().toString().replace("-", "").substring(0, 12))
                    .put("classid", req.p("classid")).put("subjectid", req.p("subject")).put("userid", req.user.getString("userid"))
                    .put("content", req.p("content")).put("buckets", buckets)
                    .put("ctime", String.valueOf(System.currentTimeMillis())).put("finished", new JSONArray()));
            return SchoolServer.ok().put("msg", "发布成功");
        });
        server.on("zktea/class/getschedule", true, req -> {
            JSONObject c = server.store.find("classes", "classid", req.p("classid"));
            if (c == null || !c.getString("scid").equals(req.p("schoolid"))
                    || server.store.find("schedules", "classid", req.p("classid")) == null) {
                return SchoolServer.fail("该班级还没有课表");
            }
            return SchoolServer.ok().put("url", server.baseUrl() + "zktea/class/schedule?classid=" + req.p("classid"));
        });
        // the timetable page the app's WebView opens
        server.on("zktea/class/schedule", false, req -> {
            JSONObject schedule = server.store.find("schedules", "classid", req.p("classid"));
            if (schedule == null) {
                return "<html><body>该班级还没有课表</body></html>";
            }
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                    .append(server.store.find("classes", "classid", req.p("classid")).getString("classname"))
                    .append("课表</title></head><body><table border=\"1\"><tr><th></th>");
            for (String day : DAYS) {
                page.append("<th>").append(day).append("</th>");
            }
            JSONArray days = schedule.getJSONArray("days");
            for (int period = 0; period < days.getJSONArray(0).length(); period++) {
                page.append("</tr><tr><th>第").append(period + 1).append("节</th>");
                for (int day = 0; day < days.length(); day++) {
                    page.append("<td>").append(days.getJSONArray(day).getString(period)).append("</td>");
                }
            }
            return page.append("</tr></table></body></html>").toString();
        });
    }
}
