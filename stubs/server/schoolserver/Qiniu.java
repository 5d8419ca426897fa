// The school server replacement (stubs/server): Qiniu's cloud storage, which can't be had here. It issues
// upload tokens (sys/getbuckettoken), takes the Qiniu SDK's form upload (a multipart POST of token, key and
// file to the server's root; the app is pointed here by ubisys.qiniu.up) and serves each stored file back
// under FILES + key (BaseParams.QINIUHOST, ubisys.qiniu.host).
package schoolserver;

import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class Qiniu {
    static final String FILES = "qiniu/";
    private static final String ACCESS_KEY = "school-ak";
    private static final String SECRET_KEY = "school-sk";
    private static final String BUCKET = "ubisys";

    static void register(final SchoolServer server) {
        server.on("zktea/sys/getbuckettoken", true, req -> {
            // the SDK reads an upload token as accessKey:sign:urlsafe-base64(policy with scope and deadline)
            JSONObject policy = new JSONObject().put("scope", BUCKET).put("deadline", System.currentTimeMillis() / 1000 + 3600);
            String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
            return SchoolServer.ok().put("token", ACCESS_KEY + ":" + sign(encoded) + ":" + encoded);
        });
        server.on("", false, req -> {
            Map<String, byte[]> form = multipart(req.body);
            String[] token = text(form.get("token")).split(":");
            // A bad or expired token ends in a 500 with the exception text, unlike Qiniu, which
            // answers 401.
            if (token.length != 3 || !ACCESS_KEY.equals(token[0]) || !sign(token[2]).equals(token[1])
                    || new JSONObject(new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8))
                    .getLong("deadline") < System.currentTimeMillis() / 1000) {
                throw new SecurityException("bad upload token");
            }
            byte[] file = form.get("file");
            String hash = base64(MessageDigest.getInstance("SHA-1").digest(file));
            String key = form.containsKey("key") ? text(form.get("key")) : hash;
            // Overwrites an existing key, unlike Qiniu, where a bucket-only scope inserts only.
            server.store.files.put(key, file);
            return new JSONObject().put("key", key).put("hash", hash);
        });
        server.on(FILES, false, req -> {
            byte[] file = server.store.files.get(req.path.substring(FILES.length()));
            if (file == null) {
                throw new FileNotFoundException(req.path);
            }
            return file;
        });
    }

    /** the parts of a multipart/form-data body by name (the boundary is its first line) */
    private static Map<String, byte[]> multipart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : text.split(Pattern.quote(text.substring(0, text.indexOf("\r\n"))))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headersEnd > 0 && name.find() && name.start() < headersEnd) {
                parts.put(name.group(1), part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    private static String text(byte[] value) {
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    private static String sign(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }
}
