/*
 * Each packRequest overload builds one body in a StringBuilder: begin() writes the XML declaration
 * and opens the root, the request's own elements follow, and end() closes the root, so a new
 * overload must call both, in that order. Single values pass through node(), which hands them to
 * ProtocolClient.appendNode for escaping, and parameter sets pass through
 * ProtocolClient.appendParams. The clip, user and friends writers are shared by several overloads.
 * Only the edit-image-audio overload builds its text with XmlPackHelper instead.
 */
package com.iflytek.bli;

import android.content.Context;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.pic.ImageRelateAudioInfo;
import com.iflytek.http.protocol.pic.UploadImageInfo;
import com.iflytek.http.protocol.pic.editaudio.EditImageAudioRequest;
import com.iflytek.http.protocol.pic.operate.OperatingImageRequest;
import com.iflytek.http.protocol.querydymlist.QueryDymListRequest;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.uploadexceptionlog.UploadExceptionlogRequest;
import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;
import com.iflytek.http.protocol.uploadscript.UploadScriptItem;
import com.iflytek.ringdiyclient.data.ExceptionlogManager;
import com.iflytek.xml.pack.XmlPackHelper;

import java.io.IOException;
import java.util.List;

/**
 * Packs the body of a request of the older interfaces (those reached by name through the URL
 * builder):
 *
 * <pre>
 * &lt;?xml version="1.0" encoding="utf-8"?&gt;
 * &lt;req&gt;&lt;param&gt;&lt;name&gt;value&lt;/name&gt;...&lt;/param&gt; ...lists... &lt;ext&gt;...&lt;/ext&gt;&lt;/req&gt;
 * </pre>
 *
 * The request's parameters go under &lt;param&gt;, in the order added; extension parameters
 * (e.g. paging) under &lt;ext&gt;; lists (clips, images, operations, friends, logs) as their own
 * elements.
 */
public class BusinessLogicalProtocol
{
    /**
     * Element names used by every body: the root, the element holding the request's parameters and
     * the one holding extension parameters.
     */
    public static final String ROOT = "req";
    public static final String PARAM_TAG = "param";
    public static final String EXT_TAG = "ext";

    public BusinessLogicalProtocol()
    {
    }

    /**
     * Opens every body; the text it starts stays unfinished until end() appends the closing root
     * tag.
     */
    private static StringBuilder begin()
    {
        return new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><" + ROOT + ">");
    }

    private static String end(StringBuilder sb)
    {
        return sb.append("</").append(ROOT).append('>').toString();
    }

    /**
     * Values of any type become text through String.valueOf, so an int index 3 is written as
     * <index>3</index>; a null value becomes an empty element, not the text null.
     */
    private static void node(StringBuilder sb, String name, Object value)
    {
        ProtocolClient.appendNode(sb, name, value == null ? null : String.valueOf(value));
    }

    /**
     * With params null the body still carries an empty <param></param>, because appendParams
     * writes the tag either way.
     */
    public String packRequest(ProtocolParams params)
    {
        StringBuilder sb = begin();
        ProtocolClient.appendParams(sb, params, PARAM_TAG);
        return end(sb);
    }

    public String packRequest(ProtocolParams params, ProtocolParams ext)
    {
        StringBuilder sb = begin();
        ProtocolClient.appendParams(sb, params, PARAM_TAG);
        // Without extension parameters no <ext> element is written at all, not even an empty one.
        if (ext != null)
        {
            ProtocolClient.appendParams(sb, ext, EXT_TAG);
        }
        return end(sb);
    }

    /** The parameters, with the user of config (its user id and caller) under &lt;user&gt;. */
    public String packRequest(Context context, ProtocolParams params, ConfigInfo config)
    {
        StringBuilder sb = begin();
        ProtocolClient.appendParams(sb, params, PARAM_TAG);
        appendUser(sb, config);
        return end(sb);
    }

    /**
     * A null config writes nothing, which is how the exception-log overload without a config
     * leaves out <user>.
     */
    private static void appendUser(StringBuilder sb, ConfigInfo config)
    {
        if (config == null)
        {
            return;
        }
        sb.append("<user>");
        node(sb, "userid", config.getUserId());
        node(sb, "caller", config.getCaller());
        sb.append("</user>");
    }

    /** A work to be made: the parameters, the script path and its clips. */
    public String packRequest(UploadScriptInfo script, ProtocolParams params)
    {
        StringBuilder sb = begin();
        ProtocolClient.appendParams(sb, params, PARAM_TAG);
        // The parameters are written even when script is null; only the <script> part is left out.
        // getItems() must return a list, because the loop reads it directly.
        if (script != null)
        {
            sb.append("<script>");
            node(sb, "path", script.getPath());
            sb.append("<cliplist>");
            for (UploadScriptItem item : script.getItems())
            {
                appendClip(sb, item);
            }
            sb.append("</cliplist></script>");
        }
        return end(sb);
    }

    /**
     * The clip type picks its fields: a text clip sends its text and anchor id, a recorded clip
     * its file size, and any other type its id. The <type> element comes first in every clip.
     */
    private static void appendClip(StringBuilder sb, UploadScriptItem item)
    {
        sb.append("<clip>");
        node(sb, "type", item.getItemType());
        switch (item.getItemType())
        {
            case UploadScriptItem.TYPE_TEXT:
                node(sb, "text", item.getItemText());
                node(sb, "anchorid", item.getAnchorId());
                break;
            case UploadScriptItem.TYPE_RECORD:
                node(sb, "size", item.getFileSize());
                break;
            default:
                node(sb, "id", item.getItemId());
                break;
        }
        sb.append("</clip>");
    }

    /** Images to share: the parameters, each image (index, size) and the clips of each image. */
    public String packRequest(ProtocolParams params, List<UploadImageInfo> images, List<ImageRelateAudioInfo> audios)
    {
        StringBuilder sb = begin();
        ProtocolClient.appendParams(sb, params, PARAM_TAG);
        // images and audios are checked separately, so either may be null and only its own list
        // element is left out; an empty list still gives an empty <imagelist></imagelist>.
        if (images != null)
        {
            sb.append("<imagelist>");
            for (UploadImageInfo image : images)
            {
                sb.append("<image>");
                node(sb, "index", image.mIndex);
                node(sb, "size", image.mFileSize);
                sb.append("</image>");
            }
            sb.append("</imagelist>");
        }
        if (audios != null)
        {
            sb.append("<audiolist>");
            // Each image's clips use the same clip writer as a script, nested under that image's
            // index.
            for (ImageRelateAudioInfo audio : audios)
            {
                sb.append("<imageaudio>");
                node(sb, "imageindex", audio.mImageIndex);
                sb.append("<cliplist>");
                for (UploadScriptItem item : audio.getAudioList())
                {
                    appendClip(sb, item);
                }
                sb.append("</cliplist></imageaudio>");
            }
            sb.append("</audiolist>");
        }
        return end(sb);
    }

    /** One page of the friends' news: paging, and the weibo friends asked about. */
    public String packRequest(QueryDymListRequest request)
    {
        StringBuilder sb = begin();
        // Here the paging values go under <param> as ordinary parameters, added in the order pgid,
        // page, pagesize, and the friends follow them.
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("pgid", request.getPageId());
        params.addStringParam("page", request.getPage());
        params.addStringParam("pagesize", request.getPageSize());
        ProtocolClient.appendParams(sb, params, PARAM_TAG);
        appendFriends(sb, request.getWeiboFriends());
        return end(sb);
    }

    /** The weibo friends of one account type, to learn which of them use the client. */
    public String packRequest(WeiboFriends friends)
    {
        StringBuilder sb = begin();
        appendFriends(sb, friends);
        return end(sb);
    }

    /** The weibo friends of several account types. */
    public String packRequest(List<WeiboFriends> friendsList)
    {
        // No <param> element is written for this overload; a null list gives only the declaration
        // and an empty root.
        StringBuilder sb = begin();
        if (friendsList != null)
        {
            for (WeiboFriends friends : friendsList)
            {
                appendFriends(sb, friends);
            }
        }
        return end(sb);
    }

    /**
     * A null friends object writes nothing; one with a null friend list still writes <friends>
     * with its account type and no <friend> elements.
     */
    private static void appendFriends(StringBuilder sb, WeiboFriends friends)
    {
        if (friends == null)
        {
            return;
        }
        sb.append("<friends>");
        node(sb, "acctype", friends.getAccType());
        List<WeiboFriends.WeiboFriend> list = friends.getFriendsList();
        if (list != null)
        {
            for (WeiboFriends.WeiboFriend friend : list)
            {
                sb.append("<friend>");
                node(sb, "id", friend.mId);
                node(sb, "name", friend.mName);
                node(sb, "nickname", friend.mNickName);
                node(sb, "account", friend.mAccount);
                sb.append("</friend>");
            }
        }
        sb.append("</friends>");
    }

    public String packRequest(UploadExceptionlogRequest request)
    {
        // Passes no context and no config, so the body has no <user> element.
        return packRequest(null, request, null);
    }

    /** The caller and every exception log line, with the user of config when given. */
    public String packRequest(Context context, UploadExceptionlogRequest request, ConfigInfo config)
    {
        StringBuilder sb = begin();
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("caller", request.getCaller());
        ProtocolClient.appendParams(sb, params, PARAM_TAG);
        // <loglist> is written even when there are no logs; each log becomes one <log> element, in
        // list order.
        sb.append("<loglist>");
        List<ExceptionlogManager.Exceptionlog> logs = request.getExceptionlogList();
        if (logs != null)
        {
            for (ExceptionlogManager.Exceptionlog log : logs)
            {
                node(sb, "log", log.getLogInfo());
            }
        }
        sb.append("</loglist>");
        appendUser(sb, config);
        return end(sb);
    }

    /** Operations on images (up, down, collect, uncollect, share) by the caller. */
    public String packRequest(OperatingImageRequest request)
    {
        StringBuilder sb = begin();
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("caller", request.getCaller());
        ProtocolClient.appendParams(sb, params, PARAM_TAG);
        // As with the log list, <optlist> is always present and may be empty.
        sb.append("<optlist>");
        List<OperatingImageRequest.ImageOptItem> list = request.getOptList();
        if (list != null)
        {
            for (OperatingImageRequest.ImageOptItem item : list)
            {
                sb.append("<opt>");
                node(sb, "id", item.mId);
                node(sb, "type", item.mType);
                node(sb, "opt", item.mOpt);
                sb.append("</opt>");
            }
        }
        sb.append("</optlist>");
        return end(sb);
    }

    /** The request writes its own fields and clips; null when it cannot be written. */
    public String packRequest(EditImageAudioRequest request)
    {
        // Each of the three caught exceptions is printed and turned into a null result, so a
        // caller must handle null rather than a partial body.
        try
        {
            XmlPackHelper xml = new XmlPackHelper();
            xml.start(ROOT);
            xml.startTag(PARAM_TAG);
            request.appendToXml(xml);
            xml.endTag(PARAM_TAG);
            // end() returns the finished text only after the <param> element opened above has been
            // closed.
            return xml.end();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
