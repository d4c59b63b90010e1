/*
 * Stand-in backend (see StandInServer): the call-show module (/callshow/.../resource/<name>/ with reply
 * {retCode, data}): its tags, a tag's resources a page at a time (callshow table; the files, named
 * relative to /callshowres/, are under files/), the phone setting guides (phonedocs table) and the
 * number database version (none newer than the app's: the stand-in holds no number data); and the
 * number tag lookup /callshow/numbertag?phone= (numbertags table, an unknown number is not found).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CallShowApi implements StandInServer.Handler {

    private final StandInServer mServer;

    CallShowApi(StandInServer server) {
        mServer = server;
    }

    @Override
    public Reply handle(Req req) throws Exception {
        Catalogue cat = mServer.catalogue;
        Object data;
        switch (req.op) {
            case "numbertag":
                Map<String, String> number = cat.row("numbertags", "phone", req.get("phone"));
                return number == null ? Reply.status(404)
                        : Reply.json(new JSONObject().fluentPut("result", new JSONObject().fluentPut("tagName", number.get("tag"))).toJSONString());
            case "getTagList": {
                JSONArray tags = new JSONArray();
                for (Map<String, String> tag : cat.table("callshowtags")) {
                    tags.add(new JSONObject().fluentPut("tagId", tag.get("id")).fluentPut("tagName", tag.get("name")));
                }
                data = tags;
                break;
            }
            case "getResourceList": {
                int page = req.getInt("page", 0);
                int size = req.getInt("pageSize", 0);
                if (page < 1 || size < 1 || cat.row("callshowtags", req.get("tagId", "")) == null) {
                    return reply("4001", null);
                }
                List<Map<String, String>> all = new ArrayList<>();
                for (Map<String, String> row : cat.table("callshow")) {
                    if (row.get("category").equals(req.get("tagId"))) {
                        all.add(row);
                    }
                }
                JSONArray list = new JSONArray();
                for (Map<String, String> row : Catalogue.slice(all, (page - 1) * size, size)) {
                    JSONObject item = new JSONObject();
                    item.put("resourceId", row.get("id"));
                    item.put("resourceName", row.get("name"));
                    item.put("resourcePath", row.get("file").substring("files/".length()));
                    item.put("surfacePath", row.get("pic").substring("files/".length()));
                    item.put("tag", row.get("label"));
                    item.put("free", Integer.parseInt(row.get("free")));
                    list.add(item);
                }
                data = new JSONObject().fluentPut("total", all.size()).fluentPut("list", list);
                break;
            }
            case "getPhoneSettingDoc": {
                Map<String, String> doc = cat.row("phonedocs", "phone", req.get("phoneName"));
                if (doc == null) {
                    return reply("4004", null);
                }
                data = new JSONObject().fluentPut("phoneName", doc.get("phone")).fluentPut("settingDoc", doc.get("doc"));
                break;
            }
            case "getTelNoFileVersion":
                return reply("4004", null);
            default:
                return Reply.status(404);
        }
        return reply("0000", data);
    }

    private static Reply reply(String code, Object data) {
        return Reply.json(new JSONObject().fluentPut("retCode", code).fluentPut("data", data).toJSONString());
    }
}
