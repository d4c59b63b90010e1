/*
 * Numbers each kind of protocol request with an int, as public static final constants with no
 * methods or instance state, so other code reads them as RequestTypeId.NAME. Each value is a
 * compile-time constant set from a literal, so javac copies the number into every class that uses
 * it, and a changed value reaches callers only after they are recompiled. Values are not always
 * declared in numeric order (49 before 48, 57 before 55, 89 before 88), and some numbers belong to
 * two names, so find a value by searching for the number rather than by its position.
 */
package com.iflytek.http.protocol;

/**
 * 请求类型ID
 */
public class RequestTypeId
{
    /**
     * the default request id
     */
    public static final int DEFAULT_REQUEST_ID = 0;

    /**
     * Cache request
     */
    public static final int CACHE_REQUEST_ID = 1;

    /**
     * Get The Content List Of Challenge's Category
     */
    public static final int CHALLENGE_CATEGORY_REQUEST_ID = 2;

    /**
     * Colorring
     */
    public static final int COLORRING_REQUEST_ID = 3;

    /**
     * Get The Content List Of Category
     */
    public static final int CONTENT_REQUEST_ID = 4;

    /**
     * Get Home Page Data
     */
    public static final int HOMEPAGE_REQUEST_ID = 5;

    /**
     * Open Colorring
     */
    public static final int LTOPENCOLORRING_REQUEST_ID = 6;

    /**
     * Interface of Music
     */
    public static final int LTSONGINTERFACE_REQUEST_ID = 7;

    /**
     * Resource of Music
     */
    public static final int LTSONGRESOURCE_REQUEST_ID = 8;

    /**
     * The Recommend Content of category
     */
    public static final int RECOMMENDCONTENT_REQUEST_ID = 9;

    /**
     * registry
     */
    public static final int REGISTER_REQUEST_ID = 10;

    /**
     * Song Resource
     */
    public static final int SONGRESOURCE_REQUEST_ID = 11;

    /**
     * Text Search
     */
    public static final int TEXTSEARCH_REQUEST_ID = 12;

    /**
     * DisContinue Open ColorRing
     */
    public static final int USERCANCEL_REQUEST_ID = 13;

    /**
     * Get Users' Information
     */
    public static final int USERINFO_REQUEST_ID = 14;

    /**
     * 移动彩铃接口
     */
    public static final int YDCOLORRING_REQUEST_ID = 15;

    /**
     * 更新铃音设置到移动接口
     */
    public static final int YDRINGING_REQUEST_ID = 16;

    /**
     * 获取移动单曲彩铃信息接口
     */
    public static final int YDSONGINFO_REQUEST_ID = 17;

    /**
     * 下载比赛歌曲
     */
    public static final int DOWN_CHALLENGE_SONGS_REQUEST_ID = 18;

    /**
     * 查询用于演唱的比赛歌曲
     */
    public static final int QUERY_CHALLENGE_SONGS_FOR_SING_REQUEST_ID = 19;

    /**
     * 下载比赛歌词
     */
    public static final int DOWN_CHALLENGE_LRC_REQUEST_ID = 20;

    /**
     * 获取完整比赛音乐榜单接口
     */
    public static final int QUERY_CHALLENGE_CHART_REQUEST_ID = 21;

    /**
     * 查询用于收听的比赛歌曲
     */
    public static final int QUERY_CHALLENGE_SONGS_FOR_LISTEN_REQUEST_ID = 23;

    /**
     * 查询比赛记录
     */
    public static final int QUERY_CHALLENGE_RECORD_REQUEST_ID = 26;

    /**
     * 专题推荐分类
     */
    public static final int SUBJECT_RECOMMEND_CATEGORY_REQUEST_ID = 27;

    /**
     * 查询彩铃
     */
    public static final int QUERY_COLORRING_REQUEST_ID = 28;

   /**
    * Takes 29, the next number after QUERY_COLORRING_REQUEST_ID (28), and carries no descriptive
    * comment of its own.
    */
   public static final int QUERY_RINGORFULL_REQUEST_ID = 29;

   /**
    * Starts a block of four ids declared one per line with the values 30 to 33. A new id must pick
    * a number not already in use elsewhere in the class, because Java does not stop two constants
    * from sharing a value.
    */
   public static final int QUERY_UPDATE_REQUEST_ID = 30;
   public static final int QUERY_CONFIG_REQUEST_ID = 31;
   public static final int QUERY_COLORRINGCONFIRM_REQUEST_ID = 32;
   /**
    * Value 33 ends this block, and QUERYHELP continues with 34, so every number from 26 up to 47
    * is taken without a gap.
    */
   public static final int QUERY_RANDOMCODE_REQUEST_ID = 33;

   /**
    * 查询帮助
    */
   public static final int QUERYHELP = 34;

   /**
    * 查询关于
    */
   public static final int QUERYABOUT = 35;

   /**
    * 修改密码
    */
   public static final int PASSWORDMODIFY = 36;

   /**
    *  修改用户信息
    */
   public static final int USERMODIFY = 37;

   /**
    * Value 38, between USERMODIFY (37) and SUBMITSCORE (39). The ids from QUERYHELP to here drop
    * the _REQUEST_ID suffix, but they are the same kind of int id as the rest of the class.
    */
   public static final int SELECTUSERMESSAGE = 38;

   /**
    * 提交积分
    */
   public static final int SUBMITSCORE = 39;

   /**
    * 获取推荐
    */
   public static final int GETRECOMMEND = 40;

   /**
    * 缓存结果
    */
   public static final int CACHERESULT = 41;

   /**
    * 返回客户端意见
    */
   public static final int QUERY_RETURNCLIENTOPINION_ID = 42;

   /**
    * 相关资源
    */
   public static final int QUERY_RELATERES = 43;

   /**
    * 音乐资讯
    */
   public static final int MUSIC_NEWS_REQUEST_ID = 44;

   /**
    * 资源
    */
   public static final int RESOURCE_REQUEST_ID = 45;

   /**
    * 广告接口
    */
   public static final int ADVERTISING_REQUEST_ID = 46;

   /**
    * 歌词下载接口
    */
   public static final int LYRIC_REQUEST_ID = 47;

   /**
    * 请求下载信息
    */
   public static final int DOWNLOAD_INFO_REQUEST_ID=49;

   /**
    * 开启彩铃
    */
   public static final int OPEN_COLORRING_REQUEST_ID=48;

   /**
    * 评论列表
    */
   public static final int COMMENTLIST_REQUEST_ID=50;

   /**
    * 添加评论
    */
   public static final int SUBMIT_COMMENT_REQUEST_ID=51;

   /**
    * 主题关注列表
    */
   public static final int FOCUSLIST_REQUEST_ID=52;

 /*
  * 修改关注设置
 */
   public static final int EDIT_FOCUS_REQUEST_ID=53;
   /**
    * 推送订阅主题
    */
   public static final int SUBSCRIBE_REQUEST_ID = 54;

   /**
    * 请求彩音号和密码
    */
   public static final int GET_USERPWD_REQUEST_ID = 57;

   /**
    * 登录乐社
    */
   public static final int LOGIN_MUSIC_CLUB_REQUEST_ID = 56;

   /**
    * 查询乐社用户接口
    */
   public static final int QUERY_CLUBUSER_REQUEST_ID = 55;

   /**
    * 用户订阅
    */
   public static final int USER_SUBSCRIBE_REQUEST_ID = 58;

   /*
    *  查询专辑列表
    */
   public static final int QUERY_ABLUM_REQUEST_ID = 59;

   /*
    * 请求获取音乐电台信息接口
    */
   public static final int QUERY_RADIO_REQUEST_ID = 61;

   /*
    * 查询音乐专题
    */
   public static final int QUERY_MUSIC_TOPIC_REQUEST_ID = 60;

   /*
    * 推荐接口
    */
   public static final int QUERY_RECOMMEND_REQUEST_ID = 62;

    /**
     * 检查更新
     */
    public static final int CHECK_VERSION_REQUEST_ID = 63;

    /**
     * 用户反馈
     */
    public static final int USER_ADVICE_REQUEST_ID = 64;

    /**
     * 获取广告信息
     */
    public static final int ADINFO_REQUEST_ID = 65;

    /**
     * 获取时间
     */
    public static final int GET_TIEM_REQUEST_ID = 66;

    /**
     * 绑定账号
     */
    public static final int BIND_ACCOUNT_ID = 67;

    /**
     * 查询用户空间
     */
    public static final int QUERY_USER_ZONE = 68;

    /**
     * 查询皮肤列表
     */
    public static final int QUERY_SKIN_LIST = 69;

    /**
     * 查询默认铃音
     */
    public static final int QUERY_DEFAULT_RING = 70;

    /**
     * 查询主播列表
     */
    public static final int QUERY_ANCHOR_LIST_RING = 71;

    /**
     * 查询背景音乐列表
     */
    public static final int QUERY_BGMUSIC_LIST_RING = 72;

    /**
     * 查询文本配音分类列表
     */
    public static final int QUERY_TEXT_CATEGORY_LIST_RING = 73;

    /**
     * 查询文本配音内容列表
     */
    public static final int QUERY_TEXT_CONTENT_LIST_RING = 74;

    /**
     * 查询默认文本配音列表
     */
    public static final int QUERY_DEFAULT_TEXT_LIST_RING = 75;

    /**
     * 通过TTS制作铃音
     */
    public static final int DIY_RING_BY_TTS = 76;

    /**
     * 保存用户铃音DIY
     */
    public static final int SAVE_USER_RING_DIY = 77;

    /**
     * 获取系统时间
     */
    public static final int GET_SYSTEM_TIME = 78;

    /**
     * 设置用户铃音库
     */
    public static final int SET_USER_WEB_RING = 79;

    /**
     * 获取铃音库密码
     */
    public static final int GET_RING_PASSWORD = 80;

    /**
     *请求声秀分类列表
     */
    public static final int QUERY_VOICESHOW_CATEGORY_REQUEST_ID = 81;

    /**
     *请求脚本列表
     */
    public static final int QUERY_SCRIPT_LIST_REQUEST_ID = 82;

    /**
     *操作脚本
     */
    public static final int OPERATING_SCRIPT_REQUEST_ID = 83;

    /**
     *请求发布脚本
     */
    public static final int RELEASE_SCRIPT_REQUEST_ID = 84;

    /**
     *请求发布文本
     */
    public static final int RELEASE_TEXT_REQUEST_ID = 85;

    /**
     *请求发布已录制文本作品
     */
    public static final int RELEASE_SINGTEXT_REQUEST_ID = 86;

    /**
     *声秀设置优美铃音
     */
    public static final int SET_COLORRING_BY_TEXT_REQUEST_ID = 89;

    /**
     *声秀设置优美铃音
     */
    public static final int SET_COLORRING_BY_ID_REQUEST_ID = 88;

    /**
     *声秀设置优美铃音
     */
    public static final int SET_COLORRING_BY_SINGTTS_REQUEST_ID = 90;

    /**
     * 通过文本设置铃音
     */
    public static final int SET_RINGRING_BY_TEXT_REQUEST_ID = 92;

    /**
     * 请求声秀变声皮肤
     */
    public static final int QUERY_VOICE_SKIN_LIST_REQUEST_ID = 93;

    /**
     * 声秀修改用户信息
     */
    public static final int MODIFY_USER_INFO_REQUEST_ID = 94;

    /**
     * 声秀获取用户信息接口
     */
    public static final int QUERY_USER_INFO_REQUEST_ID = 95;

    /**
     * 操作脚本
     */
    public static final int OPERATE_SCRIPT_REQUEST_ID = 96;

    /**
     * 请求DIY获取铃音接口
     */
    public static final int DIY_RING_BY_SINGTTS = 97;

    /**
     * 声秀设置铃音
     */
    public static final int SET_RINGRING_BY_SINGTTS = 98;

    /**
     * 声秀请求歌词列表
     */
    public static final int QUERY_SINGTTS_TEMPLATE_LIST_REQUEST_ID = 99;

    /**
     * 查询推送信息
     */
    public static final int QUERY_PUSH_INFO = 100;

    /**
     * 删除作品
     */
    public static final int DELETE_WORK_REQUEST_ID = 101;

    /**
     * 上传异常日志
     */
    public static final int UPLOAD_EXCEPTION_LOG_REQUEST_ID = 102;

    /**
     * 请求脚本详情
     */
    public static final int QUERY_SCRIPT_INFO_REQUEST_ID = 103;

    /**
     * 请求图片轮播列表
     */
    public static final int QUERY_STORE_IMAGELIST_REQUEST_ID = 103;

    /**
     * 查询业务介绍
     */
    public static final int QUERY_BUSSNESS_INTRO = 104;

    /**
     * 查询铃音资源List
     */
    public static final int QUERY_RING_RES_LIST = 105;

    /**
     * 设置淘宝铃音
     */
    public static final int SET_COLORRING_BY_TAOBRES_ID = 106;

    /**
     * 设置淘宝轮音
     */
    public static final int SET_RINGRING_BY_TAOBRES_ID = 107;

    /**
     * 请求开心秀信息
     */
    public static final int QUERY_KAIXIN_TEMPLATE = 108;

    /**
     * 设置开心秀铃音
     */
    public static final int SET_COLORRING_BY_KAIXINRES_ID = 109;

    /**
     * 设置开心秀轮音
     */
    public static final int SET_RINGRING_BY_KAIXINRES_ID = 110;

    /**
     * 查询开心秀铃音Url
     */
    public static final int QUERY_KAIXINRES_DIYRING_URL = 111;

    /**
     * 请求单个脚本列表
     */
    public static final int QUERY_SCRIPT_LIST_REQUESTV2_ID = 112;

    /**
     * 刷新脚本列表
     */
    public static final int REFRESH_SCRIPT_LIST_REQUESTV2_ID = 113;

    /**
     * 请求单个作品列表
     */
    public static final int QUERY_WORK_LIST_REQUESTV2_ID = 114;

    /**
     * 刷新单个作品列表
     */
    public static final int REFRESH_WORK_LIST_REQUESTV2_ID = 115;

    /**
     * 生成并分享作品
     */
    public static final int MAKE_AND_SHARE_REQUEST_ID = 116;

    /**
     * 生成并设置铃音
     */
    public static final int MAKE_AND_SET_COLORRING_REQUEST_ID = 117;

    /**
     * 生成并设置本地铃音
     */
    public static final int MAKE_AND_SET_LOCAL_RING_REQUEST_ID = 118;

    /**
     * 发布脚本
     */
    public static final int RELEASE_SCRIPT_REQUESTV2_ID = 119;

    /**
     * 请求声音分类（图文）
     */
    public static final int QUERY_SOUND_CATEGORY_REQUEST_ID = 120;

    /**
     * 请求声音列表（图文）
     */
    public static final int QUERY_SOUND_LIST_REQUEST_ID = 121;

    /**
     * 请求商城列表（图文）
     */
    public static final int QUERY_STORE_LIST_REQUESTV2_ID = 122;

    /**
     * 请求图片列表（图文）
     */
    public static final int QUERY_IMAGE_LIST_REQUEST_ID = 123;

    /**
     * 刷新图片列表（图文）
     */
    public static final int REFRESH_IMAGE_LIST_REQUEST_ID = 124;

    /**
     * 请求某张图片的作品列表
     */
    public static final int QUERY_IMAGE_WORK_REQUEST_ID = 125;

    /**
     * 刷新图片作品列表
     */
    public static final int REFRESH_IMAGE_WORK_REQUEST_ID = 126;

    /**
     * 请求图片编辑信息（图文）
     */
    public static final int QUERY_IMAGE_INFO_REQUEST_ID = 127;

    /**
     * 分享图片（图文）
     */
    public static final int SHARE_IMAGE_INFO_REQUEST_ID = 128;

    /**
     * Holds 127, the same value as QUERY_IMAGE_INFO_REQUEST_ID. Code that compares only the int
     * cannot tell the two apart. Both names also cannot appear as case labels in one switch, since
     * Java rejects duplicate case constants at compile time. Values 103, 128, 129, 130, 132 and
     * 134 are likewise each held by two names in this class.
     */
    public static final int QUERY_IMAGE_INFO_BYUSER_REQUEST_ID = 127;

    /**
     * 查询彩铃或者投稿
     */
    public static final int QUERY_COLORRING_OR_POST_WORK_REQUEST_ID = 128;

    /**
     * 根据ID设置彩铃
     */
    public static final int SET_COLORRING_BYID_V2 = 129;

    /**
     * 操作图片
     */
    public static final int OPERATING_IMAGE_REQUEST_ID = 129;

    /**
     * 设置轮音Byid
     */
    public static final int SET_RINGRING_BYID_V2 = 130;

    /**
     * 查询图片基本信息
     */
    public static final int QUERY_IMAGE_BASEINFO_REQUEST_ID = 130;
    
    /**
     * 保存图片音频编辑数据
     */
    public static final int EDIT_IMAGE_AUDIO_REQUEST_ID = 131;

    /**
     * 查询图片编辑者信息
     */
    public static final int QUERY_IMAGE_EDITORS_REQUEST_ID = 132;
    
    /**
     * Holds 132, the same value as QUERY_IMAGE_EDITORS_REQUEST_ID just above, so any lookup or
     * comparison by number gives the same answer for either name.
     */
    public static final int DELETE_IMAGE_REQUEST_ID = 132;

    /**
     * 根据类型设置彩铃
     */
    public static final int SET_COLORRING_BY_TYPE_REQUEST_ID = 133;

    /**
     * 删除彩铃
     */
    public static final int DELETE_COLORRING_REQUEST_ID = 134;

    /**
     * 删除制作
     */
    public static final int DELETE_RING_WORK_REQUEST_ID = 134;
    
    /**
     * 铃音制作构造铃音协议号
     */
    public static final int QUERY_RINGDIY_PROTOCOL_REQUEST_ID = 135;

    /**
     * 好友圈
     */
    public static final int QUERY_DYNAMICLIST_REQUEST_ID = 136;

    /**
     * 刷新好友圈
     */
    public static final int REFRESH_DYNAMICLIST_REQUEST_ID = 137;

    /**
     * 请求主页
     */
    public static final int REQUEST_MAIN_PAGE_REQUEST_ID = 138;

    /**
     * 查询用户动态
     */
    public static final int QUERY_USER_ACTIVITY_REQUEST_ID = 139;

/*
 *根据ID设置彩铃铃音
*/
    public static final int SET_COLORRING_BYID_V3 = 140;

    /**
     * Begins an undocumented run that takes every number from 141 to 153, one per line, continuing
     * straight on from SET_COLORRING_BYID_V3 (140).
     */
    public static final int QUERY_MY_RING_WORK_REQUEST_ID = 141;

    public static final int QUERY_LIKE_DYMLIST_REQUEST_ID = 142;

    /**
     * Takes 143, which differs from COMMENTLIST_REQUEST_ID (50) despite the similar name, so a
     * comparison against one of the two never matches the other.
     */
    public static final int QUERY_COMMENT_LIST_REQUEST_ID = 143;

    public static final int SET_OR_CANCEL_LIKE_REQUEST_ID = 144;

    /**
     * Takes 145, which is distinct from SUBMIT_COMMENT_REQUEST_ID (51); the two names are not
     * interchangeable.
     */
    public static final int ADD_COMMENT_REQUEST_ID = 145;

    public static final int SET_LOCAL_RING_REQUEST_ID = 146;

    public static final int SHARE_DYM_REQUEST_ID = 147;

    public static final int QUERY_DYMDETAIL_REQUEST_ID = 148;

    public static final int QUERY_COLOR_RING_WORK_REQUEST_ID = 149;

    public static final int SEARCH_PROG_RESOURCE_REQID = 150;

    /**
     * Takes 151, a different number from BIND_ACCOUNT_ID (67), so code checking for one binding id
     * does not match a request sent with the other.
     */
    public static final int BIND_ACCOUNT_REQUEST_ID = 151;

    public static final int QUERY_USE_CLIENT_REQUEST_ID = 152;

    /**
     * Value 153 is the last number of the consecutive run that starts at 141.
     */
    public static final int QUERY_SYSTEM_MESSAGE_REQUEST_ID = 153;

    /**
     * Takes 155, because no constant in the class holds 154, so the sequence jumps over that
     * number here.
     */
    public static final int QUERY_SEARCH_FRIENDS_STATUS_REQUEST_ID = 155;

    /**
     * Value 156 is the largest in the class. The numbers 22, 24, 25, 87, 91 and 154 are held by no
     * constant.
     */
    public static final int UPDATE_SYSTEM_MESSAGE_REQUEST_ID = 156;
}
