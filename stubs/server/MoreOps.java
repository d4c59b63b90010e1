/*
 * Stand-in backend (see StandInServer): the larger and oldest versions' other ops (family a), beside
 * the main path of MainOps. The table data/ops.tsv answers the ops whose parser reads a plain list
 * (a generic list: its items, their shape, the request value that picks them) or only the status (a
 * generic action, recorded in the store); the ops whose replies have fields of their own have a
 * handler here: the oldest version's config, system time and user info, TTS and DIY-ring results,
 * uploads, version check, messages, leave words, seek-ring asks, albums, shares and the like.
 * Everything is computed from the catalogue and what earlier requests stored. Colour-ring setting,
 * service opening, trials and VIP exchange answer "not a member": nothing makes a user a paying one.
 */
package server;

import static server.MainOps.members;
import static server.ProtocolApi.Format.JSON;
import static server.ProtocolApi.Format.XML;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MoreOps {

    private final StandInServer mServer;
    private final Catalogue mCat;
    private final Store mStore;
    private final Items mItems;
    /** When the server first saw each message that has no time of its own. */
    private final Map<String, String> mSeen = new HashMap<>();
    /** The files uploaded block by block, by name. */
    private final Map<String, ByteArrayOutputStream> mUploads = new HashMap<>();

    MoreOps(ProtocolApi api) {
        mServer = api.server;
        mCat = mServer.catalogue;
        mStore = mServer.store;
        mItems = api.items;
        for (Map<String, String> f : mCat.table("follows")) {
            mStore.mark("follow", f.get("user"), f.get("target"), true);
            mSeen.put("f" + f.get("user") + "-" + f.get("target"), f.get("followed"));
        }
        for (Map<String, String> op : mCat.table("ops")) {
            api.register("action".equals(op.get("items")) ? req -> action(op, req) : req -> list(op, req), op.get("id"));
        }
        // the oldest version's start and account
        api.register(this::loadConfig, "loadconfig");
        api.register(req -> ProtocolApi.ok(XML, members("systime", time("yyyyMMddHHmmss"))), "getsystime");
        api.register(this::userInfo, "queryuserinfo");
        api.register(this::modifyUser, "modifyuserinfo");
        api.register(req -> ProtocolApi.ok(XML, members("setdiyring", "0", "canceltimes", "0",
                "downloadtimes", String.valueOf(mStore.records("setring", "user", req.get("userid")).size()))), "updateuserdownloadringstatus");
        api.register(req -> ProtocolApi.fail(JSON, "查不到这个号码"), "querymobilecaller");
        ProtocolApi.Op jsonDefaultRing = api.op("querydefaultring");
        api.register(req -> req.get("caller") == null ? jsonDefaultRing.answer(req) : defaultRing(req), "querydefaultring");
        api.register(this::checkVersion, "updateclient");
        // services, colour rings and VIP: nothing opens them
        api.register(req -> ProtocolApi.fail(XML, "您还不是彩铃用户"), "setcolorringbyidv2", "setcolorringbyidv3",
                "makeandsetcolorring", "setringbytext", "setuserwebring");
        api.register(this::syncTask, "s_task_sync");
        api.register(req -> ProtocolApi.fail(XML, "暂时无法开通该业务"), "opendiyring", "openring");
        api.register(req -> ProtocolApi.fail(JSON, user(req) == null ? "没有这个用户" : "您还没有开通DIY彩铃，无需退订"), "d_diyring");
        api.register(req -> ProtocolApi.fail(JSON, "该号码没有免费领取的资格"), "freediyring");
        api.register(req -> ProtocolApi.fail(JSON, "兑换码无效"), "exchangevip");
        api.register(req -> ProtocolApi.fail(JSON, "没有可兑换的会员"), "exchangevipshare");
        // TTS and DIY rings
        api.register(req -> tts(req, req.get("text")), "diyringbytts", "setringringbytext");
        api.register(req -> tts(req, ""), "diyringbytts2");
        api.register(this::scriptRing, "setringringbyidv2");
        api.register(this::textCategories, "querytextcategorylist");
        api.register(this::defaultText, "querydefaulttext");
        api.register(this::makeRing, "makeandsetlocalring", "s_wk", "saverecord");
        api.register(this::upload, "uploadscript", "uploadscript.aspx", "uploadpic", "uploadusericon", "uploadusericonv2");
        api.register(this::uploaded, "uploaded");
        api.register(req -> publish(req, mCat.row("rings", req.get("id", ""))), "releasescript");
        api.register(this::scriptOpt, "scriptopt");
        api.register(this::searchOld, "searchprogresource");
        // comments, dynamics, friends, help
        api.register(this::addComment, "addcomment", "addalbumcomment");
        api.register(this::comments, "querycomment");
        api.register(this::dymDetail, "querydymdetail");
        api.register(this::enjoyUsers, "queryenjoyuser");
        api.register(req -> dyms(req, "dyms", followedRings(req.get("userid"))), "queryenjoydymlist", "queryfrienddynamic");
        api.register(this::help, "queryhelp");
        api.register(api.op("recm"), "recm_f");
        api.register(req -> Reply.text(req.get("redirect", mServer.url("files/h5/daysign.html"))), "c_duiba_gurl");
        // albums and the old home
        api.register(this::album, "queryalbum");
        api.register(req -> page(JSON, req, "comment", mItems.comments(albumComments(req.get("albumno")))), "queryalbumcomment");
        api.register(req -> page(JSON, req, "recom", mItems.comments(mStore.records("comment", "recommentid", req.get("commentid")))), "queryreplay");
        api.register(this::homeRes, "q_homeres");
        api.register(this::exclusive, "queryexclusivedetail", "queryexclusivedetailbyuser");
        // messages
        api.register(this::userMessages, "queryuserpushmsg");
        api.register(this::unreadCounts, "q_unread_msgtype_count");
        api.register(this::systemMessages, "querysysmessage");
        api.register(req -> page(JSON, req, "pushmsgs", notices()), "querysyspushmsg");
        api.register(this::pushInfo, "querypushinfo");
        // leave words
        api.register(this::leaveWord, "s_leaveword");
        api.register(req -> page(JSON, req, "words", words(req.get("userid"))), "q_leaveword");
        api.register(req -> word(req, mStore.records("word", "id", req.get("wordid"))), "q_leaveword_detail");
        // seek-ring asks and answers
        api.register(this::addAsk, "addoneask");
        api.register(this::answer, "answerask");
        api.register(req -> page(JSON, req, "asklist", asks(null)), "queryasklist");
        api.register(this::ask, "queryask");
        api.register(req -> page(JSON, req, "answerlist", answers(req.get("askno"))), "queryanswer");
        api.register(this::asksAboutMe, "q_askring_aboutme");
        // ring shows; a sign-in opens the client's session (MainOps.signedIn), whose user releases the shows (s_rs names none)
        api.register(this::releaseShow, "s_rs");
        api.register(this::showActivity, "q_rs_activity");
        api.register(this::presents, "q_rs_presentrecord");
        // the users a search text finds: the one of that id first, then those whose nickname holds it
        api.register(req -> req.get("qcnt", "").trim().isEmpty() ? ProtocolApi.fail(JSON, "请输入ID查找")
                : page(JSON, req, "authors", mCat.table("users").stream()
                        .filter(u -> u.get("id").equals(req.get("qcnt").trim()) || u.get("nickname").contains(req.get("qcnt").trim()))
                        .sorted(Comparator.comparing(u -> !u.get("id").equals(req.get("qcnt").trim())))
                        .map(u -> mItems.author(u, user(req))).toList()), "q_user");
        // shares
        api.register(req -> shared(req, "albumno", "columns", "shareurl", null), "sharealbum");
        api.register(req -> shared(req, "wkno", "rings", "shrurl", "shrno"), "s_ph_chk_sh");
        api.register(this::workShare, "s_work_sh");
        api.register(req -> shared(req, "wkno", "rings", "url", "id"), "s_share_info");
        api.register(this::ringCheck, "m_ph_chk");
    }

    // ---- common -------------------------------------------------------------------------------

    static String time(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    static String now() {
        return time("yyyy-MM-dd HH:mm:ss");
    }

    /** The user a value names: a user id or a phone number; null for none. */
    private Map<String, String> userOf(String idOrPhone) {
        if (idOrPhone == null || idOrPhone.isEmpty()) {
            return null;
        }
        Map<String, String> u = mCat.row("users", idOrPhone);
        return u != null ? u : mCat.row("users", "phone", idOrPhone);
    }

    /** The id of the request's user (its userid, else its caller's number), or null. */
    private String user(Req req) {
        Map<String, String> u = userOf(req.first("userid", "caller", "usid"));
        return u == null ? null : u.get("id");
    }

    /** A catalogue row as an item: its columns, file paths as addresses. */
    private JSONObject row(Map<String, String> r) {
        JSONObject o = new JSONObject(true);
        for (Map.Entry<String, String> e : r.entrySet()) {
            o.put(e.getKey(), e.getValue().startsWith("files/") ? mItems.url(e.getValue()) : e.getValue());
        }
        return o;
    }

    private List<JSONObject> rows(List<Map<String, String>> rows) {
        List<JSONObject> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            out.add(row(r));
        }
        return out;
    }

    /** The rows of a table whose column equals value. */
    private List<Map<String, String>> where(String table, String column, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : mCat.table(table)) {
            if (String.valueOf(value).equals(r.get(column))) {
                out.add(r);
            }
        }
        return out;
    }

    private List<Map<String, String>> liked(String user) {
        return mCat.rows("rings", mStore.marked("enjoy", user));
    }

    /** The rings a user set (or a device uid set), newest first. */
    private List<Map<String, String>> setRings(String user) {
        List<String> ids = new ArrayList<>();
        for (String kind : new String[] {"setring", "sethisandcheckring"}) {
            for (Map<String, String> r : mStore.records(kind, null, null)) {
                if (user != null && (user.equals(r.get("user")) || user.equals(r.get("uid")))) {
                    ids.add(0, r.get("ring") != null ? r.get("ring") : r.get("ringid"));
                }
            }
        }
        return mCat.rows("rings", new ArrayList<>(new java.util.LinkedHashSet<>(ids)));
    }

    /** The rings of the users a user follows. */
    private List<Map<String, String>> followedRings(String user) {
        List<Map<String, String>> out = new ArrayList<>();
        for (String followed : mStore.marked("follow", user)) {
            out.addAll(mItems.works(followed));
        }
        return out;
    }

    private String share(String kind, String id) {
        return mServer.baseUrl() + "share/" + kind + "/" + id;
    }

    /**
     * A page of items under key, by start/count or by page (0-based) and page size, then the more
     * members; the paging members go in the status block.
     */
    static Reply page(ProtocolApi.Format format, Req req, String key, List<?> items, Object... more) {
        int size = req.getInt("pgsize", req.getInt("pagesize", req.getInt("count", req.getInt("ps", MainOps.PAGE))));
        size = size > 0 ? size : MainOps.PAGE;
        int from = Math.max(0, req.get("start") != null ? req.getInt("start", 0) : req.getInt("page", req.getInt("px", 0)) * size);
        int pages = (items.size() + size - 1) / size;
        JSONArray slice = new JSONArray(new ArrayList<>(Catalogue.slice(items, from, size)));
        JSONObject paging = members("pgid", req.get("pgid", "1"), "page", String.valueOf(from / size), "pindex", String.valueOf(from / size),
                "pgsize", String.valueOf(size), "pgcount", String.valueOf(pages), "pcount", String.valueOf(pages),
                "total", String.valueOf(items.size()), "start", String.valueOf(from), "count", String.valueOf(slice.size()),
                "hasmore", from + size < items.size() ? "1" : "0");
        JSONObject data = members("result", paging, key, slice);
        data.putAll(members(more));
        return ProtocolApi.ok(format, data);
    }

    // ---- the generic ops of data/ops.tsv ------------------------------------------------------

    /**
     * Records the action in the store with the request's values and answers its "desc"; it fails
     * when a value it needs ("by": names, "name@table" for an id the table must hold) is missing or unknown.
     */
    private Reply action(Map<String, String> op, Req req) {
        ProtocolApi.Format format = ProtocolApi.Format.valueOf(op.get("format"));
        for (String need : op.get("by").split(",")) {
            String[] nt = need.split("@");
            String value = req.get(nt[0], "").trim();
            if (!need.isEmpty() && (value.isEmpty() || nt.length > 1 && mCat.row(nt[1], value) == null)) {
                return ProtocolApi.fail(format, "参数不正确：" + nt[0]);
            }
        }
        Map<String, String> row = new LinkedHashMap<>();
        for (String name : req.params.keySet()) {
            row.put(name, req.get(name));
        }
        row.put("user", user(req));
        row.put("time", now());
        mStore.record(req.op, row);
        return ProtocolApi.ok(format, op.get("desc"), new JSONObject());
    }

    /** A page of the op's items: "items" is shape:source, "by" the request value that picks them. */
    private Reply list(Map<String, String> op, Req req) {
        ProtocolApi.Format format = ProtocolApi.Format.valueOf(op.get("format"));
        String[] items = op.get("items").split(":");
        String[] by = op.get("by").split("=");
        String value = by[0].isEmpty() ? null : req.get(by[by.length - 1]);
        String viewer = user(req);
        Map<String, String> owner = userOf(value);
        List<Map<String, String>> rows;
        switch (items[1]) {
            case "col":
            case "children":
                if (mCat.row("columns", String.valueOf(value)) == null) {
                    return ProtocolApi.fail(format, "没有这个栏目");
                }
                rows = "col".equals(items[1]) ? mItems.colRings(value) : mItems.children(value);
                break;
            case "rings":
                rows = mCat.table("rings");
                Collections.reverse(rows);
                break;
            case "works":
            case "liked":
            case "set":
            case "stored":
                if (owner == null && !"set".equals(items[1])) {
                    return ProtocolApi.fail(format, "没有这个用户");
                }
                String id = owner == null ? value : owner.get("id");
                rows = "works".equals(items[1]) ? mItems.works(id) : "liked".equals(items[1]) ? liked(id)
                        : "set".equals(items[1]) ? setRings(id) : storedShows(id);
                break;
            case "none":
                rows = new ArrayList<>();
                break;
            default:
                rows = by.length > 1 ? where(items[1], by[0], value) : mCat.table(items[1]);
        }
        List<JSONObject> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            out.add("ring".equals(items[0]) ? ring(format, r, viewer) : "dym".equals(items[0]) ? dym(r, viewer)
                    : "script".equals(items[0]) ? script(r) : "rs".equals(items[0]) ? mItems.ringShow(r, viewer)
                    : "cat".equals(items[0]) ? category(r) : row(r));
        }
        return page(format, req, op.get("key"), out);
    }

    private List<Map<String, String>> storedShows(String user) {
        List<Map<String, String>> out = new ArrayList<>();
        for (String id : mStore.marked("rsstore", user)) {
            out.add(mCat.row("ringshows", id));
        }
        return out;
    }

    // ---- item shapes of the oldest version ----------------------------------------------------

    /** RING; in XML without its author, whose members an XML ring reader would take as the ring's. */
    private JSONObject ring(ProtocolApi.Format format, Map<String, String> r, String viewer) {
        JSONObject o = mItems.ring(r, viewer);
        if (format == XML) {
            o.remove("author");
        }
        return o;
    }

    /** The author of a ring; a recording saved without a user has a nameless one. */
    private Map<String, String> author(Map<String, String> r) {
        Map<String, String> u = mCat.row("users", r.get("author"));
        if (u == null) {
            u = Store.fields("id", "", "phone", "", "nickname", "", "sex", "", "sign", "", "pic", "");
        }
        return u;
    }

    /** A dynamic (dym): a user's released ring, with its author's account. */
    private JSONObject dym(Map<String, String> r, String viewer) {
        JSONObject ring = mItems.ring(r, viewer);
        return members("id", r.get("id"), "type", "1", "friendstype", "0", "workid", r.get("id"), "worktype", r.get("type"),
                "name", r.get("title"), "audiourl", ring.get("audiourl"), "time", ring.get("createdtime"), "desc", r.get("singer"),
                "commentcount", ring.get("commentcount"), "storecount", ring.get("likecount"), "store", ring.get("isuserlike"),
                "checkstatus", "3", "preset", "0", "jingxuan", "0", "accountinfo", mItems.account(author(r)));
    }

    /** A script (the oldest version's work): a ring with its author's base info. */
    private JSONObject script(Map<String, String> r) {
        JSONObject ring = mItems.ring(r, null);
        Map<String, String> u = author(r);
        return members("id", r.get("id"), "title", r.get("title"), "scriptname", r.get("title"), "scriptdesc", r.get("singer"),
                "textcontent", r.get("title"), "audiourl", ring.get("audiourl"), "thumburl", ring.get("picurl"),
                "releasetime", ring.get("createdtime"), "release", "1", "upcount", ring.get("likecount"),
                "downcount", r.get("downloads"), "storecount", ring.get("likecount"), "sharecount", "0", "scripttype", "1",
                "checkstatus", "3", "preset", "0", "format", "1", "typeid", r.get("type"),
                "author", members("caller", u.get("phone"), "nickname", u.get("nickname"), "level", "1", "leveldesc", "",
                        "picurl", mItems.url(u.get("pic"))));
    }

    /** A ring category (a column of the category type). */
    private JSONObject category(Map<String, String> c) {
        return members("id", c.get("id"), "title", c.get("name"), "name", c.get("name"), "desc", c.get("desc"), "picurl", mItems.url(c.get("pic")));
    }

    // ---- the oldest version's start and account ------------------------------------------------

    /** The run-time config: this server's address, and the signed-in user's account when there is one. */
    private Reply loadConfig(Req req) {
        Map<String, String> release = mCat.row("release", "1");
        Map<String, String> u = userOf(req.get("userid"));
        JSONObject config = members("baseurl", mServer.baseUrl(), "needupdate", "0", "updateversion", release.get("version"),
                "downloadurl", mItems.url(release.get("url")), "updateinfo", release.get("info"),
                "uid", req.get("uid", mStore.newToken("device").substring(0, 12)), "sid", mStore.newToken("session").substring(0, 16),
                "autologin", "0", "loginstatus", u == null ? "0" : "1", "caller", u == null ? "" : u.get("phone"));
        if (u != null) {
            config.putAll(members("userbussnessinfo", business(u), "accountinfo", mItems.account(u)));
        }
        return ProtocolApi.ok(XML, config);
    }

    /** USERBIZ as the oldest version reads it: the user part, then the business part. */
    private JSONObject business(Map<String, String> u) {
        JSONObject biz = mItems.userBiz(u);
        return members("userinfo", biz, "ringbussnessinfo", biz.remove("ringbussnessinfo"));
    }

    private Reply userInfo(Req req) {
        Map<String, String> u = userOf(req.first("userid", "caller"));
        return u == null ? ProtocolApi.fail(XML, "没有这个用户")
                : ProtocolApi.ok(XML, members("userbussnessinfo", business(u), "accountinfo", mItems.account(u)));
    }

    /** Changes the nickname, sex or sign a request gives; answers the account. */
    private Reply modifyUser(Req req) {
        Map<String, String> u = userOf(req.get("userid"));
        String nickname = req.get("nickname");
        if (u == null || nickname != null && nickname.trim().isEmpty()) {
            return ProtocolApi.fail(XML, "修改用户信息失败");
        }
        for (String f : new String[] {"nickname", "sex", "sign"}) {
            if (req.get(f) != null) {
                u.put(f, req.get(f).trim());
            }
        }
        return ProtocolApi.ok(XML, "修改成功", members("accountinfo", mItems.account(u)));
    }

    /**
     * The synchronised opening for the number of the user signed in (opencr: its colour ring, opendiy:
     * its DIY ring; then the ring named is set), refused by what its crlib rows make it: nothing opens here.
     */
    private Reply syncTask(Req req) {
        Map<String, String> u = userOf(mStore.signedIn());
        boolean crUser = u != null && mCat.row("crlib", "phone", u.get("phone")) != null;
        boolean openCr = "1".equals(req.get("opencr"));
        return ProtocolApi.fail(JSON, !crUser ? (openCr ? "暂时无法开通彩铃业务" : "您还不是彩铃用户")
                : "1".equals(req.get("opendiy")) ? "暂时无法开通个性彩铃业务"
                : openCr ? "您已是彩铃用户，无需重复开通" : "您还没有开通个性彩铃业务");
    }

    /** The oldest version's current colour ring of a number (KuyinApi.current, as querydefaultring of the larger protocol). */
    private Reply defaultRing(Req req) {
        String phone = req.get("caller");
        Map<String, String> current = KuyinApi.current(mServer, phone, KuyinApi.library(mServer, phone));
        if (current == null) {
            return ProtocolApi.fail(XML, "还没有设置彩铃");
        }
        Map<String, String> r = mCat.row("rings", current.get("ring"));
        return ProtocolApi.ok(XML, members("ringid", r.get("id"), "ringname", r.get("title"), "audiourl", mItems.url(r.get("audio")),
                "categoryname", r.get("singer"), "createtime", now()));
    }

    /** Whether the request's version is older than the release (uptp 2, suggested) or than its minimum (1, forced). */
    private Reply checkVersion(Req req) {
        Map<String, String> release = mCat.row("release", "1");
        String version = req.get("version", "").trim();
        if (version.isEmpty()) {
            return ProtocolApi.fail(JSON, "缺少版本号");
        }
        String uptp = KuyinApi.compareVersions(version, release.get("min")) < 0 ? "1"
                : KuyinApi.compareVersions(version, release.get("version")) < 0 ? "2" : "0";
        return ProtocolApi.ok(JSON, members("uptp", uptp, "tips", release.get("info"), "tv", release.get("version"),
                "url", mItems.url(release.get("url"))));
    }

    // ---- TTS, DIY rings, uploads --------------------------------------------------------------

    /**
     * A spoken ring: the text said at the anchor's pitch (a man's or a woman's), an MP3 kept like an
     * upload (a script's ring for a script id); no anchor or no text fails.
     */
    private Reply tts(Req req, String text) {
        Map<String, String> anchor = mCat.row("anchors", req.get("anchorid", ""));
        Map<String, String> script = mCat.row("rings", req.get("id", ""));
        if (anchor == null || text == null || text.trim().isEmpty() && script == null) {
            return ProtocolApi.fail(XML, "合成失败");
        }
        String url = mItems.url(text.trim().isEmpty() ? script.get("audio") : "uploaded?f="
                + save(null, Audio.mp3(Audio.speak(text.trim(), "1".equals(anchor.get("sex")) ? 165 : 262)), "mp3"));
        Map<String, String> job = Store.fields("user", user(req), "anchor", anchor.get("id"),
                "text", text.trim().isEmpty() ? script.get("title") : text.trim(), "url", url);
        mStore.record("tts", job);
        return ProtocolApi.ok(XML, members("returl", url, "audiourl", url, "desc", job.get("text")));
    }

    /** A phone ring made from a script: the script's ring. */
    private Reply scriptRing(Req req) {
        Map<String, String> r = mCat.row("rings", req.get("id", ""));
        return r == null ? ProtocolApi.fail(XML, "没有这个作品") : ProtocolApi.ok(XML, members("audiourl", mItems.url(r.get("audio"))));
    }

    /** The text categories: the distinct categories of the texts table. */
    private Reply textCategories(Req req) {
        List<String> cats = new ArrayList<>();
        for (Map<String, String> t : mCat.table("texts")) {
            if (!cats.contains(t.get("cat"))) {
                cats.add(t.get("cat"));
            }
        }
        return page(XML, req, "text", cats);
    }

    /** What the text ring editor starts with: the categories, the first text and the first anchor. */
    private Reply defaultText(Req req) {
        JSONArray cats = new JSONArray();
        for (Map<String, String> t : mCat.table("texts")) {
            if (cats.stream().noneMatch(c -> ((JSONObject) c).get("id").equals(t.get("cat")))) {
                cats.add(members("id", t.get("cat"), "name", t.get("cat")));
            }
        }
        Map<String, String> text = mCat.table("texts").get(0);
        return ProtocolApi.ok(XML, members("category", cats, "textitem", members("id", text.get("id"), "content", text.get("content")),
                "anchor", row(mCat.table("anchors").get(0))));
    }

    /**
     * Saves a made ring as a new work of the request's user: its audio is the recording the request
     * carries (saverecord, which names no user), else the file uploaded before (the script's path or
     * the work's address), else (s_wk) the spoken ring this server made at the work's
     * address, else the voice of its first text clip's anchor, else the first sound effect it uses.
     */
    private Reply makeRing(Req req) {
        String user = user(req);
        String name = req.first("name", "wkname");
        boolean recording = "saverecord".equals(req.op);
        String audio = recording ? (req.body.length == 0 ? null : "uploaded?f=" + save(null, req.body, "mp3"))
                : uploadedPath(req.first("path", "wkurl"));
        String wkurl = req.get("wkurl", "");
        if (audio == null && "s_wk".equals(req.op) && wkurl.startsWith(mServer.baseUrl() + "kuyin/audio/")) {
            audio = wkurl.substring(mServer.baseUrl().length());
        }
        if (audio == null) {
            Map<String, String> anchor = mCat.row("anchors", req.get("anchorid", ""));
            Map<String, String> sound = mCat.row("sounds", req.get("id", ""));
            audio = anchor != null ? anchor.get("audiourl") : sound != null ? sound.get("audiourl") : null;
        }
        ProtocolApi.Format format = "s_wk".equals(req.op) ? JSON : XML;
        if (user == null && !recording || name == null || name.trim().isEmpty() || audio == null) {
            return ProtocolApi.fail(format, "铃声制作失败");
        }
        Map<String, String> ring = newRing(name.trim(), req.get("desc", ""), user, audio);
        String url = mItems.url(audio);
        String shareUrl = share("rings", ring.get("id"));
        return ProtocolApi.ok(format, members("workid", ring.get("id"), "wkno", ring.get("id"), "dymid", ring.get("id"),
                "worktype", "1", "audiourl", url, "shareurl", shareUrl, "shrurl", shareUrl, "shareformat", name.trim(),
                "coin", "0", "effecttimetips", "", "efftips", "", "effecttime", "", "efftime", ""));
    }

    /** Adds a work of the user (none: "") to the rings: its title, description, audio path and its seconds. */
    private Map<String, String> newRing(String title, String desc, String user, String audio) {
        Map<String, String> ring = Store.fields("id", String.valueOf(101001 + mCat.table("rings").size()), "title", title,
                "singer", desc, "duration", seconds(audio), "type", "1", "author", user == null ? "" : user, "audio", audio,
                "pic", "files/img/ring1.png", "likes", "0", "listens", "0", "downloads", "0");
        mCat.add("rings", ring);
        return ring;
    }

    /** The seconds the audio at the path lasts, as this server serves it; 0 for audio it cannot read. */
    private String seconds(String audio) {
        try (java.io.InputStream in = new java.net.URL(mItems.url(audio)).openStream()) {
            return String.valueOf(Math.round(Audio.seconds(in.readAllBytes())));
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * A work's share; a recording shared before it is saved (no work number) becomes a work of its
     * uploaded file (audiourl), named by its work name, else its share title.
     */
    private Reply workShare(Req req) {
        String audio = uploadedPath(req.get("audiourl"));
        String name = req.first("wkname", "title");
        if (req.get("wkno", "").isEmpty() && audio != null && name != null) {
            req.params.put("wkno", Collections.singletonList(newRing(name, "", user(req), audio).get("id")));
        }
        return shared(req, "wkno", "rings", "shrurl", "shrno");
    }

    /** The path (relative to the server) of a file uploaded here, from its path or address; null if none. */
    private String uploadedPath(String pathOrUrl) {
        if (pathOrUrl == null) {
            return null;
        }
        String path = pathOrUrl.startsWith(mServer.baseUrl()) ? pathOrUrl.substring(mServer.baseUrl().length()) : pathOrUrl;
        return path.startsWith("uploaded?f=") && mUploads.containsKey(path.substring(11)) ? path : null;
    }

    /**
     * One block of a file (blkindex of blkcount); the first block opens a new file, the later ones
     * name it by the path the earlier replies gave. Answers the file's path (XML) or address (JSON).
     */
    private Reply upload(Req req) {
        boolean json = "uploadpic".equals(req.op);
        String prior = uploadedPath(req.get("path"));
        int index = req.getInt("blkindex", 0);
        if (req.body.length == 0 || index > 0 && prior == null) {
            return ProtocolApi.fail(json ? JSON : XML, "上传失败");
        }
        String path = "uploaded?f=" + save(index == 0 ? null : prior.substring(11), req.body, req.get("suffix", "dat"));
        return ProtocolApi.ok(json ? JSON : XML, members("path", path, "url", mItems.url(path)));
    }

    /** Adds bytes to the uploaded file of the name (a new file for none); answers its name. */
    private String save(String name, byte[] bytes, String suffix) {
        synchronized (mUploads) {
            String file = name != null ? name : "up" + (mUploads.size() + 1) + "." + suffix;
            mUploads.computeIfAbsent(file, k -> new ByteArrayOutputStream()).write(bytes, 0, bytes.length);
            return file;
        }
    }

    /** An uploaded file's bytes. */
    private Reply uploaded(Req req) {
        ByteArrayOutputStream file = mUploads.get(req.get("f", ""));
        return file == null ? Reply.status(404) : Reply.bytes(file.toByteArray(), "application/octet-stream");
    }

    /** Publishes a work as a script: answers it as one. */
    private Reply publish(Req req, Map<String, String> ring) {
        if (ring == null) {
            return ProtocolApi.fail(XML, "没有这个作品");
        }
        mStore.mark("release", user(req), ring.get("id"), true);
        return ProtocolApi.ok(XML, members("script", script(ring)));
    }

    /**
     * The user's script operations (id, opt: up 1, down 2, store 3, unstore 4, share 5), each recorded,
     * store and unstore as the user's mark; answers the scripts as they now are.
     */
    private Reply scriptOpt(Req req) {
        String user = user(req);
        if (user == null) {
            return ProtocolApi.fail(XML, "没有这个用户");
        }
        JSONArray scripts = new JSONArray();
        for (int i = 0; i < Math.min(req.all("id").size(), req.all("opt").size()); i++) {
            Map<String, String> r = mCat.row("rings", req.all("id").get(i));
            String opt = req.all("opt").get(i);
            if (r != null) {
                if ("3".equals(opt) || "4".equals(opt)) {
                    mStore.mark("enjoy", user, r.get("id"), "3".equals(opt));
                }
                mStore.mark("scriptopt" + opt, user, r.get("id"), true);
                scripts.add(script(r));
            }
        }
        return ProtocolApi.ok(XML, members("script", scripts));
    }

    /** The oldest version's search: the matching rings, then the other rings of their singers. */
    private Reply searchOld(Req req) {
        String keyword = req.get("keyword", "").trim();
        if (keyword.isEmpty()) {
            return ProtocolApi.fail(XML, "请输入关键字");
        }
        List<JSONObject> found = new ArrayList<>();
        List<JSONObject> related = new ArrayList<>();
        List<String> singers = new ArrayList<>();
        for (Map<String, String> r : mCat.table("rings")) {
            if ((r.get("title") + " " + r.get("singer")).contains(keyword)) {
                found.add(ring(XML, r, user(req)));
                singers.add(r.get("singer"));
            }
        }
        for (Map<String, String> r : mCat.table("rings")) {
            if (singers.contains(r.get("singer")) && !(r.get("title") + " " + r.get("singer")).contains(keyword)) {
                related.add(ring(XML, r, user(req)));
            }
        }
        return page(XML, req, "resitem", found, "matchcount", String.valueOf(found.size()), "keyword", keyword,
                "relatelist", members("resitem", new JSONArray(new ArrayList<>(Catalogue.slice(related, 0, MainOps.PAGE)))));
    }

    // ---- comments, dynamics, friends, help ------------------------------------------------------

    /** Stores a comment of a known user on a ring (or a dynamic, which is its ring) or an album. */
    private Reply addComment(Req req) {
        boolean album = "addalbumcomment".equals(req.op);
        ProtocolApi.Format format = album ? JSON : XML;
        String target = req.get(album ? "albumno" : "id", "");
        String content = req.get("content", "").trim();
        if (user(req) == null || mCat.row(album ? "columns" : "rings", target) == null || content.isEmpty()) {
            return ProtocolApi.fail(format, "评论失败");
        }
        JSONObject comment = mItems.comment(mStore.record("comment", Store.fields(album ? "album" : "ring", target,
                "user", user(req), "content", content, "recommentid", req.get("recommentid", ""), "time", now())));
        return ProtocolApi.ok(format, members("comment", comment));
    }

    private List<Map<String, String>> albumComments(String album) {
        List<Map<String, String>> out = new ArrayList<>(mStore.records("comment", "album", album));
        Collections.reverse(out);
        return out;
    }

    /** The oldest version's comments of a work: id, author (ACCOUNT), time, content. */
    private List<JSONObject> oldComments(String ring) {
        List<JSONObject> out = new ArrayList<>();
        for (Map<String, String> c : mItems.comments(ring)) {
            out.add(members("id", c.get("id"), "author", mItems.account(mCat.row("users", c.get("user"))), "time", c.get("time"),
                    "content", c.get("content")));
        }
        return out;
    }

    private Reply comments(Req req) {
        return mCat.row("rings", req.get("id", "")) == null ? ProtocolApi.fail(XML, "没有这个作品")
                : page(XML, req, "comment", oldComments(req.get("id")));
    }

    private Reply dymDetail(Req req) {
        Map<String, String> r = mCat.row("rings", req.get("id", ""));
        if (r == null) {
            return ProtocolApi.fail(XML, "没有这个动态");
        }
        return page(XML, req, "comment", oldComments(r.get("id")), "dym", dym(r, user(req)));
    }

    /** The users a user follows (type 1) or who follow the user (else). */
    private Reply enjoyUsers(Req req) {
        Map<String, String> u = userOf(req.get("userid"));
        if (u == null) {
            return ProtocolApi.fail(XML, "没有这个用户");
        }
        List<JSONObject> users = new ArrayList<>();
        for (String id : "1".equals(req.get("type")) ? mStore.marked("follow", u.get("id")) : mStore.markers("follow", u.get("id"))) {
            users.add(mItems.account(mCat.row("users", id)));
        }
        return page(XML, req, "accountinfo", users);
    }

    /** A page of dynamics (FriendsDymInfo2): the rings of the users the request's user follows. */
    private Reply dyms(Req req, String key, List<Map<String, String>> rings) {
        if (user(req) == null) {
            return ProtocolApi.fail(JSON, "没有这个用户");
        }
        List<JSONObject> out = new ArrayList<>();
        for (Map<String, String> r : rings) {
            JSONObject ring = mItems.ring(r, user(req));
            out.add(members("id", r.get("id"), "restype", "1", "desc", r.get("title"), "createdtime", ring.get("createdtime"),
                    "account", mItems.account(mCat.row("users", r.get("author"))), "ring", ring));
        }
        return page(JSON, req, key, out);
    }

    private Reply help(Req req) {
        Map<String, String> h = mCat.row("helps", req.get("helpno", ""));
        return h == null ? ProtocolApi.fail(XML, "没有这个帮助") : ProtocolApi.ok(XML, members("helpcontent", h.get("content")));
    }

    // ---- albums and the old home --------------------------------------------------------------

    /** The album types the client opens: a picture album, a video album. */
    private static final List<String> ALBUMS = java.util.Arrays.asList("10040002", "10040003");

    /** An album (a column of the album type) with its author, rings and comments. */
    private JSONObject albumItem(Map<String, String> c, String viewer) {
        List<Map<String, String>> rings = mItems.colRings(c.get("id"));
        Map<String, String> author = mCat.row("users", rings.isEmpty() ? "20001" : rings.get(0).get("author"));
        return members("albumno", c.get("id"), "albumtype", String.valueOf(ALBUMS.indexOf(c.get("type")) + 1),
                "albumname", c.get("name"), "content", c.get("desc"),
                "albumdesc", c.get("desc"), "imgurl", mItems.url(c.get("pic")), "simgurl", mItems.url(c.get("pic")),
                "videourl", mItems.url(c.get("video")),
                "createdtime", "2024-01-01 08:00:00", "sharetimes", "0", "commenttimes", String.valueOf(albumComments(c.get("id")).size()),
                "ringcount", String.valueOf(rings.size()), "author", mItems.author(author, viewer),
                "reslist", new JSONArray(new ArrayList<>(mItems.rings(Catalogue.slice(rings, 0, Items.INLINE_RINGS), viewer))));
    }

    private Reply album(Req req) {
        Map<String, String> c = mCat.row("columns", req.get("albumno", ""));
        if (c == null || !ALBUMS.contains(c.get("type"))) {
            return ProtocolApi.fail(JSON, "没有这个专辑");
        }
        return ProtocolApi.ok(JSON, members("album", albumItem(c, user(req)),
                "comment", new JSONArray(new ArrayList<>(mItems.comments(Catalogue.slice(albumComments(c.get("id")), 0, MainOps.PAGE))))));
    }

    /** The old home's resources: the albums, newest column first. */
    private Reply homeRes(Req req) {
        List<JSONObject> out = new ArrayList<>();
        for (Map<String, String> c : mCat.table("columns")) {
            if (!ALBUMS.contains(c.get("type"))) {
                continue;
            }
            out.add(0, members("restype", "1", "resno", c.get("id"), "imgurl", mItems.url(c.get("pic")), "resdesc", c.get("desc"),
                    "createdtime", "2024-01-01 08:00:00", "starttime", "2024-01-01 00:00:00", "endtime", "2099-12-31 23:59:59",
                    "album", albumItem(c, user(req))));
        }
        return page(JSON, req, "homeres", out);
    }

    /** A user's exclusive page (excno is the user id). */
    private Reply exclusive(Req req) {
        Map<String, String> u = userOf(req.first("excno", "userid"));
        if (u == null) {
            return ProtocolApi.fail(JSON, "没有这个页面");
        }
        List<Map<String, String>> works = mItems.works(u.get("id"));
        return ProtocolApi.ok(JSON, members("exc", members("excno", u.get("id"), "userid", u.get("id"), "excname", u.get("nickname"),
                "excdesc", u.get("sign"), "headimg", mItems.url(u.get("pic")), "excbgurl", mItems.url("files/img/banner.png"),
                "isuserlike", mStore.isMarked("follow", user(req), u.get("id")) ? "1" : "0",
                "follows", String.valueOf(mStore.count("follow", u.get("id"))), "ringcount", String.valueOf(works.size()),
                "albumcount", "0", "suitcount", "0", "listentime", String.valueOf(works.stream().mapToLong(r -> Long.parseLong(r.get("listens"))).sum()),
                "settime", "0", "commenttime", "0")));
    }

    // ---- messages -----------------------------------------------------------------------------

    /**
     * A user's messages, newest first: who followed the user (type 5), who liked (6) or commented
     * on (15) the user's rings, and the catalogue's notices to all or to the user (2).
     */
    private List<Map<String, String>> messages(String user) {
        List<Map<String, String>> out = new ArrayList<>();
        for (String follower : mStore.markers("follow", user)) {
            out.add(message("f" + follower + "-" + user, "5", follower, "新的关注", "关注了你", null));
        }
        for (Map<String, String> r : mItems.works(user)) {
            for (String liker : mStore.markers("enjoy", r.get("id"))) {
                out.add(message("l" + liker + "-" + r.get("id"), "6", liker, "铃声被收藏", "收藏了你的铃声《" + r.get("title") + "》", null));
            }
            for (Map<String, String> c : mItems.comments(r.get("id"))) {
                if (!user.equals(c.get("user"))) {
                    out.add(message("c" + c.get("id"), "15", c.get("user"), "新的评论", "评论了《" + r.get("title") + "》：" + c.get("content"), c.get("time")));
                }
            }
        }
        for (Map<String, String> n : mCat.table("msgs")) {
            if (n.get("user").isEmpty() || n.get("user").equals(user)) {
                out.add(message(n.get("id"), "2", "", n.get("title"), n.get("content"), n.get("time")));
            }
        }
        out.sort(Comparator.comparing((Map<String, String> m) -> m.get("time")).reversed());
        return out;
    }

    private Map<String, String> message(String id, String mst, String from, String title, String text, String time) {
        Map<String, String> m = new LinkedHashMap<>();
        Map<String, String> sender = mCat.row("users", from);
        m.put("id", id);
        m.put("mst", mst);
        m.put("from", from);
        m.put("title", title);
        m.put("text", sender == null ? text : sender.get("nickname") + " " + text);
        synchronized (mSeen) {
            m.put("time", time != null ? time : mSeen.computeIfAbsent(id, k -> now()));
        }
        return m;
    }

    private boolean read(String user, Map<String, String> m) {
        return mStore.isMarked("read", user, m.get("id"));
    }

    /** The messages of the request's types (all for none), each told read once listed. */
    private Reply userMessages(Req req) {
        String user = user(req);
        if (user == null) {
            return ProtocolApi.fail(JSON, "没有这个用户");
        }
        List<String> types = java.util.Arrays.asList(req.get("msgtypes", "").split("\\|"));
        List<JSONObject> out = new ArrayList<>();
        for (Map<String, String> m : messages(user)) {
            if (types.contains(m.get("mst")) || req.get("msgtypes", "").isEmpty()) {
                Map<String, String> sender = mCat.row("users", m.get("from"));
                JSONObject custom = members("v", "1", "mt", "2".equals(m.get("mst")) ? "2" : "3", "id", m.get("id"), "uid", m.get("from"), "mst", m.get("mst"));
                JSONObject o = members("pushmsgid", m.get("id"), "type", "1", "msgtype", m.get("mst"), "createdtime", m.get("time"),
                        "readstatus", read(user, m) ? "1" : "0",
                        "content", members("title", m.get("title"), "description", m.get("text"), "custom_content", custom));
                if (sender != null) {
                    o.put("sendauthor", mItems.author(sender, user));
                }
                out.add(o);
                mStore.mark("read", user, m.get("id"), true);
            }
        }
        return page(JSON, req, "pushmsgs", out);
    }

    /** The unread messages of each asked type list ("5|6|13"). */
    private Reply unreadCounts(Req req) {
        String user = user(req);
        if (user == null) {
            return ProtocolApi.fail(JSON, "没有这个用户");
        }
        JSONArray nums = new JSONArray();
        for (String types : req.all("msgtypes")) {
            List<String> list = java.util.Arrays.asList(types.split("\\|"));
            long n = messages(user).stream().filter(m -> list.contains(m.get("mst")) && !read(user, m)).count();
            nums.add(members("msgtype", types, "num", String.valueOf(n)));
        }
        return ProtocolApi.ok(JSON, members("nums", nums));
    }

    /** The oldest version's system messages of a user, with how many are new (unread). */
    private Reply systemMessages(Req req) {
        String user = user(req);
        if (user == null) {
            return ProtocolApi.fail(XML, "没有这个用户");
        }
        List<JSONObject> out = new ArrayList<>();
        int unread = 0;
        for (Map<String, String> m : messages(user)) {
            Map<String, String> sender = mCat.row("users", m.get("from"));
            JSONObject o = members("id", m.get("id"), "type", m.get("mst"), "content", m.get("text"), "time", m.get("time"));
            if (sender != null) {
                o.putAll(members("account", sender.get("phone"), "nickname", sender.get("nickname"), "picurl", mItems.url(sender.get("pic")), "acctype", "1"));
            }
            out.add(o);
            unread += read(user, m) ? 0 : 1;
        }
        return page(XML, req, "msg", out, "newcount", String.valueOf(unread));
    }

    /** The catalogue's notices as system push messages. */
    private List<JSONObject> notices() {
        List<JSONObject> out = new ArrayList<>();
        for (Map<String, String> m : messages("")) {
            out.add(members("pushmsgid", m.get("id"), "msgtype", m.get("mst"), "createdtime", m.get("time"),
                    "content", members("title", m.get("title"), "description", m.get("text"),
                            "custom_content", members("v", "1", "mt", "2", "id", m.get("id"), "mst", "2"))));
        }
        return out;
    }

    /** The oldest version's push info: the notices after the last one the client has. */
    private Reply pushInfo(Req req) {
        List<JSONObject> out = new ArrayList<>();
        for (Map<String, String> n : mCat.table("msgs")) {
            if (n.get("id").compareTo(req.get("lastid", "")) > 0) {
                out.add(members("id", n.get("id"), "title", n.get("title"), "content", n.get("content"), "actionid", "0", "downloadurl", "", "notify", "1"));
            }
        }
        return page(XML, req, "pushinfo", out);
    }

    // ---- leave words --------------------------------------------------------------------------

    /** Leaves a word (or a reply to one, rootwordid) on the board of a user (msid). */
    private Reply leaveWord(Req req) {
        String content = req.get("cnt", "").trim();
        if (user(req) == null || userOf(req.get("msid")) == null || content.isEmpty()) {
            return ProtocolApi.fail(JSON, "留言失败");
        }
        Map<String, String> row = Store.fields("board", req.get("msid"), "user", user(req), "root", req.get("rootwordid", ""),
                "content", content, "visible", req.get("visible", "1"), "time", now());
        return ProtocolApi.ok(JSON, members("wordid", mStore.record("word", row).get("id")));
    }

    private JSONObject word(Map<String, String> w) {
        Map<String, String> u = mCat.row("users", w.get("user"));
        JSONArray replies = new JSONArray();
        for (Map<String, String> r : mStore.records("word", "root", w.get("id"))) {
            if (mStore.records("d_leaveword", "wordid", r.get("id")).isEmpty()) {
                replies.add(members("wordid", r.get("id"), "usid", r.get("user"), "usnm", mCat.row("users", r.get("user")).get("nickname"),
                        "cnt", r.get("content"), "ctime", r.get("time"), "visible", r.get("visible"),
                        "belvdusid", u.get("id"), "belvdusnm", u.get("nickname")));
            }
        }
        return members("wordid", w.get("id"), "msid", w.get("board"), "usid", u.get("id"), "usnm", u.get("nickname"),
                "uspic", mItems.url(u.get("pic")), "usvip", "0", "usex", u.get("sex"), "cnt", w.get("content"), "ctime", w.get("time"),
                "visible", w.get("visible"), "rewords", replies, "rewordcnt", String.valueOf(replies.size()));
    }

    /** The words on a user's board, newest first, without the deleted ones. */
    private List<JSONObject> words(String board) {
        List<JSONObject> out = new ArrayList<>();
        for (Map<String, String> w : mStore.records("word", "board", board)) {
            if (w.get("root").isEmpty() && mStore.records("d_leaveword", "wordid", w.get("id")).isEmpty()) {
                out.add(0, word(w));
            }
        }
        return out;
    }

    private Reply word(Req req, List<Map<String, String>> found) {
        return found.isEmpty() ? ProtocolApi.fail(JSON, "没有这条留言") : ProtocolApi.ok(JSON, members("word", word(found.get(0))));
    }

    // ---- seek-ring asks -----------------------------------------------------------------------

    /** The asks (the catalogue's and those posted since), newest first; a user's only for a user. */
    private List<Map<String, String>> askRows(String user) {
        List<Map<String, String>> out = new ArrayList<>(mCat.table("asks"));
        out.addAll(mStore.records("ask", null, null));
        out.removeIf(a -> user != null && !user.equals(a.get("user")));
        out.sort(Comparator.comparing((Map<String, String> a) -> a.get("time")).reversed());
        return out;
    }

    private List<JSONObject> asks(String user) {
        List<JSONObject> out = new ArrayList<>();
        for (Map<String, String> a : askRows(user)) {
            out.add(askItem(a));
        }
        return out;
    }

    private JSONObject askItem(Map<String, String> a) {
        Map<String, String> u = mCat.row("users", a.get("user"));
        List<JSONObject> answers = answers(a.get("id"));
        JSONObject o = members("id", a.get("id"), "userid", u.get("id"), "username", u.get("nickname"), "userpic", mItems.url(u.get("pic")),
                "desc", a.get("desc"), "appenddesc", "", "rewards", a.get("rewards"), "status", answers.isEmpty() ? "0" : "1",
                "answercount", String.valueOf(answers.size()), "updatetime", a.get("time"));
        if (!answers.isEmpty()) {
            o.put("answer", answers.get(0));
        }
        return o;
    }

    private List<JSONObject> answers(String ask) {
        List<JSONObject> out = new ArrayList<>();
        for (Map<String, String> a : mStore.records("answer", "askno", ask)) {
            Map<String, String> u = mCat.row("users", a.get("user"));
            JSONObject o = members("id", a.get("id"), "userid", u.get("id"), "username", u.get("nickname"), "userpic", mItems.url(u.get("pic")),
                    "content", a.get("content"), "time", a.get("time"), "taked", "0");
            Map<String, String> ring = mCat.row("rings", a.get("ring"));
            if (ring != null) {
                o.put("ring", mItems.ring(ring, null));
            }
            out.add(0, o);
        }
        return out;
    }

    /** Posts an ask; a reward needs coins, which nobody has here. */
    private Reply addAsk(Req req) {
        String desc = req.get("desc", "").trim();
        if (user(req) == null || desc.isEmpty() || req.getInt("reward", 0) > 0) {
            return ProtocolApi.fail(JSON, desc.isEmpty() ? "请输入内容" : "金币不足");
        }
        Map<String, String> row = Store.fields("id", "k" + (mCat.table("asks").size() + mStore.records("ask", null, null).size() + 1),
                "user", user(req), "type", req.get("type", "1"), "desc", desc, "rewards", "0", "time", now());
        return ProtocolApi.ok(JSON, members("askring", askItem(mStore.record("ask", row)), "remain", "0"));
    }

    private Map<String, String> askRow(String id) {
        return askRows(null).stream().filter(a -> a.get("id").equals(id)).findFirst().orElse(null);
    }

    private Reply answer(Req req) {
        String content = req.get("content", "").trim();
        Map<String, String> ring = mCat.row("rings", req.get("ringworkno", ""));
        if (user(req) == null || askRow(req.get("askno")) == null || content.isEmpty() && ring == null) {
            return ProtocolApi.fail(JSON, "回答失败");
        }
        mStore.record("answer", Store.fields("askno", req.get("askno"), "user", user(req), "content", content,
                "ring", ring == null ? "" : ring.get("id"), "time", now()));
        return ProtocolApi.ok(JSON, members("answer", answers(req.get("askno")).get(0)));
    }

    private Reply ask(Req req) {
        Map<String, String> a = askRow(req.get("askno"));
        if (a == null) {
            return ProtocolApi.fail(JSON, "没有这个求铃声");
        }
        return ProtocolApi.ok(JSON, members("askinfo", members("askring", askItem(a),
                "answerlist", new JSONArray(new ArrayList<>(answers(a.get("id")))))));
    }

    /** The user's asks (type 1) and the asks the user answered (type 2). */
    private Reply asksAboutMe(Req req) {
        String user = user(req);
        if (user == null) {
            return ProtocolApi.fail(JSON, "没有这个用户");
        }
        List<JSONObject> out = new ArrayList<>();
        for (Map<String, String> a : askRows(null)) {
            boolean answered = mStore.records("answer", "askno", a.get("id")).stream().anyMatch(x -> user.equals(x.get("user")));
            if (user.equals(a.get("user")) || answered) {
                JSONObject item = members("asktype", user.equals(a.get("user")) ? "1" : "2", "askring", askItem(a));
                if (answered) {
                    item.put("answer", answers(a.get("id")).get(0));
                }
                out.add(item);
            }
        }
        return page(JSON, req, "asks", out);
    }

    // ---- ring shows ---------------------------------------------------------------------------

    /**
     * Releases a ring show by the signed-in user (the request names none) of a known ring or of the
     * work uploaded for it, its first uploaded picture, in the activity it names.
     */
    private Reply releaseShow(Req req) {
        String user = mStore.signedIn();
        Map<String, String> ring = mCat.row("rings", req.get("wkno", ""));
        String name = req.first("rsname", "wkname");
        if (user == null) {
            return ProtocolApi.fail(JSON, "请先登录");
        }
        if (ring == null && name != null && uploadedPath(req.get("wkurl")) != null) {
            ring = newRing(req.first("wkname", "rsname"), "", user, uploadedPath(req.get("wkurl")));
        }
        if (ring == null || name == null) {
            return ProtocolApi.fail(JSON, "发布失败");
        }
        String pic = uploadedPath(req.get("bimgs", "").split("\\|")[0]);
        Map<String, String> show = Store.fields("id", "rs" + (mCat.table("ringshows").size() + 1), "user", user, "ring", ring.get("id"),
                "name", name, "text", req.get("cnt", ""), "pic", pic == null ? ring.get("pic") : pic, "flowers", "0", "time", now(),
                "act", mCat.row("rsacts", req.get("actno", "")) == null ? "" : req.get("actno"));
        mCat.add("ringshows", show);
        return ProtocolApi.ok(JSON, members("id", show.get("id"), "coin", "0", "shurl", share("ringshows", show.get("id"))));
    }

    /** A ring-show activity with its shows, the most flowered first (as q_rs_ranking's hot list). */
    private Reply showActivity(Req req) {
        Map<String, String> a = mCat.row("rsacts", req.get("id", ""));
        if (a == null) {
            return ProtocolApi.fail(JSON, "没有这个活动");
        }
        List<Map<String, String>> shows = where("ringshows", "act", a.get("id"));
        shows.sort(mItems.byFlowers());
        return ProtocolApi.ok(JSON, members("act", members("id", a.get("id"), "nm", a.get("nm"), "desc", a.get("desc"),
                "bgimg", mItems.url(a.get("pic")), "defimg", mItems.url(a.get("pic")), "isjoin", "0", "type", "1"),
                "rs", new JSONArray(new ArrayList<>(mItems.ringShows(Catalogue.slice(shows, 0, MainOps.PAGE), user(req))))));
    }

    /** Who gave a ring show flowers (the flowers table, then the users' marks), how many each, most first. */
    private Reply presents(Req req) {
        if (mCat.row("ringshows", req.get("rsid", "")) == null) {
            return ProtocolApi.fail(JSON, "没有这个铃声秀");
        }
        List<JSONObject> out = mItems.flowerGivers(req.get("rsid"));
        return page(JSON, req, "records", out, "cnt", String.valueOf(out.stream().mapToInt(o -> o.getIntValue("num")).sum()));
    }

    // ---- shares and the ring check-up ---------------------------------------------------------

    /** Records a share of a known item and answers its address (and the share's number). */
    private Reply shared(Req req, String idName, String table, String urlKey, String noKey) {
        Map<String, String> item = mCat.row(table, req.get(idName, ""));
        if (item == null) {
            return ProtocolApi.fail(JSON, "没有这个对象");
        }
        String no = mStore.record("share", Store.fields("user", user(req), "item", item.get("id"),
                "words", req.first("shword", "words", "wknm"))).get("id");
        JSONObject data = members(urlKey, share(table, item.get("id")), "shareformat", item.getOrDefault("title", item.get("name")));
        if (noKey != null) {
            data.put(noKey, no);
        }
        return ProtocolApi.ok(JSON, data);
    }

    /**
     * The check-up of the user's rings: a score from the rings the user set (their likes against the
     * most liked ring's), the best of them, and a tip.
     */
    private Reply ringCheck(Req req) {
        String user = user(req);
        if (user == null) {
            return ProtocolApi.fail(JSON, "没有这个用户");
        }
        List<Map<String, String>> set = setRings(user);
        int top = mCat.table("rings").stream().mapToInt(mItems::likes).max().orElse(1);
        Map<String, String> best = set.stream().max(Comparator.comparingInt(mItems::likes)).orElse(null);
        int score = best == null ? 0 : 60 + 40 * mItems.likes(best) / Math.max(1, top);
        return ProtocolApi.ok(JSON, members("score", String.valueOf(score), "id", best == null ? "" : best.get("id"),
                "img", best == null ? "" : mItems.url(best.get("pic")), "tip", best == null ? "还没有设置过铃声" : "《" + best.get("title") + "》"));
    }
}
