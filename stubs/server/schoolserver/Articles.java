// The school server replacement (stubs/server): the article families. Each family (nschool 校园通知,
// nwarn 预警通知, ...) has one shape: a list, likes, reads and confirmations, comments with their likes and
// replies, and a plain page per article. Its articles are the seed list named after its path prefix; what
// the teachers post is kept on them ("likes", "confirmed", "comments"). The favourites (info/*) are kept
// per teacher and article over all families (seed key "favorites").
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Articles {
    /** favourite typecode -> path prefix of the families registered */
    private static final Map<String, String> PREFIXES = new HashMap<>();

    static void register(final SchoolServer server) {
        family(server, "nschool", "03", "getinfos", "112");
        family(server, "nwarn", "05", "getinfos", "110");
        favourites(server);
    }

    /**
     * Registers the endpoints zktea/{prefix}/... of one family: the list at {listName} (getinfos, geteduinfo, ...),
     * editread, editlike, dellike, getcomment, infocomment, getlikelist, likecomment, dellikecomment, getreply,
     * inforeply and the article page; its favourites go by {typecode}; the badge of home menu {menuid} counts
     * the articles that came since the teacher last cleared it.
     */
    static void family(final SchoolServer server, final String prefix, final String typecode, String listName, String menuid) {
        PREFIXES.put(typecode, prefix);
        final String path = "zktea/" + prefix + "/";
        server.on(path + listName, true, new SchoolServer.Endpoint() {
            @Override
            public Object handle(SchoolServer.Req req) throws Exception {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject a : newestFirst(server.store, prefix)) {
                    if (visible(a, Arrays.asList(req.p("deptid").split(",")))
                            && (req.p("labelcode").isEmpty() || req.p("labelcode").equals(a.optString("labelcode")))) {
                        rows.add(row(server, prefix, typecode, a, req.user));
                    }
                }
                return SchoolServer.ok().put("data", page(rows, req));
            }
        });
        server.on(path + "page", false, new SchoolServer.Endpoint() {
            @Override
            public Object handle(SchoolServer.Req req) throws Exception {
                JSONObject a = server.store.find(prefix, "msgid", req.p("msgid"));
                if (a == null) {
                    return "<html><body>文章不存在</body></html>";
                }
                return "<html><head><meta charset=\"utf-8\"><title>" + html(a.getString("title")) + "</title></head><body>"
                        + "<h3>" + html(a.getString("title")) + "</h3><p>" + html(a.getString("senddeptname")) + "</p>"
                        + "<p>" + html(a.getString("content")).replace("\n", "</p><p>") + "</p></body></html>";
            }
        });
        server.on(path + "editread", true, new SchoolServer.Endpoint() {
            @Override
            public Object handle(SchoolServer.Req req) throws Exception {
                JSONObject a = server.store.find(prefix, "msgid", req.p("id"));
                if (a == null) {
                    return SchoolServer.fail("文章不存在");
                }
                a.put("clicknum", String.valueOf(a.optInt("clicknum") + 1));
                mark(array(a, "confirmed"), req.user.getString("userid"), true);
                return SchoolServer.ok().put("msg", "已确认阅读");
            }
        });
        for (final boolean like : new boolean[]{true, false}) {
            server.on(path + (like ? "editlike" : "dellike"), true, new SchoolServer.Endpoint() {
                @Override
                public Object handle(SchoolServer.Req req) throws Exception {
                    JSONObject a = server.store.find(prefix, "msgid", req.p("id"));
                    if (a == null) {
                        return SchoolServer.fail("文章不存在");
                    }
                    mark(array(a, "likes"), req.user.getString("userid"), like);
                    return SchoolServer.ok().put("msg", like ? "点赞成功" : "取消点赞成功");
                }
            });
            server.on(path + (like ? "likecomment" : "dellikecomment"), true, new SchoolServer.Endpoint() {
                @Override
                public Object handle(SchoolServer.Req req) throws Exception {
                    JSONObject c = comment(server.store, prefix, req.p("comment_id"));
                    if (c == null) {
                        return SchoolServer.fail("评论不存在");
                    }
                    mark(array(c, "likes"), req.user.getString("userid"), like);
                    return SchoolServer.ok().put("msg", like ? "点赞成功" : "取消点赞成功");
                }
            });
        }
        server.on(path + "infocomment", true, new SchoolServer.Endpoint() {
            @Override
            public Object handle(SchoolServer.Req req) throws Exception {
                JSONObject a = server.store.find(prefix, "msgid", req.p("info_id"));
                if (a == null || req.p("content").isEmpty()) {
                    return SchoolServer.fail(a == null ? "文章不存在" : "评论内容不能为空");
                }
                JSONArray comments = array(a, "comments");
                comments.put(new JSONObject().put("comment_id", a.getString("msgid") + "-" + (comments.length() + 1))
                        .put("userid", req.user.getString("userid")).put("content", req.p("content"))
                        .put("c_time", String.valueOf(System.currentTimeMillis())));
                return SchoolServer.ok().put("msg", "评论成功");
            }
        });
        server.on(path + "getcomment", true, new SchoolServer.Endpoint() {
            @Override
            public Object handle(SchoolServer.Req req) throws Exception {
                JSONObject a = server.store.find(prefix, "msgid", req.p("info_id"));
                List<JSONObject> rows = new ArrayList<>();
                JSONArray comments = a == null ? new JSONArray() : array(a, "comments");
                for (int i = comments.length() - 1; i >= 0; i--) {
                    JSONObject c = comments.getJSONObject(i);
                    JSONObject author = server.store.find("teachers", "userid", c.getString("userid"));
                    rows.add(new JSONObject().put("comment_id", c.getString("comment_id"))
                            .put("commentname", author.getString("name")).put("headImg", author.optString("picpath"))
                            .put("content", encode(c.getString("content"))).put("c_time", c.getString("c_time"))
                            .put("replynum", String.valueOf(array(c, "replies").length()))
                            .put("likenum", String.valueOf(array(c, "likes").length())));
                }
                return SchoolServer.ok().put("data", page(rows, req));
            }
        });
        server.on(path + "getlikelist", true, new SchoolServer.Endpoint() {
            @Override
            public Object handle(SchoolServer.Req req) throws Exception {
                JSONObject c = comment(server.store, prefix, req.p("comment_id"));
                JSONArray data = new JSONArray();
                JSONArray likes = c == null ? new JSONArray() : array(c, "likes");
                for (int i = 0; i < likes.length(); i++) {
                    JSONObject t = server.store.find("teachers", "userid", likes.getString(i));
                    data.put(new JSONObject().put("username", t.getString("name")).put("picpath", t.optString("picpath")));
                }
                return SchoolServer.ok().put("data", data);
            }
        });
        server.on(path + "inforeply", true, new SchoolServer.Endpoint() {
            @Override
            public Object handle(SchoolServer.Req req) throws Exception {
                JSONObject c = comment(server.store, prefix, req.p("comment_id"));
                if (c == null || req.p("content").isEmpty()) {
                    return SchoolServer.fail(c == null ? "评论不存在" : "回复内容不能为空");
                }
                array(c, "replies").put(new JSONObject().put("userid", req.user.getString("userid"))
                        .put("content", req.p("content")).put("c_time", String.valueOf(System.currentTimeMillis())));
                return SchoolServer.ok().put("msg", "回复成功");
            }
        });
        server.on(path + "getreply", true, new SchoolServer.Endpoint() {
            @Override
            public Object handle(SchoolServer.Req req) throws Exception {
                JSONObject c = comment(server.store, prefix, req.p("comment_id"));
                List<JSONObject> rows = new ArrayList<>();
                JSONArray replies = c == null ? new JSONArray() : array(c, "replies");
                for (int i = 0; i < replies.length(); i++) {
                    JSONObject r = replies.getJSONObject(i);
                    JSONObject author = server.store.find("teachers", "userid", r.getString("userid"));
                    rows.add(new JSONObject().put("replyname", author.getString("name")).put("picpath", author.optString("picpath"))
                            .put("content", encode(r.getString("content"))).put("c_time", r.getString("c_time")));
                }
                return SchoolServer.ok().put("data", page(rows, req));
            }
        });
        server.badge(menuid, new Badges.Counter() {
            @Override
            public int count(Store store, JSONObject user, long since) {
                int n = 0;
                for (JSONObject a : store.each(prefix)) {
                    n += visible(a, store.classIdsOf(user)) && Long.parseLong(a.optString("ctime")) > since ? 1 : 0;
                }
                return n;
            }
        });
    }

    /** info/infofavorite, info/delfavorite, info/getfavdetail, info/getfavorite */
    private static void favourites(final SchoolServer server) {
        server.on("zktea/info/infofavorite", true, new SchoolServer.Endpoint() {
            @Override
            public Object handle(SchoolServer.Req req) throws Exception {
                String typecode = req.p("typecode");
                JSONObject a = article(server.store, typecode, req.p("info_id"));
                if (a == null) {
                    return SchoolServer.fail("文章不存在");
                }
                String userid = req.user.getString("userid");
                if (favorite(server.store, userid, typecode, a.getString("msgid")) < 0) {
                    array(server.store.seed, "favorites").put(new JSONObject()
                            .put("favoriteid", userid + "-" + typecode + "-" + a.getString("msgid"))
                            .put("userid", userid).put("typecode", typecode).put("msgid", a.getString("msgid"))
                            .put("title", a.getString("title")).put("url", url(server, PREFIXES.get(typecode), a))
                            .put("ctime", String.valueOf(System.currentTimeMillis())));
                }
                return SchoolServer.ok().put("msg", "收藏成功");
            }
        });
        server.on("zktea/info/delfavorite", true, new SchoolServer.Endpoint() {
            @Override
            public Object handle(SchoolServer.Req req) throws Exception {
                JSONArray favorites = array(server.store.seed, "favorites");
                String userid = req.user.getString("userid");
                int i = req.p("favoriteid").isEmpty()
                        ? favorite(server.store, userid, req.p("typecode"), req.p("msgid"))
                        : indexOf(favorites, "favoriteid", req.p("favoriteid"), userid);
                if (i < 0) {
                    return SchoolServer.fail("未收藏");
                }
                favorites.remove(i);
                return SchoolServer.ok().put("msg", "取消收藏成功");
            }
        });
        server.on("zktea/info/getfavdetail", true, new SchoolServer.Endpoint() {
            @Override
            public Object handle(SchoolServer.Req req) throws Exception {
                JSONObject a = article(server.store, req.p("typecode"), req.p("msgid"));
                if (a == null) {
                    return SchoolServer.fail("文章不存在");
                }
                JSONArray likes = array(a, "likes");
                return SchoolServer.ok().put("data", new JSONObject().put("likenum", String.valueOf(likes.length()))
                        .put("isliked", Store.contains(likes, req.user.getString("userid")) ? "1" : "0"));
            }
        });
        server.on("zktea/info/getfavorite", true, new SchoolServer.Endpoint() {
            @Override
            public Object handle(SchoolServer.Req req) throws Exception {
                JSONArray favorites = array(server.store.seed, "favorites");
                List<JSONObject> rows = new ArrayList<>();
                for (int i = favorites.length() - 1; i >= 0; i--) {
                    JSONObject f = favorites.getJSONObject(i);
                    if (f.getString("userid").equals(req.user.getString("userid"))) {
                        rows.add(new JSONObject().put("favoriteid", f.getString("favoriteid")).put("typecode", f.getString("typecode"))
                                .put("msgid", f.getString("msgid")).put("title", f.getString("title")).put("url", f.getString("url"))
                                .put("ctime", f.getString("ctime")).put("iffav", "1"));
                    }
                }
                return SchoolServer.ok().put("data", page(rows, req));
            }
        });
    }

    /** the article as the family's list sends it, with this teacher's flags */
    static JSONObject row(SchoolServer server, String prefix, String typecode, JSONObject a, JSONObject user) throws JSONException {
        String userid = user.getString("userid");
        String isconfirm = !"1".equals(a.optString("confirm")) ? "0" : Store.contains(array(a, "confirmed"), userid) ? "2" : "1";
        JSONArray classes = array(a, "classes");
        StringBuilder deptid = new StringBuilder();
        for (int i = 0; i < classes.length(); i++) {
            deptid.append(i > 0 ? "," : "").append(classes.getString(i));
        }
        return new JSONObject().put("msgid", a.getString("msgid")).put("title", a.getString("title"))
                .put("url", url(server, prefix, a)).put("ctime", a.getString("ctime"))
                .put("senddeptname", a.getString("senddeptname")).put("deptid", deptid.toString())
                .put("labelcode", a.optString("labelcode")).put("typecode", typecode)
                .put("titleimgurl1", picture(server, a, "titleimgurl1")).put("titleimgurl2", picture(server, a, "titleimgurl2"))
                .put("titleimgurl3", picture(server, a, "titleimgurl3"))
                .put("clicknum", String.valueOf(a.optInt("clicknum")))
                .put("likenum", String.valueOf(array(a, "likes").length()))
                .put("isliked", Store.contains(array(a, "likes"), userid) ? "1" : "0")
                .put("commentnum", String.valueOf(array(a, "comments").length()))
                .put("iffav", favorite(server.store, userid, typecode, a.getString("msgid")) >= 0 ? "1" : "0")
                .put("isconfirm", isconfirm);
    }

    static String url(SchoolServer server, String prefix, JSONObject a) throws JSONException {
        return server.baseUrl() + "zktea/" + prefix + "/page?msgid=" + a.getString("msgid");
    }

    /** a title picture's absolute URL (the seed names it relative to the server), "" when there is none */
    private static String picture(SchoolServer server, JSONObject a, String key) {
        return a.optString(key).isEmpty() ? "" : server.baseUrl() + a.optString(key);
    }

    /** an article of a school-wide list (no "classes") or of one of these classes */
    static boolean visible(JSONObject a, List<String> classIds) {
        JSONArray classes = a.optJSONArray("classes");
        for (int i = 0; classes != null && i < classes.length(); i++) {
            if (classIds.contains(classes.optString(i))) {
                return true;
            }
        }
        return classes == null || classes.length() == 0;
    }

    static List<JSONObject> newestFirst(Store store, String prefix) {
        return Store.newestFirst(store.each(prefix), "ctime");
    }

    /** page {pagenum} (from 1) of {pagesize} rows */
    static JSONArray page(List<JSONObject> rows, SchoolServer.Req req) {
        return new JSONArray(Store.page(rows, req.p("pagenum"), Integer.parseInt(req.p("pagesize"))));
    }

    private static JSONObject article(Store store, String typecode, String msgid) {
        String prefix = PREFIXES.get(typecode);
        return prefix == null ? null : store.find(prefix, "msgid", msgid);
    }

    private static JSONObject comment(Store store, String prefix, String commentId) throws JSONException {
        for (JSONObject a : store.each(prefix)) {
            JSONArray comments = array(a, "comments");
            int i = indexOf(comments, "comment_id", commentId, null);
            if (i >= 0) {
                return comments.getJSONObject(i);
            }
        }
        return null;
    }

    /** the index of the teacher's favourite of this article in seed "favorites", or -1 */
    private static int favorite(Store store, String userid, String typecode, String msgid) throws JSONException {
        return indexOf(array(store.seed, "favorites"), "favoriteid", userid + "-" + typecode + "-" + msgid, userid);
    }

    private static int indexOf(JSONArray array, String field, String value, String userid) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (value.equals(o.optString(field)) && (userid == null || userid.equals(o.optString("userid")))) {
                return i;
            }
        }
        return -1;
    }

    /** the array o[key], added empty when absent */
    static JSONArray array(JSONObject o, String key) throws JSONException {
        if (!o.has(key)) {
            o.put(key, new JSONArray());
        }
        return o.getJSONArray(key);
    }

    /** adds (on) or removes a teacher's id in a set kept as an array */
    private static void mark(JSONArray ids, String userid, boolean on) {
        for (int i = ids.length() - 1; i >= 0; i--) {
            if (userid.equals(ids.optString(i))) {
                ids.remove(i);
            }
        }
        if (on) {
            ids.put(userid);
        }
    }

    static String encode(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8");
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
