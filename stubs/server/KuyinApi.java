/*
 * Stand-in backend (see StandInServer): the Kuyin JSON layer (/kuyin/<module>/<name>, reply
 * {retcode, retdesc, ...}): smart call (call-show detail from the themes table, or of a ring show as a
 * free show, orders that are never paid, the user's call-show config, invitations), video-ring
 * membership (never a member), version check, IP attribution, the colour-ring library of a number
 * (crlib table: its rings, deleted and set as default here, also by the order op for a ring it
 * holds; a number without rows there is no colour-ring user; ordering the service or another ring
 * is refused), and speech: synthesis, mixing and the speakers table. The audio it makes is kept in
 * memory and served as MP3 under /kuyin/audio/, beside the catalogue's WAV files read as MP3 there.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class KuyinApi implements StandInServer.Handler {

    private static final String AUDIO = "kuyin/audio/";
    private final StandInServer mServer;
    /** MP3 files made or converted, by name. */
    private final Map<String, byte[]> mAudio = new ConcurrentHashMap<>();

    KuyinApi(StandInServer server) {
        mServer = server;
    }

    @Override
    public Reply handle(Req req) throws Exception {
        if (req.path.startsWith("/" + AUDIO)) {
            byte[] mp3 = audio(req.op);
            return mp3 == null ? Reply.status(404) : Reply.bytes(mp3, "audio/mpeg");
        }
        Catalogue cat = mServer.catalogue;
        Store store = mServer.store;
        String user = req.first("usid", "kyusid", "phone");
        JSONObject reply = new JSONObject();
        switch (req.op) {
            case "q_ip_attribution": {
                Map<String, String> region = null;
                for (Map<String, String> row : cat.table("ipregions")) {
                    if (req.get("ip", "").startsWith(row.get("prefix"))
                            && (region == null || row.get("prefix").length() > region.get("prefix").length())) {
                        region = row;
                    }
                }
                if (region == null) {
                    return fail("4004", "未知的 IP 地址");
                }
                reply.put("province", region.get("province"));
                reply.put("provider", region.get("provider"));
                break;
            }
            case "updateclient": {
                Map<String, String> latest = latestVersion(cat);
                boolean newer = offered(latest, req.get("v", "0"));
                // a newer version is offered (2), not forced (1: declining it ends the app)
                reply.put("uptp", newer ? "2" : "0");
                reply.put("tv", latest.get("version"));
                reply.put("tips", newer ? latest.get("tips") : "");
                reply.put("url", newer ? mServer.url(latest.get("url")) : "");
                break;
            }
            case "q_userconfig": {
                List<Map<String, String>> cfgs = store.records("userconfig", "user", user);
                JSONObject data = new JSONObject();
                data.put("opennet", cfgs.isEmpty() ? "0" : cfgs.get(cfgs.size() - 1).get("opennet"));
                data.put("buycnt", String.valueOf(paid(user, null)));
                reply.put("data", data);
                break;
            }
            case "m_userconfig": {
                JSONArray cfgs = JSON.parseObject(new String(req.body, StandardCharsets.UTF_8)).getJSONArray("cfgs");
                for (int i = 0; cfgs != null && i < cfgs.size(); i++) {
                    JSONObject cfg = cfgs.getJSONObject(i);
                    if ("smartcall:userconfig".equals(cfg.getString("k"))) {
                        store.record("userconfig", Store.fields("user", user, "opennet", JSON.parseObject(cfg.getString("v")).getString("opennet")));
                    }
                }
                break;
            }
            case "q_mvmemberstatus":
                reply.put("memberInfo", notAMember());
                reply.put("ostatus", store.records("memberorder", "user", user).isEmpty() ? "" : "2");
                break;
            case "q_serialnumber":
                store.record("memberorder", Store.fields("user", user));
                return fail("4001", "暂不支持开通会员");
            case "d_vip":
                return user == null ? fail("4001", "请先登录") : fail("4001", "您还不是会员，无需退订");
            case "q_discountact":
                return fail("4004", "暂无优惠活动");
            case "q_scdetail": {
                Map<String, String> show = show(req.get("scid", ""));
                if (show == null) {
                    return fail("4004", "来电秀不存在");
                }
                reply.put("data", smartCall(show, user));
                break;
            }
            case "buy": {
                Map<String, String> show = show(req.get("scid", ""));
                if (user == null) {
                    return fail("4001", "请先登录");
                } else if (show == null) {
                    return fail("4004", "来电秀不存在");
                }
                Map<String, String> order = store.record("order", Store.fields("user", user, "scid", show.get("id"),
                        "paytype", req.get("paytype", ""), "fee", show.get("price"), "state", "1"));
                reply.put("data", order(order));
                reply.put("vip", notAMember());
                break;
            }
            case "q_order": {
                List<Map<String, String>> orders = store.records("order", "id", req.get("orderid", ""));
                if (orders.isEmpty()) {
                    return fail("4004", "订单不存在");
                }
                reply.put("data", order(orders.get(0)));
                reply.put("vip", notAMember());
                break;
            }
            case "d_buyrecord": {
                boolean bought = false;
                for (Map<String, String> order : store.records("order", "user", user)) {
                    bought |= order.get("scid").equals(req.get("scid"));
                }
                if (!bought) {
                    return fail("4004", "购买记录不存在");
                }
                store.mark("buyrecord-deleted", user, req.get("scid"), true);
                break;
            }
            case "m_inviterid": {
                List<Map<String, String>> mine = store.records("inviter", "user", user);
                reply.put("id", (mine.isEmpty() ? store.record("inviter", Store.fields("user", user, "name", req.get("usnm", ""))) : mine.get(0)).get("id"));
                break;
            }
            case "q_rlib":
            case "d_rlib":
            case "set_cr":
            case "orderandsetring": {
                String phone = req.get("phone", "");
                if (cat.row("crlib", "phone", phone) == null) {
                    return fail("5002", "您还未开通彩铃业务");
                }
                List<Map<String, String>> rings = library(mServer, phone);
                Map<String, String> chosen = null;
                for (Map<String, String> row : rings) {
                    chosen = row.get("ring").equals(req.get("crno")) ? row : chosen;
                }
                if (req.op.equals("q_rlib")) {
                    reply.put("crrs", colourRings(rings));
                } else if (chosen == null) {
                    // a ring outside the library would be ordered, which is never paid here
                    return fail("4004", req.op.equals("orderandsetring") ? "暂不支持订购新彩铃" : "铃音库中没有这首彩铃");
                } else if (req.op.equals("d_rlib")) {
                    store.mark("crlib-deleted", phone, chosen.get("ring"), true);
                } else {
                    store.record("defaultcr", Store.fields("phone", phone, "ring", chosen.get("ring")));
                    reply.put("efftime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()) + " 起生效");
                }
                break;
            }
            case "orderbiz":
                // a number with a library has the service already; opening it is never paid here
                if (cat.row("crlib", "phone", req.get("phone", "")) == null) {
                    return fail("5002", "暂不支持开通彩铃业务");
                }
                reply.put("cringstatus", "1");
                break;
            case "m_tts": {
                Map<String, String> speaker = speaker(req.get("speakerNo"));
                if (req.get("ttstext", "").trim().isEmpty() || speaker == null) {
                    return fail("4001", "合成文本或发音人不对");
                }
                reply.put("returl", mServer.url(AUDIO + synthesize(req.get("ttstext"), speaker)));
                reply.put("desc", req.get("ttstext"));
                break;
            }
            case "u_mix": {
                short[] voice = decode(fetch(req.get("textaudiourl")));
                short[] background = decode(fetch(req.get("bgaudiourl")));
                if (voice == null || voice.length == 0 || background == null) {
                    return fail("4004", "音频不存在");
                }
                reply.put("returl", mServer.url(AUDIO + keep("mix", Audio.mix(voice, background))));
                break;
            }
            case "q_ttstpl":
                reply.put("data", speakers());
                break;
            default:
                return Reply.status(404);
        }
        reply.put("retcode", "0000");
        reply.put("retdesc", "成功");
        return Reply.json(reply.toJSONString());
    }

    private static Reply fail(String code, String desc) {
        JSONObject reply = new JSONObject();
        reply.put("retcode", code);
        reply.put("retdesc", desc);
        return Reply.json(reply.toJSONString());
    }

    /** The newest version of the versions table. */
    static Map<String, String> latestVersion(Catalogue cat) {
        Map<String, String> latest = null;
        for (Map<String, String> row : cat.table("versions")) {
            if (latest == null || compareVersions(row.get("version"), latest.get("version")) > 0) {
                latest = row;
            }
        }
        return latest;
    }

    /** Whether the latest version is offered to a client of version: it is newer and has a file to fetch. */
    static boolean offered(Map<String, String> latest, String version) {
        return compareVersions(latest.get("version"), version) > 0 && !latest.get("url").isEmpty();
    }

    /** Dotted versions compared part by part as numbers (a part without digits counts as 0). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits.substring(0, Math.min(digits.length(), 9)));
    }

    private static JSONObject notAMember() {
        JSONObject info = new JSONObject();
        info.put("mst", "0");
        info.put("reg", "1");
        info.put("conreg", "0");
        info.put("exptime", "");
        return info;
    }

    /**
     * The user's paid orders of a show (of every show when scid is null) whose record was not deleted.
     * Orders are never paid here: they stay in state 1 (waiting for payment).
     */
    private int paid(String user, String scid) {
        int paid = 0;
        for (Map<String, String> order : mServer.store.records("order", "user", user)) {
            paid += "3".equals(order.get("state")) && (scid == null || scid.equals(order.get("scid")))
                    && !mServer.store.isMarked("buyrecord-deleted", user, order.get("scid")) ? 1 : 0;
        }
        return paid;
    }

    private static JSONObject order(Map<String, String> order) {
        JSONObject data = new JSONObject();
        data.put("orderid", order.get("id"));
        data.put("state", Integer.parseInt(order.get("state")));
        return data;
    }

    /** A show of the themes table as a smart call: its pictures, price and ring. */
    private JSONObject smartCall(Map<String, String> show, String user) {
        JSONObject data = new JSONObject();
        data.put("id", show.get("id"));
        data.put("name", show.get("name"));
        data.put("type", "2");
        data.put("ressrc", "0");
        JSONArray pictures = new JSONArray();
        for (String picture : show.get("images").split(",")) {
            pictures.add(mServer.url(picture));
        }
        data.put("rsurl", pictures);
        data.put("thumbnail", mServer.url(show.get("poster")));
        data.put("price", show.get("price"));
        data.put("oprice", show.get("oprice"));
        data.put("ispay", paid(user, show.get("id")) > 0 ? "1" : "0");
        data.put("ptype", Integer.parseInt(show.get("ptype")));
        Map<String, String> ring = mServer.catalogue.row("rings", show.get("ring"));
        if (ring != null) {
            data.put("ringurl", mServer.url(ring.get("audio")));
            data.put("ringtitle", ring.get("title"));
            data.put("ringsinger", ring.get("singer"));
        }
        return data;
    }

    /**
     * The show of a smart-call id: a call show of the themes table, or a ring show (the ids the
     * recommendation column of q_rs_ranking lists) as a free show of its picture and ring; null for neither.
     */
    private Map<String, String> show(String id) {
        Map<String, String> show = mServer.catalogue.row("themes", id);
        Map<String, String> ringShow = mServer.catalogue.row("ringshows", id);
        if (show == null && ringShow != null) {
            show = Store.fields("id", id, "name", ringShow.get("name"), "images", ringShow.get("pic"), "poster", ringShow.get("pic"),
                    "price", "0", "oprice", "0", "ptype", "1", "ring", ringShow.get("ring"));
        }
        return show;
    }

    /** The rows of a number's colour-ring library (crlib) that were not deleted, in the table's order. */
    static List<Map<String, String>> library(StandInServer server, String phone) {
        List<Map<String, String>> rings = new ArrayList<>();
        for (Map<String, String> row : server.catalogue.table("crlib")) {
            if (row.get("phone").equals(phone) && !server.store.isMarked("crlib-deleted", phone, row.get("ring"))) {
                rings.add(row);
            }
        }
        return rings;
    }

    /**
     * The current row of a library (see library): the one whose ring was set as default last (set_cr,
     * orderandsetring), else the library's first; null for an empty library.
     */
    static Map<String, String> current(StandInServer server, String phone, List<Map<String, String>> library) {
        Map<String, String> chosen = library.isEmpty() ? null : library.get(0);
        for (Map<String, String> set : server.store.records("defaultcr", "phone", phone)) {
            for (Map<String, String> row : library) {
                chosen = row.get("ring").equals(set.get("ring")) ? row : chosen;
            }
        }
        return chosen;
    }

    /** The rings of a colour-ring library as the app's list reads them (rings table, fee and validity of the row). */
    private JSONArray colourRings(List<Map<String, String>> rows) {
        JSONArray list = new JSONArray();
        for (Map<String, String> row : rows) {
            Map<String, String> ring = mServer.catalogue.row("rings", row.get("ring"));
            JSONObject item = new JSONObject();
            item.put("mobileMusicId", row.get("ring"));
            item.put("title", ring.get("title"));
            item.put("singer", ring.get("singer"));
            item.put("audioUrl", mServer.url(ring.get("audio")));
            item.put("feeInfo", row.get("fee"));
            item.put("validity", row.get("validity"));
            list.add(item);
        }
        return list;
    }

    /** The speaker of that number, the first one when none is named; null for an unknown number. */
    private Map<String, String> speaker(String number) {
        for (Map<String, String> speaker : mServer.catalogue.table("speakers")) {
            if (number == null || number.isEmpty() || speaker.get("speakerNo").equals(number)) {
                return speaker;
            }
        }
        return null;
    }

    private JSONArray speakers() throws Exception {
        JSONArray data = new JSONArray();
        for (Map<String, String> speaker : mServer.catalogue.table("speakers")) {
            JSONObject template = new JSONObject();
            template.put("id", speaker.get("id"));
            template.put("speakerNo", speaker.get("speakerNo"));
            template.put("name", speaker.get("name"));
            template.put("background", mServer.url(speaker.get("background")));
            template.put("foreground", mServer.url(speaker.get("foreground")));
            template.put("motionImage", mServer.url(speaker.get("motion")));
            JSONArray samples = new JSONArray();
            for (Map<String, String> sample : mServer.catalogue.table("ttssamples")) {
                if (sample.get("speaker").equals(speaker.get("id"))) {
                    String name = synthesize(sample.get("content"), speaker);
                    JSONObject item = new JSONObject();
                    item.put("sampleId", sample.get("id"));
                    item.put("sampleName", sample.get("name"));
                    item.put("sampleContent", sample.get("content"));
                    item.put("isDefault", sample.get("default"));
                    item.put("sampleAudioUrl", mServer.url(AUDIO + name));
                    item.put("sampleBackground", mServer.url(AUDIO + sample.get("bg") + ".mp3"));
                    item.put("sampleDuration", String.valueOf(Math.round(sample.get("content").length() * Audio.SYLLABLE)));
                    samples.add(item);
                }
            }
            template.put("sampleList", samples);
            data.add(template);
        }
        return data;
    }

    /** The name of the MP3 of text spoken by speaker, made once. */
    private String synthesize(String text, Map<String, String> speaker) throws Exception {
        String name = "tts-" + new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest((speaker.get("speakerNo") + "\n" + text).getBytes(StandardCharsets.UTF_8))).toString(16) + ".mp3";
        if (!mAudio.containsKey(name)) {
            mAudio.put(name, Audio.mp3(Audio.speak(text, Integer.parseInt(speaker.get("pitch")))));
        }
        return name;
    }

    private String keep(String kind, short[] pcm) {
        String name = kind + "-" + System.nanoTime() + ".mp3";
        mAudio.put(name, Audio.mp3(pcm));
        return name;
    }

    /** An MP3 made here, or a catalogue WAV of files/audio by its name read as MP3; null if neither. */
    private byte[] audio(String name) throws Exception {
        byte[] mp3 = mAudio.get(name);
        File wav = new File(System.getProperty("standin.files", Files.DIR), "audio/" + name.replaceAll("\\.mp3$", ".wav"));
        if (mp3 == null && !name.contains("..") && wav.isFile()) {
            mp3 = Audio.mp3(Audio.decode(java.nio.file.Files.readAllBytes(wav.toPath())));
            mAudio.put(name, mp3);
        }
        return mp3;
    }

    /** The samples of an audio file; null for none or one that does not read as audio. */
    private static short[] decode(byte[] file) {
        try {
            return file == null ? null : Audio.decode(file);
        } catch (Exception e) {
            return null;
        }
    }

    /** An audio file this server serves, by its address; null if it has none there. */
    private byte[] fetch(String address) throws Exception {
        String path;
        try {
            path = String.valueOf(URI.create(address).getPath());
        } catch (RuntimeException e) {
            return null;
        }
        if (path.startsWith("/" + AUDIO)) {
            return audio(path.substring(AUDIO.length() + 1));
        }
        File file = new File(System.getProperty("standin.files", Files.DIR), path.substring(path.indexOf('/', 1) + 1));
        return (path.startsWith("/files/") || path.startsWith("/callshowres/")) && !path.contains("..") && file.isFile()
                ? java.nio.file.Files.readAllBytes(file.toPath()) : null;
    }
}
