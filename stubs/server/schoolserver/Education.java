// The school server replacement (stubs/server): the safety-education (eduinfo, 安全通知, favourite typecode 01)
// and parent-school (academy, 家长学校, 02) article families, the label dictionary their screens make one tab
// per label of (zkparent/sys/getdict: seed "labels" by typecode; an article's labelcode is its label) and the
// articles' title pictures (files under pics/ beside seed.json).
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.InputStream;

class Education {
    static void register(final SchoolServer server) {
        Articles.family(server, "eduinfo", "01", "geteduinfo", "113");
        Articles.family(server, "academy", "02", "getacademy", "114");
        server.on("zkparent/sys/getdict", true, req -> {
            JSONArray data = new JSONArray();
            for (JSONObject label : server.store.each("labels")) {
                if (label.getString("typecode").equals(req.p("typecode"))) {
                    data.put(new JSONObject().put("dict_value", label.getString("dict_value")));
                }
            }
            return SchoolServer.ok().put("data", data);
        });
        server.on("pics/", false, req -> {
            try (InputStream in = Education.class.getResourceAsStream(req.path)) {
                if (in == null) {
                    throw new FileNotFoundException(req.path);
                }
                return SchoolServer.readAll(in);
            }
        });
    }
}
