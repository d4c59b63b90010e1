/*
 * Stand-in backend (see StandInServer): the item shapes of the larger version's protocol (family a),
 * one writer each, from the catalogue's rows and what the store holds: RING, AUTHOR, ACCOUNT,
 * USERBIZ, COL, COMMENT and RS (ring show). The same members serve XML and JSON replies.
 * Marks: "enjoy" (a user's liked/collected rings), "follow" (users a user follows).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Items {

    /** How many rings a column carries inline in a column list. */
    static final int INLINE_RINGS = 5;

    private final StandInServer mServer;

    Items(StandInServer server) {
        mServer = server;
    }

    /** The address of a file the catalogue names. */
    String url(String path) {
        return mServer.url(path);
    }

    /** The flower givers of a ring show (flowers table and later gifts), most flowers first. */
    List<JSONObject> flowerGivers(String show) {
        Map<String, Integer> given = new LinkedHashMap<>();
        for (Map<String, String> f : mServer.catalogue.table("flowers")) {
            if (f.get("show").equals(show)) {
                given.merge(f.get("user"), Integer.parseInt(f.get("num")), Integer::sum);
            }
        }
        for (String giver : mServer.store.markers("flower", show)) {
            given.merge(giver, 1, Integer::sum);
        }
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, Integer> g : given.entrySet()) {
            Map<String, String> u = mServer.catalogue.row("users", g.getKey());
            out.add(MainOps.members("userId", g.getKey(), "nm", u.get("nickname"), "img", url(u.get("pic")), "num", String.valueOf(g.getValue())));
        }
        out.sort(Comparator.comparingInt((JSONObject o) -> Integer.parseInt(o.getString("num"))).reversed());
        return out;
    }

    /** RING: a ring as the viewer sees it (viewer may be null). */
    JSONObject ring(Map<String, String> r, String viewer) {
        String id = r.get("id");
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("title", r.get("title"));
        o.put("singer", r.get("singer"));
        o.put("duration", r.get("duration"));
        o.put("type", r.get("type"));
        o.put("worktype", r.get("type"));
        o.put("audiourl", url(r.get("audio")));
        o.put("aacurl", url(r.get("audio")));
        o.put("picurl", url(r.get("pic")));
        o.put("imgurl", url(r.get("pic")));
        o.put("likecount", String.valueOf(likes(r)));
        o.put("listencount", r.get("listens"));
        o.put("downloadcount", r.get("downloads"));
        o.put("commentcount", String.valueOf(comments(id).size()));
        o.put("isuserlike", mServer.store.isMarked("enjoy", viewer, id) ? "1" : "0");
        o.put("createdtime", "2024-01-01 08:00:00");
        o.put("visible", "1");
        o.put("canshare", "1");
        o.put("cansend", "1");
        // copyright risk: rings.tsv's rt column ("1" for a ring at risk)
        o.put("rt", "1".equals(r.get("rt")) ? "1" : "0");
        Map<String, String> author = mServer.catalogue.row("users", r.get("author"));
        if (author != null) {
            o.put("author", author(author, viewer));
        }
        return o;
    }

    /** The catalogue's likes of a ring plus the users' marks. */
    int likes(Map<String, String> r) {
        return Integer.parseInt(r.get("likes")) + mServer.store.count("enjoy", r.get("id"));
    }

    List<JSONObject> rings(List<Map<String, String>> rows, String viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            out.add(ring(r, viewer));
        }
        return out;
    }

    /** AUTHOR: the author of a ring. */
    JSONObject author(Map<String, String> u, String viewer) {
        String id = u.get("id");
        JSONObject o = new JSONObject(true);
        o.put("userid", id);
        // users.tsv's usertype ("1" an exclusive author), "0" for a user signed up since
        o.put("usertype", u.getOrDefault("usertype", "0"));
        o.put("username", u.get("nickname"));
        o.put("userpic", url(u.get("pic")));
        o.put("userdesc", u.get("sign"));
        o.put("sex", u.get("sex"));
        o.put("sign", u.get("sign"));
        o.put("isuserlike", mServer.store.isMarked("follow", viewer, id) ? "1" : "0");
        o.put("workcount", String.valueOf(works(id).size()));
        o.put("fanscount", String.valueOf(mServer.store.count("follow", id)));
        return o;
    }

    /** ACCOUNT: a user's account. */
    JSONObject account(Map<String, String> u) {
        String id = u.get("id");
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("account", u.get("phone"));
        o.put("nickname", u.get("nickname"));
        o.put("picurl", url(u.get("pic")));
        o.put("acctype", "1");
        o.put("usertype", u.getOrDefault("usertype", "0"));
        o.put("sex", u.get("sex"));
        o.put("sign", u.get("sign"));
        o.put("enjoy", String.valueOf(mServer.store.marked("follow", id).size()));
        o.put("flwc", String.valueOf(mServer.store.count("follow", id)));
        o.put("rsc", String.valueOf(mServer.catalogue.table("ringshows").stream().filter(s -> id.equals(s.get("user"))).count()));
        o.put("money", "0");
        o.put("frezzmoney", "0");
        return o;
    }

    /**
     * USERBIZ: a user's business state, as the two sibling elements the readers take in turn
     * (userinfo, then ringbussnessinfo): the colour ring for a number with crlib rows, the DIY ring for
     * nobody (diyringstatus 2: "0" and "1" read as a DIY user); whether the number may set colour rings
     * and open DIY, how it opens the colour ring, its fees and what its jobs ask, as its opnodes row says.
     */
    JSONObject userBiz(Map<String, String> u) {
        JSONObject info = new JSONObject(true);
        info.put("caller", u.get("phone"));
        info.put("nickname", u.get("nickname"));
        info.put("picurl", url(u.get("pic")));
        info.put("level", "1");
        info.put("ringstatus", mServer.catalogue.row("crlib", "phone", u.get("phone")) == null ? "0" : "1");
        info.put("diyringstatus", "2");
        JSONObject biz = new JSONObject(true);
        Map<String, String> node = MainOps.node(mServer.catalogue, u.get("phone"));
        biz.put("ringsetable", node.get("seton"));
        biz.put("diyopenable", node.get("diyon"));
        // what a job asks of the user, in the bits the client builds from his ringstatus and diyringstatus
        // (1 signed in, 2 colour ring, 4 DIY ring): a colour ring set or saved takes the colour ring, and DIY
        // where the node offers it; the call ring and a post take the sign-in only
        String colour = "1".equals(node.get("diyon")) ? "7" : "3";
        biz.put("permission", MainOps.members("saveringtone", colour, "downloadringing", "1", "releasescript", "1", "setcolorring", colour));
        // ringon 1: the colour ring opens through the client; 2 (a web page) and 0: at the operator
        biz.put("openringtonetype", "1".equals(node.get("ringon")) ? "1" : "0");
        biz.put("openringtonetypedesc", "请到" + node.get("province") + "营业厅开通彩铃业务");
        biz.put("ringfee", node.get("ringfee"));
        biz.put("diyfee", node.get("diyfee"));
        JSONObject o = new JSONObject(true);
        o.put("userinfo", info);
        o.put("ringbussnessinfo", biz);
        return o;
    }

    /** COL: a column, with its child columns and its first rings. */
    JSONObject col(Map<String, String> c, String viewer) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.get("id"));
        o.put("name", c.get("name"));
        o.put("desc", c.get("desc"));
        o.put("type", c.get("type"));
        o.put("simg", url(c.get("pic")));
        o.put("detimg", url(c.get("pic")));
        o.put("targetid", c.get("target"));
        List<Map<String, String>> rings = colRings(c.get("id"));
        o.put("ringcount", String.valueOf(rings.size()));
        JSONArray children = new JSONArray();
        for (Map<String, String> child : children(c.get("id"))) {
            children.add(col(child, viewer));
        }
        if (!children.isEmpty()) {
            o.put("cols", children);
        }
        if (!rings.isEmpty()) {
            o.put("wks", new JSONArray(new ArrayList<>(rings(Catalogue.slice(rings, 0, INLINE_RINGS), viewer))));
        }
        return o;
    }

    /** The columns under a column, in catalogue order. */
    List<Map<String, String>> children(String parent) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> c : mServer.catalogue.table("columns")) {
            if (c.get("parent").equals(parent)) {
                out.add(c);
            }
        }
        return out;
    }

    /** The rings of a column: its "rings" field, a list of ids and first-last ranges. */
    List<Map<String, String>> colRings(String colId) {
        List<Map<String, String>> out = new ArrayList<>();
        Map<String, String> c = mServer.catalogue.row("columns", colId);
        if (c == null || c.get("rings").isEmpty()) {
            return out;
        }
        for (String part : c.get("rings").split(",")) {
            String[] range = part.split("-");
            long last = Long.parseLong(range[range.length - 1]);
            for (long id = Long.parseLong(range[0]); id <= last; id++) {
                Map<String, String> r = mServer.catalogue.row("rings", String.valueOf(id));
                if (r != null) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    /** The rings a user made. */
    List<Map<String, String>> works(String user) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : mServer.catalogue.table("rings")) {
            if (r.get("author").equals(user)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The comments of a ring, newest first: the catalogue's and those stored since. */
    List<Map<String, String>> comments(String ring) {
        List<Map<String, String>> out = new ArrayList<>(mServer.store.records("comment", "ring", ring));
        for (Map<String, String> c : mServer.catalogue.table("comments")) {
            if (c.get("ring").equals(ring)) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparing((Map<String, String> c) -> c.get("time")).reversed());
        return out;
    }

    /** COMMENT: a comment with its writer and the ring it was posted with. */
    JSONObject comment(Map<String, String> c) {
        Map<String, String> u = mServer.catalogue.row("users", c.get("user"));
        Map<String, String> ring = mServer.catalogue.row("rings", c.get("ringid"));
        JSONObject o = new JSONObject(true);
        o.put("id", c.get("id"));
        o.put("userid", c.get("user"));
        o.put("username", u == null ? "" : u.get("nickname"));
        o.put("userhead", u == null ? "" : url(u.get("pic")));
        o.put("usertype", u == null ? "0" : u.getOrDefault("usertype", "0"));
        o.put("content", c.get("content"));
        o.put("time", c.get("time"));
        if (ring != null) {
            o.put("wk", ring(ring, null));
        }
        o.put("recom", new JSONArray());
        o.put("recomcount", "0");
        return o;
    }

    List<JSONObject> comments(List<Map<String, String>> rows) {
        List<JSONObject> out = new ArrayList<>();
        for (Map<String, String> c : rows) {
            out.add(comment(c));
        }
        return out;
    }

    /** RS: a ring show (pictures over a ring) as the viewer sees it. */
    JSONObject ringShow(Map<String, String> s, String viewer) {
        Map<String, String> u = mServer.catalogue.row("users", s.get("user"));
        Map<String, String> r = mServer.catalogue.row("rings", s.get("ring"));
        JSONObject o = new JSONObject(true);
        o.put("id", s.get("id"));
        o.put("usid", s.get("user"));
        o.put("usnm", u.get("nickname"));
        o.put("uspic", url(u.get("pic")));
        o.put("ussex", u.get("sex"));
        o.put("usvip", "0");
        o.put("wkno", r.get("id"));
        o.put("wknm", r.get("title"));
        o.put("rsname", s.get("name"));
        o.put("wksrc", url(r.get("audio")));
        o.put("src", url(s.get("pic")));
        o.put("type", "2");
        o.put("cnt", s.get("text"));
        o.put("fnum", String.valueOf(Integer.parseInt(s.get("flowers")) + mServer.store.count("flower", s.get("id"))));
        o.put("ctime", s.get("time"));
        o.put("isuserlike", mServer.store.isMarked("follow", viewer, s.get("user")) ? "1" : "0");
        o.put("priv", "0");
        JSONArray pics = new JSONArray();
        pics.add(url(s.get("pic")));
        o.put("bims", pics);
        return o;
    }

    List<JSONObject> ringShows(List<Map<String, String>> rows, String viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (Map<String, String> s : rows) {
            out.add(ringShow(s, viewer));
        }
        return out;
    }

    /** Ring shows the most flowered first: the flowers of the table and those given since. */
    Comparator<Map<String, String>> byFlowers() {
        return Comparator.comparingInt((Map<String, String> s) -> Integer.parseInt(s.get("flowers"))
                + mServer.store.count("flower", s.get("id"))).reversed();
    }
}
