// The school server replacement (stubs/server): a contact's current name and avatar (user/getpersoninfo).
// "isnew" tells whether they changed since the teacher's app last got them (address book or this call).
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Contacts {
    static void register(final SchoolServer server) {
        server.on("zktea/user/getpersoninfo", true, new SchoolServer.Endpoint() {
            @Override
            public Object handle(SchoolServer.Req req) throws Exception {
                JSONObject person = server.store.find("teachers", "userid", req.p("userid"));
                if (person == null) {
                    person = server.store.find("parents", "userid", req.p("userid"));
                }
                if (person == null) {
                    return SchoolServer.fail("没有该联系人");
                }
                String userid = person.getString("userid");
                String now = person.getString("name") + "\n" + person.getString("picpath");
                String sent = server.store.contactsSent.put(req.user.getString("userid") + "/" + userid, now);
                return SchoolServer.ok().put("isnew", now.equals(sent) ? "0" : "1")
                        .put("data", new JSONObject().put("userid", userid)
                                .put("username", person.getString("name")).put("picpath", person.getString("picpath")));
            }
        });
    }

    /** remembers the names and avatars of the teachers and parents an address book gives the teacher */
    static void sent(Store store, JSONObject user, JSONObject book) throws JSONException {
        JSONArray classes = book.getJSONArray("class");
        for (int i = 0; i < classes.length(); i++) {
            for (String key : new String[]{"teacher", "parent"}) {
                JSONArray people = classes.getJSONObject(i).getJSONArray(key);
                for (int j = 0; j < people.length(); j++) {
                    JSONObject p = people.getJSONObject(j);
                    store.contactsSent.put(user.getString("userid") + "/" + p.getString("userid"),
                            p.getString("name") + "\n" + p.getString("picpath"));
                }
            }
        }
    }
}
