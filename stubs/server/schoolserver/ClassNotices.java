// The school server replacement (stubs/server): the class notices (班级通知). They are an article family
// (Articles, prefix nclass, seed list "nclass", each notice sent to one class); here the detail with its
// text and pictures (nclass/getinfodetail) and publishing (nclass/editclassinfo, the pictures already
// uploaded to the Qiniu replacement).
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

class ClassNotices {
    static void register(final SchoolServer server) {
        Articles.family(server, "nclass", "04", "getinfos", "111");
        server.on("zktea/nclass/getinfodetail", true, req -> {
            JSONObject a = server.store.find("nclass", "msgid", req.p("msgid"));
            if (a == null) {
                return SchoolServer.fail("通知不存在");
            }
            JSONArray imgs = Articles.array(a, "imgs");
            JSONArray buckets = new JSONArray();
            for (int i = 0; i < imgs.length(); i++) {
                buckets.put(new JSONObject().put("url", imgs.getString(i)));
            }
            return SchoolServer.ok().put("data", Articles.row(server, "nclass", "04", a, req.user)
                    .put("content", Articles.encode(a.getString("content"))).put("buckets", buckets));
        });
        server.on("zktea/nclass/editclassinfo", true, req -> {
            JSONObject c = server.store.find("classes", "classid", req.p("classid"));
            if (c == null || !server.store.classIdsOf(req.user).contains(req.p("classid"))) {
                return SchoolServer.fail("不能向该班级发布通知");
            }
            JSONArray imgs = new JSONArray();
            for (String url : req.p("imgs").split(",")) {
                if (!url.isEmpty()) {
                    imgs.put(url);
                }
            }
            JSONArray notices = server.store.list("nclass");
            notices.put(new JSONObject().put("msgid", "c" + (notices.length() + 1)).put("title", req.p("title"))
                    .put("content", req.p("content")).put("senddeptname", c.getString("classname"))
                    .put("ctime", String.valueOf(System.currentTimeMillis())).put("classes", new JSONArray().put(req.p("classid")))
                    .put("confirm", "0").put("clicknum", "0").put("imgs", imgs).put("userid", req.user.getString("userid")));
            return SchoolServer.ok().put("msg", "发布成功");
        });
    }
}
