// The school server replacement (stubs/server): the teacher's classes (class/getclasslist) and each class's
// style feed ("班级风采", seed "classshows"): posts with pictures, likes, comments and replies to comments.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class ClassShows {
    static void register(final SchoolServer server) {
        server.on("zktea/class/getclasslist", true, req -> {
            JSONArray list = new JSONArray();
            for (String id : server.store.classIdsOf(req.user)) {
                JSONObject c = server.store.find("classes", "classid", id);
                list.put(new JSONObject().put("classid", id).put("classname", c.getString("classname"))
                        .put("scid", c.getString("scid")).put("url", c.getString("classpicpath")));
            }
            return SchoolServer.ok().put("list", list);
        });
        server.on("zktea/class/getclassshow", true, req -> {
            List<JSONObject> posts = new ArrayList<>();
            for (JSONObject post : server.store.each("classshows")) {
                if (post.getString("classid").equals(req.p("classid"))) {
                    posts.add(post);
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject post : Store.page(Store.newestFirst(posts, "createtime"), req.p("pagenum"),
                    Integer.parseInt(req.p("pagesize")))) {
                list.put(show(server.store, req.user, post));
            }
            return SchoolServer.ok().put("isnew", 0)
                    .put("timestamp", String.valueOf(System.currentTimeMillis())).put("list", list);
        });
        server.on("zktea/class/editclassshow", true, req -> {
            if (req.p("content").trim().isEmpty() && req.p("imgs").isEmpty()) {
                return SchoolServer.fail("内容不能为空");
            }
            JSONArray pics = new JSONArray();
            for (String url : req.p("imgs").split(",")) {
                if (!url.isEmpty()) {
                    pics.put(url);
                }
            }
            server.store.list("classshows").put(new JSONObject().put("msgid", newId()).put("classid", req.p("classid"))
                    .put("teacherid", req.user.getString("userid")).put("content", req.p("content"))
                    .put("createtime", System.currentTimeMillis()).put("pics", pics)
                    .put("likes", new JSONArray()).put("comments", new JSONArray()));
            return SchoolServer.ok();
        });
        server.on("zktea/class/editshowlike", true, req -> {
            JSONObject post = server.store.find("classshows", "msgid", req.p("msgid"));
            if (post == null) {
                return SchoolServer.fail("该条班级风采不存在");
            }
            if (!Store.contains(post.getJSONArray("likes"), req.user.getString("userid"))) {
                post.getJSONArray("likes").put(req.user.getString("userid"));
            }
            return SchoolServer.ok();
        });
        server.on("zktea/class/comment", true, req -> {
            JSONObject post = server.store.find("classshows", "msgid", req.p("msgid"));
            if (post == null) {
                return SchoolServer.fail("该条班级风采不存在");
            }
            post.getJSONArray("comments").put(comment(req, ""));
            return SchoolServer.ok();
        });
        server.on("zktea/class/reply", true, req -> {
            // replyid names the comment replied to, isreply its writer
            for (JSONObject post : server.store.each("classshows")) {
                JSONArray comments = post.getJSONArray("comments");
                for (int i = 0; i < comments.length(); i++) {
                    if (comments.getJSONObject(i).getString("commentid").equals(req.p("replyid"))) {
                        comments.put(comment(req, req.p("isreply")));
                        return SchoolServer.ok();
                    }
                }
            }
            return SchoolServer.fail("该评论不存在");
        });
        server.on("zktea/class/delclassshow", true, req -> {
            JSONArray posts = server.store.list("classshows");
            for (int i = 0; i < posts.length(); i++) {
                if (posts.getJSONObject(i).getString("msgid").equals(req.p("msgid"))) {
                    if (!posts.getJSONObject(i).getString("teacherid").equals(req.user.getString("userid"))) {
                        return SchoolServer.fail("只能删除自己发布的班级风采");
                    }
                    posts.remove(i);
                    return SchoolServer.ok();
                }
            }
            return SchoolServer.fail("该条班级风采不存在");
        });
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    private static JSONObject comment(SchoolServer.Req req, String touid) throws Exception {
        return new JSONObject().put("commentid", newId()).put("userid", req.user.getString("userid"))
                .put("touid", touid).put("content", req.p("content")).put("createtime", System.currentTimeMillis());
    }

    /** a post as the feed sends it to `user` */
    private static JSONObject show(Store store, JSONObject user, JSONObject post) throws Exception {
        JSONObject writer = store.find("teachers", "userid", post.getString("teacherid"));
        JSONArray likes = post.getJSONArray("likes");
        StringBuilder likestr = new StringBuilder();
        for (int i = 0; i < likes.length(); i++) {
            likestr.append(name(store, likes.getString(i))).append(",");
        }
        JSONArray commonlist = new JSONArray();
        JSONArray comments = post.getJSONArray("comments");
        for (int i = 0; i < comments.length(); i++) {
            JSONObject c = comments.getJSONObject(i);
            String to = c.getString("touid");
            commonlist.put(new JSONObject().put("commentid", c.getString("commentid")).put("replyid", c.getString("commentid"))
                    .put("isreply", c.getString("userid")).put("replyuid", c.getString("userid")).put("replytype", "1")
                    .put("replyname", name(store, c.getString("userid")))
                    .put("isreplyname", to.isEmpty() ? "" : name(store, to)).put("isreplyuid", to)
                    .put("isreplytype", to.isEmpty() ? "" : "1")
                    .put("content", Articles.encode(c.getString("content"))).put("createtime", c.getLong("createtime")));
        }
        return new JSONObject().put("msgid", post.getString("msgid")).put("teacherid", writer.getString("userid"))
                .put("fullname", writer.getString("name")).put("picpath", writer.getString("picpath"))
                .put("content", Articles.encode(post.getString("content")))
                .put("createtime", post.getLong("createtime"))
                .put("iflike", Store.contains(likes, user.getString("userid")) ? "1" : "0")
                .put("likestr", likestr.toString()).put("likenum", String.valueOf(likes.length()))
                .put("piclist", post.getJSONArray("pics")).put("wavlist", new JSONArray()).put("commonlist", commonlist);
    }

    private static String name(Store store, String userid) {
        return store.find("teachers", "userid", userid).optString("name");
    }
}
