/*
 * Stand-in backend (see StandInServer): the larger and oldest versions' protocol (family a: XML/JSON over plain, DES and GET transports; any path not claimed by another family).
 * Ops are found by the last path segment (so /op, /ClientProxyService/op and /v5/op are one op);
 * op files register theirs here (MainOps: the main path). A reply is an XML <result> or the one
 * JSON envelope that the JSON, "wx" and fastjson-bound readers all read.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ProtocolApi implements StandInServer.Handler {

    /** One op: answers its decoded request. */
    interface Op {
        Reply answer(Req req) throws Exception;
    }

    /** The two reply formats of the family. */
    enum Format { XML, JSON }

    final StandInServer server;
    final Items items;
    private final Map<String, Op> mOps = new HashMap<>();

    ProtocolApi(StandInServer server) {
        this.server = server;
        items = new Items(server);
        new MainOps(this);
        new MoreOps(this);
    }

    /** Registers the op under each name. */
    void register(Op op, String... names) {
        for (String name : names) {
            mOps.put(name, op);
        }
    }

    /** The op registered under name, or null. */
    Op op(String name) {
        return mOps.get(name);
    }

    @Override
    public Reply handle(Req req) throws Exception {
        Op op = mOps.get(req.op);
        return op == null ? Reply.status(404) : op.answer(req);
    }

    // ---- the status block of each format ------------------------------------------------------

    /** A success reply of the format with data's members (and the paging block of page, if any). */
    static Reply ok(Format format, Page page, JSONObject data) {
        return reply(format, true, "", page, data);
    }

    static Reply ok(Format format, JSONObject data) {
        return reply(format, true, "", null, data);
    }

    /** A success reply that says what was done. */
    static Reply ok(Format format, String desc, JSONObject data) {
        return reply(format, true, desc, null, data);
    }

    /** The op's failure status, with why. */
    static Reply fail(Format format, String why) {
        return reply(format, false, why, null, new JSONObject());
    }

    private static Reply reply(Format format, boolean ok, String desc, Page page, JSONObject data) {
        JSONObject status = new JSONObject(true);
        status.put("status", ok ? "success" : "failure");
        status.put("returncode", ok ? "0000" : "9999");
        status.put("returndesc", desc);
        if (page != null) {
            page.write(status);
        }
        if (data.get("result") instanceof JSONObject) {
            // an op whose members belong in the result block itself
            status.putAll((JSONObject) data.remove("result"));
        }
        if (format == Format.XML) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><result>");
            writeXml(status, xml);
            writeXml(data, xml);
            return Reply.xml(xml.append("</result>").toString());
        }
        status.put("retcode", status.get("returncode"));
        status.put("retdesc", desc);
        JSONObject json = new JSONObject(true);
        json.put("result", status);
        json.putAll(status);
        json.putAll(data);
        return Reply.json(JSON.toJSONString(json));
    }

    /** Members as elements of the same names; a list repeats its element, one per item. */
    private static void writeXml(JSONObject members, StringBuilder out) {
        for (Map.Entry<String, Object> e : members.entrySet()) {
            Object value = e.getValue();
            for (Object item : value instanceof JSONArray ? (JSONArray) value : java.util.Collections.singletonList(value)) {
                out.append('<').append(e.getKey()).append('>');
                if (item instanceof JSONObject) {
                    writeXml((JSONObject) item, out);
                } else if (item != null) {
                    out.append(String.valueOf(item).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
                }
                out.append("</").append(e.getKey()).append('>');
            }
        }
    }

    // ---- the generic list and action replies --------------------------------------------------

    /** The page of items the request asks for, under key, with its paging block. */
    static Reply list(Format format, Req req, int pageSize, String key, List<JSONObject> items) {
        Page page = new Page(req, pageSize, items.size());
        JSONObject data = new JSONObject(true);
        data.put(key, new JSONArray(new java.util.ArrayList<>(Catalogue.slice(items, page.index * page.size, page.size))));
        return ok(format, page, data);
    }

    /**
     * An action: the request's user sets (settype 1, the default) or clears (0) its mark of kind on
     * the request's id; an unknown id or no user is a failure.
     */
    Reply action(Format format, Req req, String kind, String table) {
        String user = req.get("userid");
        String id = req.get("id");
        if (user == null || user.isEmpty() || id == null || server.catalogue.row(table, id) == null) {
            return fail(format, "没有这个对象");
        }
        server.store.mark(kind, user, id, !"0".equals(req.get("settype")));
        return ok(format, new JSONObject());
    }

    /**
     * The page a request asks for, whatever names it pages by: index (0-based) from page, px, start
     * or p1; size from pgsize, count or p2, else the op's own size.
     */
    static final class Page {
        final int index;
        final int size;
        final int total;
        final String id;

        Page(Req req, int pageSize, int total) {
            int size = req.getInt("pgsize", req.getInt("count", req.getInt("p2", pageSize)));
            this.size = size > 0 ? size : pageSize;
            this.index = Math.max(0, req.getInt("page", req.getInt("px", req.getInt("start", req.getInt("p1", 0)))));
            this.total = total;
            this.id = req.get("pgid", "1");
        }

        int count() {
            return (total + size - 1) / size;
        }

        void write(JSONObject out) {
            out.put("pgid", id);
            out.put("page", String.valueOf(index));
            out.put("pindex", String.valueOf(index));
            out.put("pgsize", String.valueOf(size));
            out.put("pgcount", String.valueOf(count()));
            out.put("pcount", String.valueOf(count()));
            out.put("total", String.valueOf(total));
            out.put("hasmore", index + 1 < count() ? "1" : "0");
        }
    }
}
