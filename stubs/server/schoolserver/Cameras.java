// The school server replacement (stubs/server): the class cameras (seed "cameras", each an Ezviz device of a
// class), monitor/getclassmonitor, the school's Ezviz accessToken (sys/getYsToken) and the part of the Ezviz
// cloud the SDK stand-in asks (api/lapp/device/list and /info: the cameras of the token's school; the app is
// pointed here by ubisys.ezviz.host).
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class Cameras {
    static void register(final SchoolServer server) {
        server.on("zktea/monitor/getclassmonitor", true, req -> {
            JSONArray data = new JSONArray();
            for (JSONObject camera : server.store.each("cameras")) {
                if (camera.getString("classid").equals(req.p("classid"))) {
                    data.put(new JSONObject().put("classid", camera.getString("classid"))
                            .put("classname", server.store.find("classes", "classid", camera.getString("classid")).getString("classname"))
                            .put("state", camera.getString("state")).put("deviceserial", camera.getString("deviceserial")));
                }
            }
            return SchoolServer.ok().put("data", data);
        });
        server.on("zktea/sys/getYsToken", true, req -> {
            if (!server.store.school().getString("scid").equals(req.p("scid"))) {
                return SchoolServer.fail("学校不存在");
            }
            String accessToken = "at." + UUID.randomUUID().toString().replace("-", "");
            server.store.ysTokens.put(accessToken, req.p("scid"));
            return SchoolServer.ok().put("token", accessToken);
        });
        server.on("api/lapp/device/list", false, req -> {
            List<JSONObject> cameras = cameras(server.store, req.p("accessToken"));
            if (cameras == null) {
                return new JSONObject().put("code", "10002").put("msg", "accessToken过期或异常");
            }
            int size = Integer.parseInt(req.p("pageSize"));
            int from = Math.min(cameras.size(), Integer.parseInt(req.p("pageStart")) * size);
            JSONArray data = new JSONArray();
            for (JSONObject camera : cameras.subList(from, Math.min(cameras.size(), from + size))) {
                data.put(device(camera));
            }
            // Unlike the Ezviz open API, which also returns a page object with the total count,
            // this stub returns only the requested slice of devices.
            return new JSONObject().put("code", "200").put("msg", "操作成功").put("data", data);
        });
        server.on("api/lapp/device/info", false, req -> {
            List<JSONObject> cameras = cameras(server.store, req.p("accessToken"));
            if (cameras == null) {
                return new JSONObject().put("code", "10002").put("msg", "accessToken过期或异常");
            }
            for (JSONObject camera : cameras) {
                if (camera.getString("deviceserial").equals(req.p("deviceSerial"))) {
                    return new JSONObject().put("code", "200").put("msg", "操作成功").put("data", device(camera));
                }
            }
            return new JSONObject().put("code", "20018").put("msg", "该用户不拥有该设备");
        });
    }

    /** the cameras of the school the accessToken was issued for, null for an unknown token */
    private static List<JSONObject> cameras(Store store, String accessToken) throws Exception {
        String scid = store.ysTokens.get(accessToken);
        if (scid == null) {
            return null;
        }
        List<JSONObject> cameras = new ArrayList<>();
        for (JSONObject camera : store.each("cameras")) {
            if (store.find("classes", "classid", camera.getString("classid")).getString("scid").equals(scid)) {
                cameras.add(camera);
            }
        }
        return cameras;
    }

    private static JSONObject device(JSONObject camera) throws Exception {
        // The Ezviz open API reports an offline device with status 0, while this stub sends 2 for
        // every state other than "1".
        return new JSONObject().put("deviceSerial", camera.getString("deviceserial"))
                .put("deviceName", camera.getString("devicename")).put("status", "1".equals(camera.getString("state")) ? 1 : 2);
    }
}
