/*
 * Stand-in backend (see StandInServer): the newer version's protobuf API (family d: POST of a protobuf
 * message to /<service class name>; a GET carries its message base64url-encoded in the query's "pb",
 * and a field the message lacks is read from the query, as a push's column address gives "id").
 * Requests are read with the app's generated message classes; every reply shares the status fields
 * retcode/retdesc/tc (1..3), so a failure or an empty list is answered as a BaseResponse. Rings and
 * users come from rings.tsv/users.tsv, ring columns from ringcols.tsv, MVs from mvs.tsv and their
 * columns from mvcols.tsv; what a user collects, follows, sets, comments and is told is kept in the
 * Store; a number's colour rings are its library in crlib.tsv as KuyinApi keeps it. An MV's detail
 * address (a push's) answers the bare MV message. Payment and membership answer not paid / not a member.
 */
package server;

import com.iflytek.kuyin.service.entity.AccountBindResponseProtobuf.AccountBindResponse;
import com.iflytek.kuyin.service.entity.AddRingCommentResponseProtobuf.AddRingCommentResponse;
import com.iflytek.kuyin.service.entity.BaseResponseProtobuf.BaseResponse;
import com.iflytek.kuyin.service.entity.CommentProtobuf.Comment;
import com.iflytek.kuyin.service.entity.CopyrightInfoProtobuf.CopyrightInfo;
import com.iflytek.kuyin.service.entity.LoginResponseProtobuf.LoginResponse;
import com.iflytek.kuyin.service.entity.MVDetailProtobuf.MVDetail;
import com.iflytek.kuyin.service.entity.MVSimpleProtobuf.MVSimple;
import com.iflytek.kuyin.service.entity.MessageItemProtobuf.MessageItem;
import com.iflytek.kuyin.service.entity.MessageItemProtobuf.MessageUrl;
import com.iflytek.kuyin.service.entity.OperatorNodeProtobuf.OperatorNode;
import com.iflytek.kuyin.service.entity.QueryBizResponseProtobuf.QueryBizResponse;
import com.iflytek.kuyin.service.entity.QueryMVCategoryResponseProtobuf.MVColumn;
import com.iflytek.kuyin.service.entity.QueryMVCategoryResponseProtobuf.QueryMVCategoryResponse;
import com.iflytek.kuyin.service.entity.QueryMVListResponseProtobuf.QueryMVListResponse;
import com.iflytek.kuyin.service.entity.QueryMVVipResponseProtobuf.QueryMVVipResponse;
import com.iflytek.kuyin.service.entity.QueryMessageListResponseProtobuf.QueryMessageListResponse;
import com.iflytek.kuyin.service.entity.QueryMsgUnreadCountResponseProtobuf.MsgCategory;
import com.iflytek.kuyin.service.entity.QueryMsgUnreadCountResponseProtobuf.QueryMsgUnreadCountResponse;
import com.iflytek.kuyin.service.entity.QueryMyNetShowResponseProtobuf.QueryMyNetShowResponse;
import com.iflytek.kuyin.service.entity.QueryOperatorNodeResponseProtobuf.QueryOperatorNodeResponse;
import com.iflytek.kuyin.service.entity.QueryPayRingVipResponseProtobuf.QueryPayRingVipResponse;
import com.iflytek.kuyin.service.entity.QueryPhoneNoByTokenResponseProtobuf.QueryPhoneNoByTokenResponse;
import com.iflytek.kuyin.service.entity.QueryRingCommentResponseProtobuf.QueryRingCommentResponse;
import com.iflytek.kuyin.service.entity.QueryRingResponseProtobuf.QueryRingResponse;
import com.iflytek.kuyin.service.entity.QuerySearchHotWordResponseProtobuf.QuerySearchHotWordResponse;
import com.iflytek.kuyin.service.entity.QuerySearchRingResponseProtobuf.QuerySearchRingResponse;
import com.iflytek.kuyin.service.entity.QueryUpgradeRequestProtobuf.QueryUpgradeRequest;
import com.iflytek.kuyin.service.entity.QueryUpgradeResponseProtobuf.QueryUpgradeResponse;
import com.iflytek.kuyin.service.entity.QueryUserListResponseProtobuf.QueryUserListResponse;
import com.iflytek.kuyin.service.entity.QueryUserResponseProtobuf.QueryUserResponse;
import com.iflytek.kuyin.service.entity.QueryUserStoreRingResponseProtobuf.QueryUserStoreRingResponse;
import com.iflytek.kuyin.service.entity.RecommendWordProtobuf.RecommendWord;
import com.iflytek.kuyin.service.entity.RingSimpleProtobuf.RingSimple;
import com.iflytek.kuyin.service.entity.UserSimpleProtobuf.UserBind;
import com.iflytek.kuyin.service.entity.UserSimpleProtobuf.UserSimple;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class PbApi implements StandInServer.Handler {

    static final String OK = "0000";
    static final String NO_MORE = "0001";
    static final String FAIL = "9999";
    /** Entries a list page holds. */
    static final int PAGE = 20;
    static final String PB = "application/x-protobuf";
    static final String ENTITY = "com.iflytek.kuyin.service.entity.";
    static final String COL_RINGS = "com.iflytek.kuyin.service.api.ring.column.api.QueryColRingsApiService";
    /** Seconds an access token is valid. */
    static final String TOKEN_SECONDS = "2592000";
    /** The message center's categories: interactive, fans and friends, membership, editor, subject (new columns). */
    static final int INTERACTIVE = 1;
    static final int FANS = 2;
    static final int VIP = 3;
    static final int EDITOR = 4;
    static final int SUBJECT = 5;
    static final String PHONE = "1\\d{10}";

    private final StandInServer mServer;
    private final Map<String, ByteArrayOutputStream> mUploads = new HashMap<>();
    /** When the server first listed each message that has no time of its own. */
    private final Map<String, Long> mSeen = new ConcurrentHashMap<>();

    PbApi(StandInServer server) {
        mServer = server;
    }

    @Override
    public Reply handle(Req req) throws Exception {
        String service = req.op.substring(req.op.lastIndexOf('.') + 1).replace("ApiService", "");
        if (service.equals("UploadUserPic")) {
            return upload(req);
        }
        if (service.equals("QueryMVDetail")) {
            // a push's detail address (id in its query): the bare MV message with its video, an empty one for no such MV
            Map<String, String> mv = mServer.catalogue.row("mvs", req.get("id"));
            return Reply.bytes(mv == null ? new byte[0] : MVDetail.parseFrom(mv(mv).toByteArray()).toBuilder()
                    .setUrl(mServer.url(mv.get("video"))).build().toByteArray(), PB);
        }
        In in;
        try {
            in = new In(req, service);
        } catch (ReflectiveOperationException e) {
            return Reply.status(404);
        }
        if (in.msg == null) {
            return fail("请求无法解析");
        }
        Catalogue cat = mServer.catalogue;
        Store store = mServer.store;
        String me = in.me;
        String id = in.text("id");
        switch (service) {
            // ring pages
            case "QueryRecmRing":
                return rings(in, cat.table("rings"));
            case "QueryColRings":
                Map<String, String> col = cat.row("ringcols", id);
                return col == null ? fail("栏目不存在") : rings(in, columnRings(col));
            case "QueryUserStoreRing":
                return rings(in, cat.rows("rings", store.marked("collect", in.text("qdusid", me))));
            case "QueryRingSetHistory":
                return me == null ? fail("请先登录") : rings(in, cat.rows("rings", store.marked("setring", me)));
            case "QueryUserDiyRing":
                return rings(in, where("rings", r -> r.get("author").equals(in.text("qdusid", me))
                        && !store.isMarked("delete", r.get("author"), r.get("id"))));
            case "QueryUserSetRing":
            case "QueryUserDefaultRing":
                // the colour rings of the phone's library (crlib.tsv less those deleted); the current one is
                // the default set last, else the library's first (as querydefaultring)
                List<Map<String, String>> library = KuyinApi.library(mServer, in.text("pno"));
                if (service.equals("QueryUserSetRing")) {
                    return rings(in, cat.rows("rings", library.stream().map(row -> row.get("ring")).collect(Collectors.toList())));
                }
                Map<String, String> set = KuyinApi.current(mServer, in.text("pno"), library);
                return set == null ? fail("未设置彩铃") : ok(QueryRingResponse.newBuilder(), "data", ring(cat.row("rings", set.get("ring"))));
            case "QueryRing":
                Map<String, String> ring = cat.row("rings", id);
                return ring == null ? fail("铃声不存在") : ok(QueryRingResponse.newBuilder(), "data", ring(ring));
            case "QuerySearchRing":
                return searchRings(in);
            case "QuerySearchHotWord":
                return ok(QuerySearchHotWordResponse.newBuilder(), "data", hotWords((int) in.longValue("ps")));
            // MV pages
            case "QueryColMV":
                return cat.row("mvcols", id) == null ? fail("栏目不存在")
                        : mvs(in, where("mvs", m -> m.get("col").equals(id)));
            case "QueryRecmMV":
                return mvs(in, cat.table("mvs"));
            case "QueryUserDiyMV":
                return mvs(in, where("mvs", m -> m.get("author").equals(in.text("qdusid", me))));
            case "QueryUserStoreMV":
                return mvs(in, cat.rows("mvs", store.marked("collectmv", in.text("qdusid", me))));
            case "QueryUserSetMVHistory":
                return mvs(in, cat.rows("mvs", store.marked("setmv", me)));
            case "QueryRingLinkMV":
                return mvs(in, where("mvs", m -> m.get("ring").equals(in.text("rgid"))
                        && !m.get("id").equals(in.text("mvid"))));
            case "SearchMV":
                return mvs(in, where("mvs", m -> matches(in.text("w"), m.get("title"), m.get("desc"))));
            case "QueryMVCategory":
                return mvCategory(in);
            case "QueryMyNetShow":
                List<Map<String, String>> told = store.records("UpdateMVNetSwitch", "user", me);
                return ok(QueryMyNetShowResponse.newBuilder(), "mvsw", told.isEmpty() ? 0
                        : Integer.parseInt(told.get(told.size() - 1).get("sw")));
            // users
            case "QueryFans":
                return users(in, cat.rows("users", store.markers("follow", in.text("qdusid", me))));
            case "QueryStoreUser":
                return users(in, cat.rows("users", store.marked("follow", in.text("qdusid", me))));
            case "QueryTalentRank":
                List<Map<String, String>> talents = cat.table("users");
                talents.sort(Comparator.comparingInt((Map<String, String> u) -> -works(u.get("id"))));
                return users(in, talents);
            case "SearchUser":
                return users(in, where("users", u -> matches(in.text("w"), u.get("nickname"))));
            case "QueryUser":
            case "QueryUserByToken":
                Map<String, String> user = cat.row("users", service.equals("QueryUser") ? in.text("qdusid")
                        : String.valueOf(store.userOfToken(in.text("actk"))));
                return user == null ? fail("用户不存在") : ok(QueryUserResponse.newBuilder(), "user",
                        service.equals("QueryUser") && !user.get("id").equals(me) ? user(user) : account(user));
            case "QueryPhoneNoByToken":
                return me == null ? fail("请先登录")
                        : ok(QueryPhoneNoByTokenResponse.newBuilder(), "pno", cat.row("users", me).get("phone"));
            // comments and leave words
            case "QueryRingComment":
                List<Map<String, String>> comments = newestFirst(store.records("comment", "ring", id));
                return list(QueryRingCommentResponse.newBuilder(), in, comments, this::comment);
            case "AddRingComment":
                if (me == null || cat.row("rings", id) == null || in.text("content").trim().isEmpty()) {
                    return fail("评论失败");
                }
                Map<String, String> comment = store.record("comment", Store.fields("ring", id, "user", me,
                        "content", in.text("content"), "tm", String.valueOf(System.currentTimeMillis())));
                return ok(AddRingCommentResponse.newBuilder(), "data", comment(comment));
            case "QueryLeaveWord":
                return list(QueryRingCommentResponse.newBuilder(), in, leaveWords(in.text("usid")), this::comment);
            case "AddLeaveWord":
                if (me == null || cat.row("users", in.text("usid")) == null || in.text("content").trim().isEmpty()) {
                    return fail("留言失败");
                }
                Map<String, String> word = in.fields();
                word.put("tm", String.valueOf(System.currentTimeMillis()));
                return ok(AddRingCommentResponse.newBuilder(), "data", comment(store.record("leaveword", word)));
            case "DeleteLeaveWord":
                for (Map<String, String> w : leaveWords(in.text("usid"))) {
                    if (w.get("id").equals(id) && (w.get("user").equals(me) || w.get("usid").equals(me))) {
                        store.mark("delete", me, id, true);
                        return ok(BaseResponse.newBuilder());
                    }
                }
                return fail("留言不存在");
            // account
            case "GetRandomCode":
                if (!in.text("pno").matches(PHONE)) {
                    return fail("手机号码不正确");
                }
                store.issueCode(in.text("pno"));
                return ok(BaseResponse.newBuilder());
            case "Login":
                return login(in);
            case "Bind":
                if (me == null || !store.takeCode(in.text("acc"), in.text("chktk"))) {
                    return fail("验证码不正确");
                }
                cat.row("users", me).put("phone", in.text("acc"));
                return ok(AccountBindResponse.newBuilder(), "actk", store.newToken(me), "rftk", store.newToken(me),
                        "ep", TOKEN_SECONDS);
            case "ModifyUserInfo":
                if (me == null) {
                    return fail("请先登录");
                }
                String[][] names = {{"usrname", "nickname"}, {"usersign", "sign"}, {"usrpic", "pic"}, {"sex", "sex"}};
                for (String[] name : names) {
                    if (!in.text(name[0]).isEmpty()) {
                        cat.row("users", me).put(name[1], in.text(name[0]));
                    }
                }
                return ok(BaseResponse.newBuilder());
            case "StoreRing":
                return mark(in, "collect", "rings");
            case "SetRingHistory":
                return mark(in, "setring", "rings");
            case "StoreUser":
                return mark(in, "follow", "users");
            case "DeleteRing":
                Map<String, String> own = cat.row("rings", id);
                if (own == null || !own.get("author").equals(me)) {
                    return fail("只能删除自己的铃声");
                }
                store.mark("delete", me, id, true);
                return ok(BaseResponse.newBuilder());
            // messages (messages()): a category's list reads its messages
            case "QueryMsgUnreadCount":
                List<MsgCategory> categories = new ArrayList<>();
                for (int tp = INTERACTIVE; tp <= SUBJECT; tp++) {
                    int unread = 0;
                    for (MessageItem m : messages(tp, me)) {
                        unread += store.isMarked("read", String.valueOf(me), m.getId()) ? 0 : 1;
                    }
                    categories.add(MsgCategory.newBuilder().setType(tp).setUnreadcount(unread).build());
                }
                return ok(QueryMsgUnreadCountResponse.newBuilder(), "data", categories);
            case "QueryMessageList":
                List<MessageItem> messages = messages((int) in.longValue("tp"), me);
                for (MessageItem m : messages) {
                    store.mark("read", String.valueOf(me), m.getId(), true);
                }
                return list(QueryMessageListResponse.newBuilder(), in, messages, m -> m);
            case "QueryUpgrade":
                // the newest of the versions table is suggested (2) to an older client
                Map<String, String> latest = KuyinApi.latestVersion(cat);
                return KuyinApi.offered(latest, ((QueryUpgradeRequest) in.msg).getBreq().getV())
                        ? ok(QueryUpgradeResponse.newBuilder(), "tp", 2, "ver", latest.get("version"), "desc",
                                latest.get("tips"), "url", mServer.url(latest.get("url")))
                        : ok(QueryUpgradeResponse.newBuilder(), "tp", 0);
            case "QueryOperatorNode":
                String pno = in.text("pno");
                return pno.matches(PHONE) ? ok(QueryOperatorNodeResponse.newBuilder(), "data", operator(pno),
                        "dopnd", operator(pno)) : fail("手机号码不正确");
            // payment and membership: never paid, never a member
            case "QueryBiz":
                return ok(QueryBizResponse.newBuilder(), "ringsts", "0", "diysts", "0", "dvipsts", "0");
            case "QueryMVVip":
                return ok(QueryMVVipResponse.newBuilder(), "paysts", 0, "paystsd", 0);
            case "QueryPayRingVip":
                return ok(QueryPayRingVipResponse.newBuilder(), "paysts", 0, "paystsd", 0);
            case "ExchangeCode":
                return fail("兑换码无效");
            default:
                // Logout, Unbind, UpdateMVNetSwitch, UpdateContactShow, DeleteMessage: recorded as told.
                store.record(service, in.fields());
                return ok(BaseResponse.newBuilder());
        }
    }

    /** The request: its message, read with the service's generated class, and the signed-in user. */
    private final class In {
        final Req req;
        final Object msg;
        final String me;

        In(Req req, String service) throws ReflectiveOperationException {
            this.req = req;
            String name = service.equals("Bind") || service.equals("Unbind") ? "Account" + service : service;
            Method parse = Class.forName(ENTITY + name + "RequestProtobuf$" + name + "Request")
                    .getMethod("parseFrom", byte[].class);
            Object msg;
            try {
                byte[] body = req.get("pb") != null ? Base64.getUrlDecoder().decode(req.get("pb")) : req.body;
                msg = parse.invoke(null, (Object) body);
            } catch (InvocationTargetException | IllegalArgumentException e) {
                msg = null;
            }
            this.msg = msg;
            me = mServer.store.userOfToken(req.header("tk"));
        }

        /** A field as text ("" when unset); a field the message has not set is read from the query. */
        String text(String name) {
            Object value = null;
            try {
                value = msg.getClass().getMethod("get" + upper(name)).invoke(msg);
            } catch (ReflectiveOperationException e) {
                // not a field of this message
            }
            String text = value == null ? "" : String.valueOf(value);
            return (text.isEmpty() || text.equals("0")) && req.get(name) != null ? req.get(name) : text;
        }

        /** A field as text, def when unset. */
        String text(String name, String def) {
            return text(name).isEmpty() ? def : text(name);
        }

        long longValue(String name) {
            try {
                return Long.parseLong(text(name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** Every text and number field, with the user. */
        Map<String, String> fields() {
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("user", String.valueOf(me));
            for (Method m : msg.getClass().getDeclaredMethods()) {
                Class<?> t = m.getReturnType();
                String name = m.getName().substring(3);
                if (m.getName().startsWith("get") && m.getParameterCount() == 0 && !name.endsWith("Bytes")
                        && !name.equals("SerializedSize") && (t == String.class || t == int.class || t == long.class)) {
                    name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
                    fields.put(name, text(name));
                }
            }
            return fields;
        }
    }

    // ---------------------------------------------------------------- replies

    /** A reply: the builder with retcode 0000, an empty retdesc and the named fields (a list field takes a list). */
    private static Reply ok(Object builder, Object... fields) throws ReflectiveOperationException {
        set(builder, "setRetcode", OK);
        set(builder, "setRetdesc", "");
        fill(builder, fields);
        Object msg = builder.getClass().getMethod("build").invoke(builder);
        return Reply.bytes((byte[]) msg.getClass().getMethod("toByteArray").invoke(msg), PB);
    }

    private static void fill(Object builder, Object... fields) throws ReflectiveOperationException {
        for (int i = 0; i < fields.length; i += 2) {
            String name = upper((String) fields[i]);
            set(builder, fields[i + 1] instanceof List ? "addAll" + name : "set" + name, fields[i + 1]);
        }
    }

    /** Calls a message builder's setter (or adder) method with value. */
    private static void set(Object builder, String method, Object value) throws ReflectiveOperationException {
        for (Method m : builder.getClass().getMethods()) {
            Class<?> t = m.getParameterCount() == 1 ? m.getParameterTypes()[0] : null;
            if (m.getName().equals(method) && t != null && (t.isInstance(value)
                    || (t == int.class && value instanceof Integer) || (t == long.class && value instanceof Long))) {
                m.invoke(builder, value);
                return;
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** A failure or an empty list: the status fields that every reply message shares. */
    private static Reply status(String code, String desc) {
        return Reply.bytes(BaseResponse.newBuilder().setRetcode(code).setRetdesc(desc).build().toByteArray(), PB);
    }

    private static Reply fail(String desc) {
        return status(FAIL, desc);
    }

    /**
     * The generic list reply: page px (1 = first, the request's px; none = first) of items written by
     * writer, with more fields; px of the reply is the next page, 0 when this is the last; an empty page
     * answers 0001.
     */
    private <T> Reply list(Object builder, In in, List<T> items, Function<T, Object> writer, Object... more)
            throws ReflectiveOperationException {
        int page = (int) Math.max(1, in.longValue("px"));
        List<T> slice = Catalogue.slice(items, (page - 1) * PAGE, PAGE);
        if (slice.isEmpty()) {
            return status(NO_MORE, "没有更多了");
        }
        List<Object> data = new ArrayList<>();
        for (T item : slice) {
            data.add(writer.apply(item));
        }
        fill(builder, more);
        long next = page * PAGE < items.size() ? page + 1 : 0;
        return ok(builder, "px", next, "total", (long) items.size(), "data", data);
    }

    private Reply rings(In in, List<Map<String, String>> rings) throws ReflectiveOperationException {
        return list(QueryUserStoreRingResponse.newBuilder(), in, rings, this::ring);
    }

    private Reply mvs(In in, List<Map<String, String>> mvs) throws ReflectiveOperationException {
        return list(QueryMVListResponse.newBuilder(), in, mvs, this::mv);
    }

    private Reply users(In in, List<Map<String, String>> users) throws ReflectiveOperationException {
        return list(QueryUserListResponse.newBuilder(), in, users, this::user);
    }

    /** Sets (tp 1; a set ring always) or clears the mark of kind from the user to the item of table. */
    private Reply mark(In in, String kind, String table) throws ReflectiveOperationException {
        if (in.me == null) {
            return fail("请先登录");
        }
        if (mServer.catalogue.row(table, in.text("id")) == null) {
            return fail("不存在");
        }
        mServer.store.mark(kind, in.me, in.text("id"), in.longValue("tp") == 1 || kind.equals("setring"));
        return ok(BaseResponse.newBuilder());
    }

    /** Phone sign-in with the code the server issued; a number not yet known becomes a new user. */
    private Reply login(In in) throws ReflectiveOperationException {
        Catalogue cat = mServer.catalogue;
        String phone = in.text("acc");
        if (!in.text("acctp").equals("1") || !mServer.store.takeCode(phone, in.text("chktk"))) {
            return fail("验证码不正确");
        }
        Map<String, String> user = cat.row("users", "phone", phone);
        boolean known = user != null;
        if (!known) {
            long last = 0;
            for (Map<String, String> u : cat.table("users")) {
                last = Math.max(last, Long.parseLong(u.get("id")));
            }
            user = Store.fields("id", String.valueOf(last + 1), "phone", phone, "nickname", "用户" + phone.substring(7),
                    "sex", "0", "sign", "", "pic", "");
            cat.add("users", user);
        }
        String id = user.get("id");
        return ok(LoginResponse.newBuilder(), "user", account(user), "isnew", known ? 0 : 1, "money", 0L,
                "actk", mServer.store.newToken(id), "rftk", mServer.store.newToken(id), "ep", TOKEN_SECONDS);
    }

    /** Rings whose title or singer hold every word (or by singer and song); a first page's word is recorded. */
    private Reply searchRings(In in) throws ReflectiveOperationException {
        String w = in.text("w").trim();
        String singer = in.text("sg").trim();
        String song = in.text("song").trim();
        if (w.isEmpty() && singer.isEmpty() && song.isEmpty()) {
            return fail("请输入搜索词");
        }
        if (in.longValue("px") <= 1) {
            mServer.store.record("searchword", Store.fields("w", w.isEmpty() ? song : w));
        }
        List<Map<String, String>> found = where("rings", r -> w.isEmpty()
                ? r.get("singer").contains(singer) && r.get("title").contains(song)
                : matches(w, r.get("title"), r.get("singer")));
        List<Object> words = new ArrayList<>();
        for (String word : (w.isEmpty() ? singer + " " + song : w).trim().split("\\s+")) {
            words.add(RecommendWord.newBuilder().setW(word).build());
        }
        return list(QuerySearchRingResponse.newBuilder(), in, found, this::ring,
                "ssid", in.text("ssid", Long.toHexString(System.nanoTime())), "rws", words);
    }

    private Reply mvCategory(In in) throws ReflectiveOperationException {
        List<Object> cols = new ArrayList<>();
        for (Map<String, String> c : where("mvcols", c -> c.get("category").equals(in.text("id")))) {
            cols.add(MVColumn.newBuilder().setId(c.get("id")).setName(c.get("name")).setDesc(c.get("desc"))
                    .setSimg(mServer.url(c.get("pic"))).setTp(Integer.parseInt(c.get("tp"))).build());
        }
        return cols.isEmpty() ? fail("分类不存在")
                : ok(QueryMVCategoryResponse.newBuilder(), "id", in.longValue("id"), "subid", in.longValue("subid"), "cols", cols);
    }

    /** Picture upload: the chunks of one upload (index 1..total) are joined; the reply names its address. */
    private synchronized Reply upload(Req req) {
        String id = req.get("pic");
        if (id != null) {
            ByteArrayOutputStream file = mUploads.get(id);
            return file == null ? Reply.status(404) : Reply.bytes(file.toByteArray(), "image/jpeg");
        }
        String url = req.get("url");
        if (url == null || !url.contains("pic=")) {
            id = String.valueOf(mUploads.size() + 1);
            url = mServer.baseUrl() + req.path.substring(1) + "?pic=" + id;
            mUploads.put(id, new ByteArrayOutputStream());
        }
        mUploads.get(url.substring(url.indexOf("pic=") + 4)).write(req.body, 0, req.body.length);
        return Reply.json("{\"retcode\":\"" + OK + "\",\"retdesc\":\"\",\"url\":\"" + url + "\"}");
    }

    // ---------------------------------------------------------------- rows

    private List<Map<String, String>> where(String table, Predicate<Map<String, String>> test) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : mServer.catalogue.table(table)) {
            if (test.test(row)) {
                found.add(row);
            }
        }
        return found;
    }

    /** A column's rings: its own list, or, for a rank, every ring by the rank's field, highest first. */
    private List<Map<String, String>> columnRings(Map<String, String> col) {
        if (col.get("rank").isEmpty()) {
            return mServer.catalogue.rows("rings", Arrays.asList(col.get("rings").split(" ")));
        }
        List<Map<String, String>> rings = mServer.catalogue.table("rings");
        rings.sort(Comparator.comparingLong((Map<String, String> r) -> -number(r.get(col.get("rank")))));
        return rings;
    }

    private List<Map<String, String>> leaveWords(String usid) {
        List<Map<String, String>> words = newestFirst(mServer.store.records("leaveword", "usid", usid));
        words.removeIf(w -> !mServer.store.markers("delete", w.get("id")).isEmpty());
        return words;
    }

    private static List<Map<String, String>> newestFirst(List<Map<String, String>> records) {
        Collections.reverse(records);
        return records;
    }

    /** The words searched most, then the titles of the rings listened to most; at most count. */
    private List<Object> hotWords(int count) {
        Map<String, Integer> searched = new HashMap<>();
        for (Map<String, String> r : mServer.store.records("searchword", null, null)) {
            searched.merge(r.get("w"), 1, Integer::sum);
        }
        List<String> words = new ArrayList<>(searched.keySet());
        words.sort(Comparator.comparingInt(w -> -searched.get(w)));
        List<Map<String, String>> rings = mServer.catalogue.table("rings");
        rings.sort(Comparator.comparingLong((Map<String, String> r) -> -number(r.get("listens"))));
        for (Map<String, String> r : rings) {
            if (!words.contains(r.get("title"))) {
                words.add(r.get("title"));
            }
        }
        List<Object> hot = new ArrayList<>();
        for (String w : Catalogue.slice(words, 0, count > 0 ? count : PAGE)) {
            hot.add(RecommendWord.newBuilder().setW(w).build());
        }
        return hot;
    }

    private int works(String user) {
        return where("rings", r -> r.get("author").equals(user)).size();
    }

    private static boolean matches(String words, String... texts) {
        if (words.trim().isEmpty()) {
            return false;
        }
        for (String word : words.trim().split("\\s+")) {
            boolean found = false;
            for (String text : texts) {
                found |= text.contains(word);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static String upper(String name) {
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    private static long number(String text) {
        return text == null || text.isEmpty() ? 0 : Long.parseLong(text);
    }

    // ---------------------------------------------------------------- item writers

    /** A ring; a copyright ring (type 2, or 3 not to be set) has its colour ring (crid its id) at each operator. */
    private RingSimple ring(Map<String, String> r) {
        RingSimple.Builder b = RingSimple.newBuilder().setId(r.get("id")).setUsid(r.get("author")).setTitle(r.get("title"))
                .setSinger(r.get("singer")).setDuration(r.get("duration")).setRingtype(r.get("type"))
                .setUrl(mServer.url(r.get("audio"))).setRt("1".equals(r.get("rt")) ? "1" : "0")
                .setFire(number(r.get("listens")))
                .setCmtct(mServer.store.records("comment", "ring", r.get("id")).size()).setVisible(1);
        for (int ct = 1; ct <= 3 && !r.get("type").equals("1"); ct++) {
            b.addCrs(CopyrightInfo.newBuilder().setType(ct).setCrid(r.get("id")));
        }
        return b.build();
    }

    private UserSimple user(Map<String, String> u) {
        String id = u.get("id");
        Store store = mServer.store;
        return UserSimple.newBuilder().setUsid(id).setUsrname(u.get("nickname")).setUsrpic(mServer.url(u.get("pic")))
                .setSex((int) number(u.get("sex"))).setSign(u.get("sign")).setSuct(store.marked("follow", id).size())
                .setFansct(store.markers("follow", id).size()).setLmct(leaveWords(id).size()).setWorkct(works(id))
                .setMvvip(0).setDiyvip(0).setExtid(id).build();
    }

    /** The signed-in user as his own account shows him: with his bound phone (users.tsv's, or the one he bound). */
    private UserSimple account(Map<String, String> u) {
        UserSimple.Builder b = user(u).toBuilder();
        if (!u.get("phone").isEmpty()) {
            b.addBinds(UserBind.newBuilder().setAcctp(1).setAcc(u.get("phone")));
        }
        return b.build();
    }

    private UserSimple user(String id) {
        Map<String, String> u = mServer.catalogue.row("users", id);
        return u == null ? UserSimple.newBuilder().setUsid(id).build() : user(u);
    }

    private MVSimple mv(Map<String, String> m) {
        return MVSimple.newBuilder().setId(m.get("id")).setTitle(m.get("title")).setDesc(m.get("desc"))
                .setSimg(mServer.url(m.get("pic"))).setFirect(number(m.get("fire"))).setCreatetime(m.get("created"))
                .setUser(user(m.get("author"))).build();
    }

    /** A ring comment or a leave word (with what it replies to). */
    private Comment comment(Map<String, String> c) {
        Comment.Builder b = Comment.newBuilder().setId(c.get("id")).setContent(c.get("content"))
                .setTm(number(c.get("tm"))).setUser(user(c.get("user"))).setPrv((int) number(c.get("prv")));
        for (String name : new String[] {"parentid", "rpid", "rpusid", "rpusname"}) {
            if (c.get(name) != null) {
                try {
                    set(b, "set" + upper(name), c.get(name));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return b.build();
    }

    /**
     * The messages of a category of the message center for the user, newest first, less those he
     * deleted: comments on his rings by others, comments.tsv's and those stored since (interactive), his
     * followers (at follows.tsv's time, else when first listed) and the words others left
     * on his board (fans and friends), his membership orders, none paid (membership), the notices of
     * msgs.tsv for everybody or for him (editor), the ring columns (subject).
     */
    private List<MessageItem> messages(int tp, String me) {
        Store store = mServer.store;
        List<MessageItem> out = new ArrayList<>();
        if (tp == INTERACTIVE) {
            List<Map<String, String>> comments = mServer.catalogue.table("comments");
            comments.addAll(store.records("comment", null, null));
            for (Map<String, String> c : comments) {
                Map<String, String> ring = mServer.catalogue.row("rings", c.get("ring"));
                if (ring != null && ring.get("author").equals(me) && !c.get("user").equals(me)) {
                    long tm = c.get("tm") != null ? number(c.get("tm")) : Timestamp.valueOf(c.get("time")).getTime();
                    out.add(message("comment" + c.get("id"), 5, tm).setUser(user(c.get("user")))
                            .setBid(ring.get("id")).setBtitle(ring.get("title")).setBtext(c.get("content")).build());
                }
            }
            out.sort(Comparator.comparingLong((MessageItem m) -> -m.getCtime()));
        } else if (tp == FANS) {
            for (String fan : store.markers("follow", String.valueOf(me))) {
                List<Map<String, String>> followed = where("follows",
                        f -> f.get("user").equals(fan) && f.get("target").equals(me));
                long tm = followed.isEmpty() ? seen(me + "fan" + fan)
                        : Timestamp.valueOf(followed.get(0).get("followed")).getTime();
                out.add(message("fan" + fan, 9, tm).setUser(user(fan)).setBuid(fan).build());
            }
            for (Map<String, String> w : leaveWords(me)) {
                if (!w.get("user").equals(me)) {
                    out.add(message("word" + w.get("id"), 1, number(w.get("tm"))).setUser(user(w.get("user")))
                            .setBuid(me).setBtext(w.get("content")).build());
                }
            }
        } else if (tp == VIP) {
            for (Map<String, String> order : newestFirst(store.records("memberorder", "user", me))) {
                out.add(message("vip" + order.get("id"), 12, 0).setBtext("会员订单未支付，会员没有开通").build());
            }
        } else if (tp == EDITOR) {
            for (Map<String, String> n : mServer.catalogue.table("msgs")) {
                if (n.get("user").isEmpty() || n.get("user").equals(me)) {
                    out.add(message("notice" + n.get("id"), 21, Timestamp.valueOf(n.get("time")).getTime())
                            .setTitle(n.get("title")).setContent(n.get("content")).setBtitle(n.get("title"))
                            .setBtext(n.get("content")).build());
                }
            }
            Collections.reverse(out);
        } else if (tp == SUBJECT) {
            for (Map<String, String> c : mServer.catalogue.table("ringcols")) {
                out.add(subjectMessage(c));
            }
        }
        for (Map<String, String> deleted : store.records("DeleteMessage", "user", String.valueOf(me))) {
            out.removeIf(m -> m.getId().equals(deleted.get("id")));
        }
        return out;
    }

    private long seen(String message) {
        return mSeen.computeIfAbsent(message, m -> System.currentTimeMillis());
    }

    /** A system message (tp 2) of subtype mst, made at ctime. */
    private static MessageItem.Builder message(String id, int mst, long ctime) {
        return MessageItem.newBuilder().setId(id).setVer("1.0").setTp(2).setMst(mst).setCtime(ctime);
    }

    /**
     * A ring column as the message center's subject message, made when first listed: it opens the
     * column's rings by their address.
     */
    private MessageItem subjectMessage(Map<String, String> col) {
        MessageUrl rings = MessageUrl.newBuilder().setName("QueryColRingsApiService")
                .setUrl(mServer.baseUrl() + COL_RINGS + "?id=" + col.get("id")).build();
        return MessageItem.newBuilder().setId("col" + col.get("id")).setVer("1.0").setTp(1)
                .setMst((int) number(col.get("tp"))).setCtime(seen("col" + col.get("id"))).setTitle(col.get("name"))
                .setContent(col.get("desc"))
                .setBid(col.get("id")).setBtitle(col.get("name")).setBtext(col.get("desc"))
                .setBpushtitle(col.get("name")).addBurls(rings).build();
    }

    /** The operator node of a number by its first three digits (1 China Mobile, 2 Unicom, 3 Telecom). */
    private static OperatorNode operator(String pno) {
        return OperatorNode.newBuilder().setCt(MainOps.operatorType(pno)).setImgcode("0").setNdusdiy("0").setDucrtodiy("0")
                .setDiyfee("5").setColorringfee("5").build();
    }
}
