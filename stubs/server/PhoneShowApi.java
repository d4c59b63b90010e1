/*
 * Stand-in backend (see StandInServer): the phone-show API (form POST to /phoneshow/api with action=,
 * reply {code, msg, salt, body}; salt stays empty, so body is the data's JSON text as it stands): the
 * theme tags, the themes of a tag named in the request (themes table, zips and posters under files/)
 * with their use counts and corner tags, and the reports of a theme set or previewed (a set counts as
 * a use).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

final class PhoneShowApi implements StandInServer.Handler {

    private final StandInServer mServer;

    PhoneShowApi(StandInServer server) {
        mServer = server;
    }

    @Override
    public Reply handle(Req req) throws Exception {
        Catalogue cat = mServer.catalogue;
        JSONArray body = new JSONArray();
        switch (req.get("action", "")) {
            case "getTagList":
                for (Map<String, String> tag : cat.table("themetags")) {
                    body.add(new JSONObject().fluentPut("id", tag.get("id")).fluentPut("name", tag.get("name")));
                }
                break;
            case "getThemeList": {
                Map<String, String> tag = cat.row("themetags", "name", req.get("tag"));
                if (tag == null) {
                    return reply("4004", "没有这个分类", null);
                }
                JSONObject hottest = null;
                JSONObject latest = null;
                for (Map<String, String> theme : cat.table("themes")) {
                    if (theme.get("tag").equals(tag.get("id"))) {
                        JSONObject item = theme(theme);
                        hottest = hottest == null || item.getLongValue("useCount") > hottest.getLongValue("useCount") ? item : hottest;
                        latest = latest == null || item.getLongValue("createTime") > latest.getLongValue("createTime") ? item : latest;
                        body.add(item);
                    }
                }
                if (latest != null) {
                    latest.put("cornerTag", "LATEST");
                    hottest.put("cornerTag", "HOTEST");
                }
                break;
            }
            case "callShowUser":
            case "callShowShow":
                if (cat.row("themes", req.get("uuid", "")) == null) {
                    return reply("4004", "主题不存在", null);
                }
                mServer.store.record(req.get("action"), Store.fields("uuid", req.get("uuid")));
                return reply("0000", "成功", null);
            default:
                return reply("4001", "未知的请求", null);
        }
        return reply("0000", "成功", body.toJSONString());
    }

    private static Reply reply(String code, String msg, String body) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("salt", "");
        reply.put("body", body == null ? "" : body);
        return Reply.json(reply.toJSONString());
    }

    /** A theme as the list shows it; its use count grows with each report that it was set. */
    private JSONObject theme(Map<String, String> theme) throws Exception {
        JSONObject item = new JSONObject();
        item.put("uuid", theme.get("id"));
        item.put("name", theme.get("name"));
        item.put("description", theme.get("description"));
        item.put("zipUrl", mServer.url(theme.get("zip")));
        item.put("poster", mServer.url(theme.get("poster")));
        item.put("useCount", Long.parseLong(theme.get("uses")) + mServer.store.records("callShowUser", "uuid", theme.get("id")).size());
        item.put("createTime", new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(theme.get("created")).getTime());
        item.put("cornerTag", "NULL");
        item.put("scid", theme.get("id"));
        item.put("restype", 0);
        return item;
    }
}
