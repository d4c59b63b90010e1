/*
 * Stand-in backend (see StandInServer): the main-path ops of the larger version's protocol
 * (family a): start-up, home columns and ranks, ring detail and comments, likes, search, sign-in,
 * mine and my rings, ring shows. Each answer is computed from the catalogue and the store.
 */
package server;

import static server.ProtocolApi.Format.JSON;
import static server.ProtocolApi.Format.XML;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class MainOps {

    /** The page size of lists whose request names none. */
    static final int PAGE = 20;
    /** Columns a page of the home's column list. */
    static final int COL_PAGE = 4;

    private final ProtocolApi mApi;
    private final Catalogue mCat;
    private final Store mStore;
    private final Items mItems;

    MainOps(ProtocolApi api) {
        mApi = api;
        mCat = api.server.catalogue;
        mStore = api.server.store;
        mItems = api.items;
        // start-up
        api.register(this::configs, "q_cfgs");
        api.register(req -> ProtocolApi.ok(XML, members("image", splash())), "q_splash");
        api.register(req -> ProtocolApi.ok(JSON, members("uid", mStore.newToken("device").substring(0, 12))), "queryuid");
        api.register(this::operator, "q_opinfo");
        api.register(this::ringStatus, "q_userringstatus");
        // home: columns, ranks, recommendations
        api.register(this::cols, "cols");
        api.register(req -> colRings(req, "wks"), "q_col_res");
        api.register(req -> ProtocolApi.ok(JSON, members("cols", new JSONArray(new ArrayList<>(cols(mItems.children(req.get("id", "1")), req))))), "q_col_list");
        api.register(this::tops, "q_tops");
        api.register(this::topRings, "q_top_res");
        api.register(req -> ProtocolApi.list(JSON, req, req.getInt("ps", PAGE), "data", mItems.rings(similar(req.get("id")), req.get("userid"))), "recm");
        api.register(this::similarRings, "q_recom_res");
        // ring detail
        api.register(this::ringDetail, "queryringwithlink");
        api.register(req -> ProtocolApi.list(JSON, req, PAGE, "comment", mItems.comments(mItems.comments(req.get("workno")))), "querycommentv5");
        api.register(this::addComment, "addcommentv5");
        api.register(req -> mApi.action(XML, req, "enjoy", "rings"), "setOrcancelenjoywork");
        api.register(req -> mApi.action(XML, req, "follow", "users"), "setorcancelenjoyuser");
        api.register(this::setRing, "setlocalringbyid");
        // search
        api.register(req -> ProtocolApi.ok(JSON, members("keywords", words("title", req.getInt("size", 10)))), "querykeywords");
        api.register(req -> ProtocolApi.ok(JSON, members("vwd", words("singer", 3), "tipwd", words("title", 10))), "q_sh_tip");
        api.register(this::matchWords, "querysearchmatchword");
        api.register(this::search, "searchring");
        // sign-in
        api.register(this::randomCode, "randomcode");
        api.register(this::login, "login");
        api.register(this::bind, "bindaccount");
        // mine
        api.register(this::mainPage, "querymainpage");
        api.register(req -> user(req.get("userid")) == null ? ProtocolApi.fail(JSON, "没有这个用户")
                : ProtocolApi.ok(JSON, members("money", "0", "freezemoney", "0")), "queryusermoney");
        api.register(this::defaultColourRing, "querydefaultring");
        api.register(req -> userRings(req, mCat.rows("rings", mStore.marked("enjoy", req.get("id")))), "q_colt_wks");
        api.register(req -> userRings(req, mItems.works(req.get("id"))), "q_usr_wks");
        // ring shows
        api.register(req -> ProtocolApi.ok(JSON, members("ranks", rows("rsranks", "id", "nm", "type"))), "q_rs_ranklist");
        api.register(this::ringShowHome, "q_rs_homes");
        api.register(this::ringShowRanking, "q_rs_ranking");
        api.register(this::ringShow, "q_rs");
        api.register(req -> ringShows(req, shows("user", req.get("id"))), "q_user_rs");
    }

    /** A JSON object of name/value pairs. */
    static JSONObject members(Object... pairs) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    private Map<String, String> user(String id) {
        return id == null ? null : mCat.row("users", id);
    }

    /** The rows of a table with the named columns only. */
    private JSONArray rows(String table, String... names) {
        JSONArray out = new JSONArray();
        for (Map<String, String> r : mCat.table(table)) {
            JSONObject o = new JSONObject(true);
            for (String name : names) {
                o.put(name, r.get(name));
            }
            out.add(o);
        }
        return out;
    }

    // ---- start-up -----------------------------------------------------------------------------

    /** The settings; a file of the catalogue that a value names is given by its address. */
    private Reply configs(Req req) {
        JSONArray cfgs = rows("cfgs", "key", "val");
        for (Object c : cfgs) {
            ((JSONObject) c).put("val", ((JSONObject) c).getString("val").replace("\"files/", "\"" + mItems.url("files/")));
        }
        return ProtocolApi.ok(JSON, members("cfgs", cfgs));
    }

    /** The splash pictures: the columns of the splash type. */
    private JSONArray splash() {
        JSONArray out = new JSONArray();
        for (Map<String, String> c : mCat.table("columns")) {
            if ("10070004".equals(c.get("type"))) {
                out.add(members("id", c.get("id"), "imgurl", mItems.url(c.get("pic")), "linkurl", ""));
            }
        }
        return out;
    }

    /**
     * The operator of a number, by its first three digits; its place, the services open to it and their
     * fees from the opnodes row of the longest start of the number (none: no place, no service); no picture code asked.
     */
    private Reply operator(Req req) {
        String phone = req.get("phoneno", "");
        if (!phone.matches("1\\d{10}")) {
            return ProtocolApi.fail(JSON, "手机号码不正确");
        }
        String type = operatorType(phone);
        String[] names = {"", "中国移动", "中国联通", "中国电信"};
        Map<String, String> node = node(mCat, phone);
        JSONObject opt = members("opttype", type, "optname", names[Integer.parseInt(type)], "province", node.get("province"), "city", node.get("city"),
                "ringon", node.get("ringon"), "diyon", node.get("diyon"), "seton", node.get("seton"), "ringfee", node.get("ringfee"),
                "diyfee", node.get("diyfee"), "diymfee", node.get("diymfee"), "orderdiyconfirm", node.get("orderdiyconfirm"), "imgcode", "0");
        return ProtocolApi.ok(JSON, members("phone", phone, "opt", opt));
    }

    /** The opnodes row of the longest start of the number (none: no place, no service, no charge). */
    static Map<String, String> node(Catalogue cat, String phone) {
        Map<String, String> node = Store.fields("phone", "", "province", "", "city", "", "ringon", "0", "diyon", "0", "seton", "0",
                "chargetype", "", "chargeid", "", "chargecode", "", "ringfee", "", "diyfee", "", "diymfee", "", "orderdiyconfirm", "");
        for (Map<String, String> r : cat.table("opnodes")) {
            if (phone.startsWith(r.get("phone")) && r.get("phone").length() > node.get("phone").length()) {
                node = r;
            }
        }
        return node;
    }

    /**
     * The services of a number: colour ring when the crlib table holds rings of it, DIY ring for nobody
     * (membership stays unpaid); charged as its opnodes row says (chargetype 1 monthly, 2 by ring).
     */
    private Reply ringStatus(Req req) {
        String phone = req.get("phoneno", "");
        if (!phone.matches("1\\d{10}")) {
            return ProtocolApi.fail(JSON, "手机号码不正确");
        }
        Map<String, String> node = node(mCat, phone);
        return ProtocolApi.ok(JSON, members("result", members("cringstatus", mCat.row("crlib", "phone", phone) == null ? "0" : "1",
                "diyringstatus", "0", "diyringdetail", "0", "chargetype", node.get("chargetype"),
                "chargeid", node.get("chargeid"), "chargecode", node.get("chargecode"))));
    }

    /** The operator of a number by its first three digits (1 China Mobile, 2 Unicom, 3 Telecom). */
    static String operatorType(String phone) {
        String prefix = phone.substring(0, 3);
        return "130 131 132 145 155 156 166 175 176 185 186".contains(prefix) ? "2"
                : "133 149 153 173 177 180 181 189 199".contains(prefix) ? "3" : "1";
    }

    // ---- home ---------------------------------------------------------------------------------

    private List<JSONObject> cols(List<Map<String, String>> rows, Req req) {
        List<JSONObject> out = new ArrayList<>();
        for (Map<String, String> c : rows) {
            out.add(mItems.col(c, req.get("userid")));
        }
        return out;
    }

    /** A page of a column's child columns (the home's blocks); an unknown column fails. */
    private Reply cols(Req req) {
        String id = req.get("id", "1");
        if (mCat.row("columns", id) == null) {
            return ProtocolApi.fail(JSON, "没有这个栏目");
        }
        return ProtocolApi.list(JSON, req, COL_PAGE, "data", cols(mItems.children(id), req));
    }

    private Reply colRings(Req req, String key) {
        if (mCat.row("columns", req.get("id", "")) == null) {
            return ProtocolApi.fail(JSON, "没有这个栏目");
        }
        return ProtocolApi.list(JSON, req, PAGE, key, mItems.rings(mItems.colRings(req.get("id")), req.get("userid")));
    }

    /** The charts of a category (every chart when none is named), each listened as its first page. */
    private Reply tops(Req req) {
        JSONArray tops = new JSONArray();
        for (Map<String, String> r : mCat.table("ranks")) {
            if (req.get("catid") == null || req.get("catid").equals(r.get("cat"))) {
                tops.add(members("id", r.get("id"), "name", r.get("name"), "desc", r.get("desc"),
                        "detimg", mItems.url(r.get("pic")), "listencount", String.valueOf(Catalogue.slice(rankRings(r), 0, PAGE).stream()
                                .mapToLong(x -> Long.parseLong(x.get("listens"))).sum())));
            }
        }
        return ProtocolApi.ok(JSON, members("nochange", "0", "tops", tops));
    }

    /** The rings of a chart, highest first by the chart's count (likes counting the users'). */
    private List<Map<String, String>> rankRings(Map<String, String> rank) {
        List<Map<String, String>> rings = mCat.table("rings");
        String by = rank.get("by");
        rings.sort(Comparator.comparingLong((Map<String, String> r) ->
                "likes".equals(by) ? mItems.likes(r) : Long.parseLong(r.get(by))).reversed());
        return rings;
    }

    private Reply topRings(Req req) {
        Map<String, String> rank = mCat.row("ranks", req.get("id", ""));
        if (rank == null) {
            return ProtocolApi.fail(JSON, "没有这个榜单");
        }
        return ProtocolApi.list(JSON, req, PAGE, "wks", mItems.rings(rankRings(rank), req.get("userid")));
    }

    /** Rings like a ring: its singer's and its type's, most listened first; all rings for no ring. */
    private List<Map<String, String>> similar(String id) {
        Map<String, String> ring = id == null ? null : mCat.row("rings", id);
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : mCat.table("rings")) {
            if (ring == null || !r.get("id").equals(id) && (r.get("singer").equals(ring.get("singer"))
                    || r.get("type").equals(ring.get("type")))) {
                out.add(r);
            }
        }
        out.sort(Comparator.comparingLong((Map<String, String> r) -> Long.parseLong(r.get("listens"))).reversed());
        return out;
    }

    private Reply similarRings(Req req) {
        if (mCat.row("rings", req.get("id", "")) == null) {
            return ProtocolApi.fail(JSON, "没有这个铃声");
        }
        JSONArray rings = new JSONArray(new ArrayList<>(mItems.rings(Catalogue.slice(similar(req.get("id")), 0, 6), req.get("userid"))));
        return ProtocolApi.ok(JSON, members("pwks", rings, "recm", req.get("recm", "")));
    }

    // ---- ring detail --------------------------------------------------------------------------

    private Reply ringDetail(Req req) {
        Map<String, String> ring = mCat.row("rings", req.get("workno", ""));
        if (ring == null) {
            return ProtocolApi.fail(JSON, "没有这个铃声");
        }
        String viewer = req.get("userid");
        List<Map<String, String>> comments = mItems.comments(ring.get("id"));
        ProtocolApi.Page page = new ProtocolApi.Page(req, PAGE, comments.size());
        return ProtocolApi.ok(JSON, page, members("wk", mItems.ring(ring, viewer),
                "author", mItems.author(user(ring.get("author")), viewer),
                "comment", new JSONArray(new ArrayList<>(mItems.comments(Catalogue.slice(comments, 0, PAGE))))));
    }

    /** Stores a comment (or a reply to one) of a known user on a known ring, with the ring it was posted with. */
    private Reply addComment(Req req) {
        String content = req.get("content", "").trim();
        if (user(req.get("userid")) == null || mCat.row("rings", req.get("workno", "")) == null || content.isEmpty()) {
            return ProtocolApi.fail(JSON, "评论失败");
        }
        JSONObject comment = mItems.comment(mStore.record("comment", Store.fields("ring", req.get("workno"), "user", req.get("userid"),
                "content", content, "time", MoreOps.now(), "ringid", req.get("ringid"), "ringname", req.get("ringname"))));
        return ProtocolApi.ok(JSON, members("comment", comment));
    }

    /** Records a ring set on the phone (or downloaded) by a user. */
    private Reply setRing(Req req) {
        if (req.get("userid") == null || mCat.row("rings", req.get("id", "")) == null) {
            return ProtocolApi.fail(XML, "没有这个铃声");
        }
        mStore.record("setring", Store.fields("user", req.get("userid"), "ring", req.get("id"), "settype", req.get("settype", "")));
        return ProtocolApi.ok(XML, members("workid", req.get("id")));
    }

    // ---- search -------------------------------------------------------------------------------

    /** The distinct values of a ring field, most listened rings first. */
    private JSONArray words(String field, int count) {
        Set<String> words = new LinkedHashSet<>();
        for (Map<String, String> r : similar(null)) {
            words.add(r.get(field));
        }
        return new JSONArray(new ArrayList<>(Catalogue.slice(new ArrayList<>(words), 0, count)));
    }

    /** The rings whose title or singer holds every word of the text (none for no words). */
    private List<Map<String, String>> matching(String text) {
        List<Map<String, String>> out = new ArrayList<>();
        String[] words = text.trim().toLowerCase(Locale.ROOT).split("\\s+");
        if (words[0].isEmpty()) {
            return out;
        }
        for (Map<String, String> r : similar(null)) {
            String hay = (r.get("title") + " " + r.get("singer")).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) {
                all &= hay.contains(w);
            }
            if (all) {
                out.add(r);
            }
        }
        return out;
    }

    private Reply matchWords(Req req) {
        String keyword = req.get("keyword", "");
        JSONArray words = new JSONArray();
        for (Map<String, String> r : Catalogue.slice(matching(keyword), 0, 10)) {
            words.add(members("w", r.get("title"), "song", r.get("title"), "singer", r.get("singer")));
        }
        return ProtocolApi.ok(JSON, members("keyword", keyword, "words", words));
    }

    private Reply search(Req req) {
        String keyword = req.first("keyword", "song", "singer");
        if (keyword == null || keyword.trim().isEmpty()) {
            return ProtocolApi.fail(JSON, "请输入搜索词");
        }
        List<JSONObject> rings = mItems.rings(matching(keyword), req.get("userid"));
        ProtocolApi.Page page = new ProtocolApi.Page(req, PAGE, rings.size());
        JSONArray slice = new JSONArray(new ArrayList<>(Catalogue.slice(rings, page.index * page.size, page.size)));
        return ProtocolApi.ok(JSON, page, members("searchsid", req.get("searchsid", Long.toString(System.nanoTime(), 36)),
                "searchtype", req.get("searchtype", "0"), "keyword", keyword, "singer", req.get("singer", ""),
                "song", req.get("song", ""), "ringcount", String.valueOf(rings.size()), "ringinfos", slice));
    }

    // ---- sign-in ------------------------------------------------------------------------------

    /** Issues a sign-in code to a phone number (the server's log shows it). */
    private Reply randomCode(Req req) {
        String phone = req.get("caller", "");
        if (!phone.matches("1\\d{10}")) {
            return ProtocolApi.fail(XML, "手机号码不正确");
        }
        mStore.issueCode(phone);
        return ProtocolApi.ok(XML, new JSONObject());
    }

    /** The reply of a sign-in: the user's business state, account and coins. */
    private Reply signedIn(Map<String, String> u) {
        mStore.signIn(u.get("id"));
        JSONObject reply = mItems.userBiz(u);
        JSONObject account = mItems.account(u);
        // the account's id on the call-show platform
        account.put("usextid", u.get("id"));
        // the web pages' token of this sign-in and its lifetime in seconds
        account.putAll(members("h5token", mStore.newToken(u.get("id")), "expire", PbApi.TOKEN_SECONDS));
        reply.putAll(members("accountinfo", account, "coin", "0"));
        return ProtocolApi.ok(XML, reply);
    }

    /** Phone sign-in (acctype 1) with the code issued to the number; a new number becomes a new user. */
    private Reply login(Req req) {
        String phone = req.get("account", "");
        if (!"1".equals(req.get("acctype")) || !mStore.takeCode(phone, req.get("token"))) {
            return ProtocolApi.fail(XML, "验证码不正确");
        }
        Map<String, String> u = mCat.row("users", "phone", phone);
        if (u == null) {
            u = Store.fields("id", String.valueOf(20001 + mCat.table("users").size()), "phone", phone,
                    "nickname", phone.substring(0, 3) + "****" + phone.substring(7), "sex", "0", "sign", "", "pic", "files/img/user1.png");
            mCat.add("users", u);
        }
        return signedIn(u);
    }

    /** Binds a phone number (with its issued code) to a signed-in user. */
    private Reply bind(Req req) {
        Map<String, String> u = user(req.get("userid"));
        String phone = req.get("account", "");
        Map<String, String> other = mCat.row("users", "phone", phone);
        if (u == null || other != null && other != u || !mStore.takeCode(phone, req.get("token"))) {
            return ProtocolApi.fail(XML, "绑定失败");
        }
        u.put("phone", phone);
        return signedIn(u);
    }

    // ---- mine ---------------------------------------------------------------------------------

    private Reply mainPage(Req req) {
        Map<String, String> u = user(req.get("userid"));
        if (u == null) {
            return ProtocolApi.fail(XML, "没有这个用户");
        }
        String id = u.get("id");
        return ProtocolApi.ok(XML, members("accountinfo", mItems.account(u),
                "like", String.valueOf(mStore.marked("enjoy", id).size()),
                "make", String.valueOf(mItems.works(id).size()),
                "checkpass", String.valueOf(mItems.works(id).size()), "checking", "0", "reject", "0",
                "myenjoycount", String.valueOf(mStore.marked("follow", id).size()),
                "enjoymecount", String.valueOf(mStore.count("follow", id))));
    }

    /**
     * The default colour ring of a number: the ring of its library set last, else its library's first;
     * 200001 (none set) for a library emptied; not a colour-ring user without crlib rows.
     */
    private Reply defaultColourRing(Req req) {
        String phone = req.get("phonenum", "");
        if (mCat.row("crlib", "phone", phone) == null) {
            return ProtocolApi.fail(JSON, "您还不是彩铃用户");
        }
        List<Map<String, String>> library = KuyinApi.library(mApi.server, phone);
        Map<String, String> chosen = KuyinApi.current(mApi.server, phone, library);
        if (chosen == null) {
            return ProtocolApi.ok(JSON, members("result", members("returncode", "200001", "returndesc", "还没有设置彩铃")));
        }
        return ProtocolApi.ok(JSON, members("resitem", mItems.ring(mCat.row("rings", chosen.get("ring")), req.get("userid"))));
    }

    private Reply userRings(Req req, List<Map<String, String>> rings) {
        if (user(req.get("id")) == null) {
            return ProtocolApi.fail(JSON, "没有这个用户");
        }
        return ProtocolApi.list(JSON, req, PAGE, "resitems", mItems.rings(rings, req.get("userid")));
    }

    // ---- ring shows ---------------------------------------------------------------------------

    /** The ring shows whose field is value (all for a null field), newest first. */
    private List<Map<String, String>> shows(String field, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> s : mCat.table("ringshows")) {
            if (field == null || s.get(field).equals(value)) {
                out.add(s);
            }
        }
        out.sort(Comparator.comparing((Map<String, String> s) -> s.get("time")).reversed());
        return out;
    }

    private Reply ringShows(Req req, List<Map<String, String>> shows) {
        ProtocolApi.Page page = new ProtocolApi.Page(req, PAGE, shows.size());
        JSONArray slice = new JSONArray(new ArrayList<>(mItems.ringShows(Catalogue.slice(shows, page.index * page.size, page.size), req.get("userid"))));
        return ProtocolApi.ok(JSON, page, members("sindex", String.valueOf((page.index + 1) * page.size), "rs", slice));
    }

    private Reply ringShowHome(Req req) {
        JSONArray acts = new JSONArray();
        for (Map<String, String> a : mCat.table("rsacts")) {
            acts.add(members("id", a.get("id"), "nm", a.get("nm"), "desc", a.get("desc"), "bgimg", mItems.url(a.get("pic")),
                    "defimg", mItems.url(a.get("pic")), "isjoin", "0", "type", "1"));
        }
        return ProtocolApi.ok(JSON, members("acts", acts,
                "rs", new JSONArray(new ArrayList<>(mItems.ringShows(Catalogue.slice(shows(null, null), 0, PAGE), req.get("userid"))))));
    }

    /** A ring-show column: the newest (type 2 or 4, the 最新 tabs of the square and of an activity) or the most flowered shows, of an activity when the request names one. */
    private Reply ringShowRanking(Req req) {
        String act = req.get("activityid", "");
        List<Map<String, String>> shows = shows(act.isEmpty() ? null : "act", act);
        if (!"2".equals(req.get("type")) && !"4".equals(req.get("type"))) {
            shows.sort(mItems.byFlowers());
        }
        return ringShows(req, shows);
    }

    /** A ring show with its flower givers as q_rs_presentrecord lists them. */
    private Reply ringShow(Req req) {
        Map<String, String> s = mCat.row("ringshows", req.get("id", ""));
        if (s == null) {
            return ProtocolApi.fail(JSON, "没有这个铃声秀");
        }
        String viewer = req.get("userid");
        return ProtocolApi.ok(JSON, members("rs", mItems.ringShow(s, viewer), "author", mItems.account(user(s.get("user"))),
                "wk", mItems.ring(mCat.row("rings", s.get("ring")), viewer), "phis", new JSONArray(new ArrayList<>(mItems.flowerGivers(s.get("id")))), "comment", new JSONArray()));
    }
}
