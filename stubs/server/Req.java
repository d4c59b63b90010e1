/*
 * Stand-in backend (see StandInServer): one decoded request. Its parameters are every name/value the
 * client sent, wherever it put them: the query, a form body, the leaves of an XML body (whatever its
 * tags), the members of a JSON body; a DES body (the protocol's encrypted transport) is decrypted
 * first with the key of its "t" time, or of a time near now when it has none.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public final class Req {

    /** The package name the app derives its DES keys from. */
    static final String APP_PACKAGE = "com.iflytek.ringdiyclient";

    public final String method;
    public final String path;
    /** The last segment of the path: the op or service name. */
    public final String op;
    public final Headers headers;
    /** The body as sent (after DES decryption where it was encrypted). */
    public final byte[] body;
    public final Map<String, List<String>> params = new LinkedHashMap<>();

    private Req(String method, String path, Headers headers, byte[] body) {
        this.method = method;
        this.path = path;
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        this.op = trimmed.substring(trimmed.lastIndexOf('/') + 1);
        this.headers = headers;
        this.body = body;
    }

    static Req read(HttpExchange ex) throws IOException {
        byte[] raw;
        try (InputStream in = ex.getRequestBody()) {
            raw = in.readAllBytes();
        }
        Map<String, List<String>> query = new LinkedHashMap<>();
        addForm(ex.getRequestURI().getRawQuery(), query);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String path = ex.getRequestURI().getPath();
        byte[] body = raw;
        if (raw.length > 0 && !type.contains("protobuf") && !type.contains("octet-stream")
                && !path.startsWith("/com.iflytek.kuyin.service.api.") && !isText(raw)) {
            List<String> t = query.get("t");
            byte[] plain = decrypt(raw, t == null ? null : t.get(0));
            if (plain != null) {
                body = plain;
            }
        }
        Req req = new Req(ex.getRequestMethod(), path, ex.getRequestHeaders(), body);
        req.params.putAll(query);
        if (isText(body)) {
            req.parseBody(new String(body, StandardCharsets.UTF_8).trim(), type);
        }
        return req;
    }

    /** The first value of name, or null. */
    public String get(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String get(String name, String def) {
        String value = get(name);
        return value == null || value.isEmpty() ? def : value;
    }

    public int getInt(String name, int def) {
        try {
            return Integer.parseInt(get(name, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Every value of name, in the order sent. */
    public List<String> all(String name) {
        List<String> values = params.get(name);
        return values == null ? new ArrayList<>() : values;
    }

    /** The first non-empty value of the names, or null. */
    public String first(String... names) {
        for (String name : names) {
            String value = get(name);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return null;
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    private void add(String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private void parseBody(String text, String type) {
        try {
            if (text.startsWith("<")) {
                parseXml(text);
            } else if (text.startsWith("{") || text.startsWith("[")) {
                flatten(JSON.parse(text), null);
            } else if (text.contains("=") || type.contains("form")) {
                addForm(text, params);
            }
        } catch (Exception e) {
            StandInServer.LOG.fine("unreadable body: " + e);
        }
    }

    private void parseXml(String text) throws Exception {
        XMLStreamReader r = XMLInputFactory.newInstance().createXMLStreamReader(new java.io.StringReader(text));
        List<String> names = new ArrayList<>();
        StringBuilder value = new StringBuilder();
        boolean leaf = false;
        while (r.hasNext()) {
            int event = r.next();
            if (event == XMLStreamConstants.START_ELEMENT) {
                names.add(r.getLocalName());
                value.setLength(0);
                leaf = true;
            } else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) {
                value.append(r.getText());
            } else if (event == XMLStreamConstants.END_ELEMENT) {
                if (leaf) {
                    add(names.get(names.size() - 1), value.toString().trim());
                }
                names.remove(names.size() - 1);
                leaf = false;
            }
        }
    }

    private void flatten(Object json, String name) {
        if (json instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) json).entrySet()) {
                flatten(e.getValue(), e.getKey());
            }
        } else if (json instanceof JSONArray) {
            for (Object item : (JSONArray) json) {
                flatten(item, name);
            }
        } else if (name != null) {
            add(name, json == null ? "" : String.valueOf(json));
        }
    }

    private static void addForm(String text, Map<String, List<String>> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.computeIfAbsent(URLDecoder.decode(name, StandardCharsets.UTF_8), k -> new ArrayList<>())
                    .add(URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static boolean isText(byte[] body) {
        if (body.length == 0) {
            return false;
        }
        for (int i = 0; i < Math.min(body.length, 64); i++) {
            int b = body[i] & 0xff;
            if (b < 0x09 || (b > 0x0d && b < 0x20)) {
                return false;
            }
        }
        return true;
    }

    /** The body decrypted with the key of time t, or of a time within two minutes of now; null if none fits. */
    static byte[] decrypt(byte[] body, String t) {
        List<String> times = new ArrayList<>();
        if (t != null) {
            times.add(t);
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            long now = System.currentTimeMillis();
            for (int s = 0; s <= 120; s++) {
                times.add(format.format(new Date(now - s * 1000L)));
                times.add(format.format(new Date(now + s * 1000L)));
            }
        }
        for (String time : times) {
            for (String seed : Arrays.asList(APP_PACKAGE + time, time)) {
                byte[] plain = desDecrypt(body, seed);
                if (plain != null && plain.length > 0 && (plain[0] == '<' || plain[0] == '{')) {
                    return plain;
                }
            }
        }
        return null;
    }

    private static byte[] desDecrypt(byte[] body, String seed) {
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8)), 8);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
            return cipher.doFinal(body);
        } catch (Exception e) {
            return null;
        }
    }
}
