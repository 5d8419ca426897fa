// The school server replacement's data (stubs/server): the seed file's content, kept in memory and
// changed by what the app posts.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
    public final JSONObject seed;
    /** token -> userid of the teacher who signed in */
    private final Map<String, String> tokens = new HashMap<>();
    /** mobile -> the last code sent by user/sendmsg (no SMS can be sent: a test reads it here) */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** userid + "/" + menuid -> when the teacher last cleared that menu's badge (ms) */
    public final Map<String, Long> badgeCleared = new HashMap<>();
    /** key -> the content of a file uploaded to the Qiniu replacement */
    public final Map<String, byte[]> files = new HashMap<>();
    /** teacher's userid + "/" + contact's userid -> the name and avatar last sent to that teacher's app */
    public final Map<String, String> contactsSent = new HashMap<>();
    /** Ezviz accessToken (sys/getYsToken) -> scid of the school whose cameras it opens */
    public final Map<String, String> ysTokens = new HashMap<>();

    public Store() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            seed = new JSONObject(new String(SchoolServer.readAll(in), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public JSONArray list(String key) {
        return seed.optJSONArray(key);
    }

    /** the element of seed list `key` whose field `field` equals `value`, or null */
    public JSONObject find(String key, String field, String value) {
        for (JSONObject o : each(key)) {
            if (value.equals(o.optString(field))) {
                return o;
            }
        }
        return null;
    }

    /** the elements of seed list `key` */
    public List<JSONObject> each(String key) {
        List<JSONObject> all = new ArrayList<>();
        JSONArray array = list(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            all.add(array.optJSONObject(i));
        }
        return all;
    }

    public String newToken(JSONObject teacher) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, teacher.optString("userid"));
        return token;
    }

    public JSONObject userOfToken(String token) {
        String userid = tokens.get(token);
        return userid == null ? null : find("teachers", "userid", userid);
    }

    public JSONObject school() {
        return seed.optJSONObject("school");
    }

    /** the ids of every class a teacher heads or teaches, in seed order */
    public List<String> classIdsOf(JSONObject teacher) {
        List<String> ids = new ArrayList<>();
        for (JSONObject c : each("classes")) {
            String id = c.optString("classid");
            if (contains(teacher.optJSONArray("headof"), id) || !subjectsIn(teacher, id).isEmpty()) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** the classes a teacher is responsible for (the login's classidlist): those headed, else those taught */
    public List<String> managedClassIds(JSONObject teacher) {
        JSONArray headof = teacher.optJSONArray("headof");
        if (headof.length() == 0) {
            return classIdsOf(teacher);
        }
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < headof.length(); i++) {
            ids.add(headof.optString(i));
        }
        return ids;
    }

    /** the subjects a teacher teaches in a class */
    public List<JSONObject> subjectsIn(JSONObject teacher, String classId) {
        List<JSONObject> subjects = new ArrayList<>();
        JSONArray teaches = teacher.optJSONArray("teaches");
        for (int i = 0; teaches != null && i < teaches.length(); i++) {
            JSONObject t = teaches.optJSONObject(i);
            if (contains(t.optJSONArray("classes"), classId)) {
                subjects.add(find("subjects", "subjectid", t.optString("subjectid")));
            }
        }
        return subjects;
    }

    /** the items sorted newest first by their millisecond field `timeKey` */
    public static List<JSONObject> newestFirst(List<JSONObject> items, final String timeKey) {
        Collections.sort(items, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(Long.parseLong(b.optString(timeKey)), Long.parseLong(a.optString(timeKey)));
            }
        });
        return items;
    }

    /** page `pagenum` (1-based) of `size` items; none before page 1 or past the end */
    public static List<JSONObject> page(List<JSONObject> items, String pagenum, int size) {
        int from = (Integer.parseInt(pagenum) - 1) * size;
        if (from < 0) {
            return new ArrayList<>();
        }
        return items.subList(Math.min(from, items.size()), Math.min(from + size, items.size()));
    }

    public static boolean contains(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return true;
            }
        }
        return false;
    }
}
