/*
 * Sends the share of a rated work with the s_ph_chk_sh action. The constructor stores seven
 * values, getUrl writes them as query parameters, and RingCheckShareParser reads the reply. The
 * fields are public, so changing one after construction changes the next URL built.
 */
package com.iflytek.http.protocol.ringcheckshare;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.bli.ProtocolClient;
import com.iflytek.http.protocol.JsonProtocolRequest;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ResultParser;

/**
 * ClassName: RingCheckShareRequest.java<br>
 * Description: 作品测评分享请求类 <br>
 */
public final class RingCheckShareRequest extends JsonProtocolRequest {
    
    /** 作品id */
    public String workNo;
    /** 主题ID */
    public String themeId;
    /** 作品分数 */
    public String score;
    /** 作品地址 */
    public String audioUrl;
    /** 分享语 */
    public String shareWord;
    /** 作品名称 */
    public String workName;
    /** 分享图片 */
    public String shareImage;
    
    /**
     * Arguments are stored exactly as given. None is checked here, so any null reaches
     * addStringParam unchanged.
     */
    public RingCheckShareRequest(String workNo, String themeId, String score, String audioUrl,
            String shareWord, String workName, String shareImage) {
        action = "s_ph_chk_sh";
        code = 0x104;
        this.workNo = workNo;
        this.themeId = themeId;
        this.score = score;
        this.audioUrl = audioUrl;
        this.shareWord = shareWord;
        this.workName = workName;
        this.shareImage = shareImage;
    }
    
    /**
     * createJsonParser and getResultParser each return a fresh RingCheckShareParser, so both paths
     * parse the reply the same way.
     */
    @Override
    protected final JsonResultParser createJsonParser() {
        JsonResultParser parser = new RingCheckShareParser();
        return parser;
    }
    
    @Override
    public final ResultParser getResultParser() {
        JsonResultParser parser = new RingCheckShareParser();
        return parser;
    }
    
    @Override
    public final String getUrl() {
        // Maps each field to a short server key: wkno is the work id, thmid the theme, shword the
        // share text, wknm the work name and shimg the image.
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("wkno", workNo);
        params.addStringParam("thmid", themeId);
        params.addStringParam("score", score);
        params.addStringParam("audiourl", audioUrl);
        params.addStringParam("shword", shareWord);
        params.addStringParam("wknm", workName);
        params.addStringParam("shimg", shareImage);
        
        ProtocolClient httpClient = new ProtocolClient();
        // Uses buildUrl rather than buildPagedUrl, so no page offset or size is sent.
        String url = ProtocolClient.buildUrl(params, "qpm", null);
        return url;
    }
}
