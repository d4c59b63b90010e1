/*
 * Models one user-behaviour statistics record, along with the code tables used to fill it. Sets of
 * string constants supply opcode, location-type, object-type, event and result-status codes.
 * Callers pass these into one of four constructors together with location, object and position
 * details. Each constructor first calls initRegularParam to stamp the device id, the current
 * client time and a network code. It then copies its arguments, stores pos as decimal text and
 * adds a clone of the optional Ext payload to the ext list. The tp field separates plain behaviour
 * records ("0") from business-request records ("1"), which also carry a request name, result,
 * result description, result object and duration.
 */
package com.iflytek.stat;

import com.iflytek.bli.DeviceInfo;
import com.iflytek.bli.NetworkUtils;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.AnalyseEventManager;
import com.iflytek.utility.DateUtil;
import com.iflytek.utility.NetUtils;

import java.util.ArrayList;

/**
 * 用户行为统计
 */
public class NewStat extends AnalyseEventManager.BaseEvtData {

  /**
   * Java serialization compares this value when a stored instance is read back, so changing it
   * makes instances written earlier fail to deserialize.
   */
  private static final long serialVersionUID = -116201952323014016L;

  public static final String KEY_STATINFO = "key_statinfo";// 统计信息

  public static final String TAG_LOC = "tag_loc";

  // 监听闹钟服务，自动更新
  public static final String LOC_AUTO_UPDATE_SERVICE = "1010";

  // 动作(opcode)类型
  /* 铃音秀 */
  // 进入（聆听铃音秀）
  public static final String OPT_ENTER_DETAIL = "1";
  // 点击播放
  public static final String OPT_PLAY = "2";
  // 停止
  public static final String OPT_STOP = "3";
  // 发送铃音秀点击
  public static final String OPT_SENDSONG_CLICK = "4";
  // 发送铃音秀成功
  public static final String OPT_SENDSONG_SUCCESS = "5";
  // 点赞
  public static final String OPT_LIKE = "6";
  // 取消赞
  public static final String OPT_CANCEL_LIKE = "7";
  // 评论成功
  public static final String OPT_COMMENT_SUCCESS = "8";
  // 一键设置铃音秀成功
  public static final String OPT_ONE_KEY_SET_SUIT_SUCCESS = "9";
  // 删除
  public static final String OPT_DELETE = "10";
  // 体检
  public static final String OPT_CHECKUP = "11";
  // 保存点击
  public static final String OPT_SAVE_CLICK = "12";
  // 仅保留
  public static final String OPT_SAVE_ONLY = "14";
  // 取消
  public static final String OPT_CANCEL = "15";
  // 确认
  public static final String OPT_CONFIRM = "16";
  // 点赞
  public static final String OPT_PRAISE = "17";
  // 取消赞
  public static final String OPT_PRAISE_CANCEL = "18";
  // 刷新
  public static final String OPT_REFRESH = "19";
  // 获取多图（本地）
  public static final String OPT_GETMORE = "20";
  // 感兴趣
  public static final String OPT_INTEREST = "21";
  // 取消感兴趣
  public static final String OPT_INTEREST_CANCEL = "22";
  // 更换铃音秀切换（红色语音）
  public static final String OPT_CHANGECALLER = "23";
  // 全屏
  public static final String OPT_FULLSCREEN = "28";
  // 退出全屏
  public static final String OPT_EXITFULLSCREEN = "29";
  // 使用一键设置功能（一键设置铃音秀）
  public static final String OPT_ONE_KEY_SET_SUIT_CLICK = "30";
  // 点击推荐语音
  public static final String OPT_OPEN = "31";
  // 关闭推荐铃音秀
  public static final String OPT_CLOSE = "32";
  // 展开推荐语音窗口
  public static final String OPT_SHOW = "33";
  // 进入鲜花收礼页
  public static final String OPT_SENDFLOWERS = "34";
  // 点击进入,铃音秀释放首页
  public static final String OPT_CLICKENTER_RELEASE_RINGSHOW = "35";
  // 铃音秀成功释放

  public static final String OPT_RELEASE_RINGSHOW = "36";
  // 进入详情成功
  public static final String OPT_ENTER_DETAIL_SUCCESS = "37";
  // 手动触发举报功能
  public static final String OPT_REPORT = "38";
  // 点击暂停
  public static final String OPT_PAUSE = "39";
  // 重新播放
  public static final String OPT_REPLAY = "40";
  // 自动播放
  public static final String OPT_AUTOPLAY = "41";
  // 双击播放
  public static final String OPT_DOUBLECLCIK_MV = "42";
  // 添加到我的作品
  public static final String OPT_ADD = "44";
  /**
   * Opcode values are strings and are not declared in numeric order; for example "63" follows
   * "68", and "222" comes before "110". Search the whole class for a value before adding a new
   * code, because a repeated value in the opcode field would make two actions impossible to tell
   * apart.
   */
  public static final String OPT_WEATHER_ALARM = "45";// 天气闹钟
  public static final String OPT_MUSIC_ALARM = "46";// 音乐闹钟
  public static final String OPT_CHANGERING = "47";// 切换音乐
  public static final String OPT_DELAY_ALARM = "48";// 延时闹钟
  public static final String OPT_CALLSHOW_PREVIEW = "49"; // 铃音秀预览
  public static final String OPT_CALLSHOW_INCALL = "50";// 来电界面

  public static final String OPT_CALLSHOW_OFFHOOK = "51"; // 电话拨出接通
  /**
   * Codes 52 and 53 have no label here; they continue the 49 to 51 preview and in-call group only
   * by position in the table.
   */
  public static final String OPT_CALLSHOW_IDLE = "52";
  public static final String OPT_CALLSHOW_IDLE_AND_OFFHOOK = "53";
  public static final String OPT_SEARCH = "54";
  public static final String OPT_SEEALL = "55";// 查看全部按钮
  public static final String OPT_MV_PUBLIC = "56"; // 铃音秀设为公开
  public static final String OPT_MV_PRIVATE = "57"; // 铃音秀设为私密
  public static final String OPT_MV_CAN_PHONESHOW = "58"; // 允许作为彩铃秀使用
  public static final String OPT_MV_CANNOT_PHONESHOW = "59";// 禁止作为彩铃秀使用
  public static final String OPT_RELEASE_SEEKRING = "60";// 进入发布页
  public static final String OPT_ENTER_CLICK = "61";// 发现页-铃音秀入口点击

  /**
   * The numbers 62, 64 and 69 to 75 are skipped in this block. Pick a new code by checking the
   * whole table rather than taking the next number after the last line.
   */
  public static final String OPT_AUTO_DOWNLOAD_CONTACTS = "65";
  public static final String OPT_RECOM_RING_DURATION = "66";
  public static final String OPT_USE_LOCAL_AUDIO_INFO = "67";
  public static final String OPT_PLAY_COMPLETE = "68"; // 铃音秀播放完成率
  /**
   * Declared after "68" although its value is lower, so a numeric scan of this block would miss
   * it.
   */
  public static final String OPT_CONTINUALLY_PLAY = "63"; // 连续播放（1,2,3）
  public static final String OPT_ADS_LOAD = "76"; // 广告加载
  public static final String OPT_ADS_RESULT = "77"; // 广告加载结果

  /**
   * These three sit well outside the 1 to 77 range above them, and 222 and 246 lie inside the 2xx
   * ordering codes declared further down. Any check that assumes a code's range tells its group
   * would misfile them.
   */
  public static final String OPT_CLICK = "501";
  public static final String OPT_EXCHANGE_VIP_RET = "222";// 兑换mv会员结果
  public static final String OPT_CHANGE_PIC_CODE = "246";//change verify code

  /**
   * Download codes 110, 111, 114 and 121 leave gaps; 112, 113 and 115 to 119 are declared further
   * down with setting opcodes.
   */
  public static final String OPT_DOWNLOAD_CLICK = "110"; // 下载
  public static final String OPT_DOWNLOAD_SUCCESS = "111"; // 下载成功
  public static final String OPT_DOWNLOAD_CANCEL = "114"; // 取消下载
  public static final String OPT_DOWNLOAD_CONFIRM = "121"; // 确认下载

  /**
   * loctype(位置类型枚举值)
   */
  public static String LOCTYPE_SEEKRING = "1";// 发现
  /**
   * Location-type codes go into the loctype field, separate from opcode, so sharing values such as
   * "1" with the opcode table causes no clash. Unlike the opcode constants, these are static but
   * not final: any assignment elsewhere changes the code sent by every record built afterwards.
   */
  public static String LOCTYPE_VIDEO_ALBUM = "2";// 视频专辑
  public static String LOCTYPE_NOR_ALBUM = "3";// 普通专辑
  public static String LOCTYPE_SUIT = "4";// 铃音秀
  public static String LOCTYPE_SINGLE_ALBUM = "5";// 单曲专辑
  public static String LOCTYPE_PROG = "6";// 节目
  public static String LOCTYPE_ACT = "7";// 活动
  public static String LOCTYPE_MSG = "9";// 消息
  public static String LOCTYPE_RING_DETAIL = "10";// 列表/分组中的音乐
  public static String LOCTYPE_CUR_RING_REC = "11";// 列表中详情推荐
  public static String LOCTYPE_RANK = "12";// 获取榜单
  public static String LOCTYPE_CATEGORY = "13";// 分类
  public static String LOCTYPE_CHOICE_RING = "14";// 精挑细选
  public static String LOCTYPE_MY_DOWNLOAD = "15";// 我下载的
  public static String LOCTYPE_MY_WORKS = "16";// 我的作品
  public static String LOCTYPE_MY_STOREING = "17";// 创作中
  public static String LOCTYPE_RINGCHECK = "18"; // 铃音秀体检
  public static String LOCTYPE_RINGDETAILREC = "20";// 彩铃详情右上角推荐彩铃
  public static String LOCTYPE_COLORRINGHISTORY = "21";// 彩铃订购记录
  public static String LOCTYPE_RINGHISTORY = "22";// 彩铃设置记录
  public static String LOCTYPE_ALARMHISTORY = "23";// 闹铃设置记录
  public static String LOCTYPE_SMSHISTORY = "24";// 短信铃声设置记录
  public static String LOCTYPE_RECRING = "25";// 推荐彩铃
  public static String LOCTYPE_LOCALRING = "26";// 本地铃音
  public static String LOCTYPE_GOODAPP = "27";// 推荐外站app
  public static String LOCTYPE_CALLSHOW = "28";// 彩铃秀设置
  public static String LOCTYPE_SETTING = "29";// 设置页面
  public static String LOCTYPE_LOCALMUSICEDIT = "30";// 本地音乐
  public static String LOCTYPE_RECORDING = "31";// 录音
  public static String LOCTYPE_TTS = "32";// TTS配音
  public static String LOCTYPE_SEARCH = "33";// 搜索框
  public static String LOCTYPE_NOTIFIHISTORY = "34";// 通知栏设置记录
  public static String LOCTYPE_SEEKRING_SQUARE = "35";// 铃音秀广场
  public static String LOCTYPE_SEEKRING_ABOUTME = "36";// 关于我
  public static String LOCTYPE_SEEKRING_DETAIL = "37";// 铃音秀详情
  public static String LOCTYPE_YAOYIYAO = "38";// 摇一摇
  public static String LOCTYPE_RINGSHOWSQUARE = "39";// 发现铃音秀广场
  public static String LOCTYPE_RINGSHOWACT = "40";// 发现铃音秀活动
  public static String LOCTYPE_RINGSHOWDAYRANK = "41";// 日排行
  public static String LOCTYPE_RINGSHOWDETAIL = "42";// 铃音秀详情页
  public static String LOCTYPE_EXCHANGEVIP = "43";// 彩分换MV会员
  public static String LOCTYPE_RELEASERINGSHOW = "44";// 发布铃音秀
  /**
   * Value "50" is declared among the 44 to 47 codes, and "51" follows "49". Sort by value, not by
   * position, when checking for a free number.
   */
  public static String LOCTYPE_RELEASERINGSHOW_SELECT_RING = "50";// 发布铃音秀-选择铃音
  public static String LOCTYPE_RINGSHOWFLOWERHIS = "47";// 鲜花收取记录
  public static String LOCTYPE_MINETAB = "48";// 我的页面
  public static String LOCTYPE_SIGNEDIN = "49";// 签到页面
  public static String LOCTYPE_USERPAGE = "51";// 我的主页
  public static String LOCTYPE_EDITINFO = "52";// 修改用户信息
  public static String LOCTYPE_EDITPHONENAME = "53";// 修改用户头像和名称
  public static String LOCTYPE_MYMSG = "54";// 我的消息
  public static String LOCTYPE_KURINGMSG = "55";// 听库我的消息
  public static String LOCTYPE_USERNOTIFI = "56";// 我的消息
  public static String LOCTYPE_KURINGNOTIFI = "57";// 听库我的消息
  public static String LOCTYPE_RECOMJX = "58";// 推荐精选
  /**
   * Alarm screens use 60 to 62. LOCTYPE_SHARE_APP takes 65 and LOCTYPE_EXC_MAINPAGE takes 92, so
   * 63, 64 and 93 upward are not in use here.
   */
  public static String LOCTYPE_ALARM_LIST = "60";// 闹铃列表
  public static String LOCTYPE_ALARM_EDIT = "61";// 闹铃编辑
  public static String LOCTYPE_ALARM_ALERT = "62";// 闹铃提醒

  public static String LOCTYPE_SHARE_APP = "65";// 专属定制铃音客户端
  public static String LOCTYPE_EXC_MAINPAGE = "92";// 专属主页
  public static String LOCTYPE_SEARCH_FEEDBACK = "66";// 搜索反馈
  public static String LOCTYPE_LEAVEWORDBOARD = "67";// 留言板
  public static String LOCTYPE_LEAVEWORDDETAIL = "68";// 留言详情
  public static String LOCTYPE_FIND_USER = "69";// 帮你找找

  public static String LOCTYPE_STORED_MV = "70";// 专辑旗下已收藏的mv
  public static String LOCTYPE_TALENT_RANK = "71";// 达人榜
  public static String LOCTYPE_CHECK_VIP = "72";// 兑换VIP页
  public static String LOCTYPE_ORDER_RETRY = "73";// 订购重试
  public static String LOCTYPE_RANKTOP = "74";// 榜单主页
  public static String LOCTYPE_DAYSHOT_TAB = "75";// 铃音秀tab
  /**
   * Declared with a trailing space comment style but the same rule holds: values 76 to 91 continue
   * after 75 with 82 skipped.
   */
  public static String LOCTYPE_ALBUMLIST = "76"; // 相册

  public static String LOCTYPE_DISCOVERY = "77";

  public static String LOCTYPE_SEEKRING_POST = "78";// 发现
  public static String LOCTYPE_MY_RINGSHOW = "79";

  public static String LOCTYPE_RINGSHOW_SET_PHONESHOW = "80";

  public static String LOCTYPE_COLUMN = "81";// 铃音秀编辑专栏

  public static String LOCTYPE_COLRES = "83";// 彩铃页面

  public static String LOCTYPE_CONTACTRING = "84";
  public static String LOCTYPE_PGC_PHONESHOW = "85";
  public static String LOCTYPE_MY_BUY_HISTORY = "86";

  public static String LOCTYPE_PHONESHOW_CARD = "87";

  public static String LOCTYPE_CONTACT_DETAIL = "88";
  public static String LOCTYPE_ADS = "89";
  public static String LOCTYPE_MVVIP_CENTER = "90";
  public static String LOCTYPE_SELECT_PHOTO = "91";

  /**
   * objtype(对象对应类型枚举值)
   */
  public static String OBJTYPE_SEEKRING = "1";// 铃音秀
  /**
   * Object-type codes go into the objtype field. They are numbered independently of the
   * location-type table, so the same screen can carry different numbers, for example 35 as a
   * location-type and 35 as category here.
   */
  public static String OBJTYPE_VIDEO_ALBUM = "2";// 视频专辑
  public static String OBJTYPE_PIC_ALBUM = "3";// 图集专辑
  public static String OBJTYPE_SUIT = "4";// 铃音秀左上角
  public static String OBJTYPE_SINGLERING = "5";// 单曲
  public static String OBJTYPE_PROG = "6";// 节目
  public static String OBJTYPE_ACT = "7";// 活动
  public static String OBJTYPE_MSG = "9";// 消息
  public static String OBJTYPE_RING = "10";// 音乐详细页
  public static String OBJTYPE_CREATETHEME = "11";// 创作主题
  public static String OBJTYPE_RINGCHECK = "12";// 铃音秀体检
  public static String OBJTYPE_GOODAPP = "14";// 推荐外站app
  public static String OBJTYPE_CALLSHOW = "15";// 彩铃秀设置
  public static String OBJTYPE_RINGEDIT = "16";// 新建铃音秀
  public static String OBJTYPE_RECORDING = "17";// 语音搜索框
  public static String OBJTYPE_TTS = "18";// TTS点播
  public static String OBJTYPE_USER = "19";// 个人
  public static String OBJTYPE_RINGSHOW = "20";// 铃音秀
  public static String OBJTYPE_EXCHANGEVIP_CALLER = "21";// 兑换mv会员后的来电显示
  public static String OBJTYPE_DAYREGISTER = "22";// 签到
  public static String OBJTYPE_DAYREGISTER_GETCOIN = "23";// 领取彩分
  public static String OBJTYPE_RINGSHOWACT = "24";// 铃音秀活动
  public static String OBJTYPE_USERNOTIFI = "25";// 个人-消息头像
  public static String OBJTYPE_KURINGNOTIFI = "26";// 听库-我的消息
  /**
   * This is the only object-type constant declared final. A static final String initialised with a
   * literal is a compile-time constant, so only this one can appear as a case label in a switch;
   * the others cannot.
   */
  public static final String OBJTYPE_BUTTON = "27";// 按钮
  public static String OBJTYPE_ALARM = "28";// 闹铃
  public static String OBJTYPE_SHARE_APP = "30";// 专属定制铃音客户端
  public static String OBJTYPE_SEARCH_FEEDBACK = "31";// 搜索反馈
  public static String OBJTYPE_LEAVEWORDBOARD = "32";// 留言板
  public static String OBJTYPE_LEAVEWORDDETAIL = "33";// 留言详情
  public static String OBJTYPE_RINGSHOW_CMT = "34";// 铃音秀评论
  public static String OBJTYPE_CATEGORY = "35";// 分类
  public static String OBJTYPE_RANKTOP = "36";// 榜单
  public static String OBJTYPE_OLD_SHORTCUT = "37";// 旧快捷设置
  public static String OBJTYPE_HOME_COLRES = "38";// 频道页彩铃模块（来电、提醒、闹铃）
  public static String OBJTYPE_BANNER = "39";// 频道页banner
  public static String OBJTYPE_NEW_SHORTCUT = "40";// 新快捷设置
  /**
   * The numbers 29, 41 and 43 to 45 are skipped; "42" and "46" continue the table after "40".
   */
  public static String OBJTYPE_SERVICE = "42";// 服务实例
  public static String OBJTYPE_COLRES = "46";// 彩铃页面
  public static String OBJTYPE_CATEGORY_COLUMN = "47";
  public static String OBJTYPE_ORIGINAL_SEARCH = "48";
  public static String OBJTYPE_PROG_COLUMN = "49";
  public static String OBJTYPE_PGC_PHONESHOW = "50";
  public static String OBJTYPE_DISPLAY_HELPER = "51";
  public static String OBJTYPE_CONTACTRING = "52";
  public static String OBJTYPE_SHOW_DOWNLOADER = "53";
  public static String OBJTYPE_ADS = "54";
  public static String OBJTYPE_EXC_MAINPAGE = "55";// 专属主页


  /**
   * These opcodes belong to the opcode field like the OPT_ constants near the top, filling 112,
   * 113, 115 and 116 between the download codes 111 and 114 and up to 121.
   */
  public static final String OPT_SET_NOTIFI_CLICK = "112"; // 设置通知铃声
  public static final String OPT_SET_NOTIFI_SUCCESS = "113"; // 设置通知铃声成功

  public static final String OPT_SET_KUYIN_ALARM_RING_CLICK = "115"; // ---)设置
  // 酷音闹铃点击
  public static final String OPT_SET_KUYIN_ALARM_RING_SUCCESS = "116"; // ---)酷音闹铃-设置成功

  /**
   * The phone-show codes run 117 to 119, then 122, 123 and 126. Values 124 and 125 appear below
   * after 131, so the block must be read as a whole.
   */
  public static final String OPT_SET_PHONESHOW_CLICK = "117";// 铃音秀搜索-设置铃音秀按钮
  public static final String OPT_SET_PHONESHOW_ONLY_CLICK = "118"; // 选中1-设置铃音秀，确认
  public static final String OPT_SET_PHONESHOW_BOTH_CLICK = "119";// 选中12-同时设置铃音秀与铃音，确认
  public static final String OPT_SET_PGC_PHONESHOW = "122"; // ---)铃音秀搜索-已有铃音秀时点击直接进入设置页
  public static final String OPT_SET_PGC_PHONESHOW_AND_RING = "123"; // ---)铃音搜索-有对应铃音秀时显示更换铃音秀
  public static final String OPT_SET_PGC_PHONESHOW_NET = "126"; // ---)直接设置

  public static final String OPT_CLICK_CHANGE_LOCAL_SHOW = "127"; // ---)本地铃音秀-下一首铃音秀
  public static final String OPT_CLICK_CHANGE_NET_SHOW = "128"; // ---)在线铃音秀-下一首铃音秀
  public static final String OPT_CLICK_PREVIEW_LOCAL_SHOW = "129"; // ---)本地铃音秀-预览铃音秀
  public static final String OPT_CLICK_PREVIEW_NET_SHOW = "130"; // ---)在线铃音秀-预览铃音秀
  public static final String OPT_WEBJS = "131"; // 网页js调用
  /**
   * Declared after "131" although their values fall between "123" and "126".
   */
  public static final String OPT_PAY_FOR_PHONESHOW_LOCAL = "124"; // ---)付费铃音秀-用户确认支付(本地)
  public static final String OPT_PAY_FOR_PHONESHOW_NET = "125"; // ---)付费铃音秀-用户确认支付(在线)
  public static final String OPT_SHOW_PAY_DIALOG = "132"; // ---)付费铃音秀-显示支付弹窗
  public static final String OPT_CLICK_CONFIRM_PAYDIALOG = "133"; // ---)付费铃音秀点击确认支付

  public static final String OPT_SHAKE_ON_RECOMMEND_CORLORRING = "134"; // ---)通知栏摇一摇操作

  /**
   * 平台
   */

  // 分享
  public static final String OPT_SHARE_CLICK = "301"; // 铃音秀点击分享
  public static final String OPT_SHARE_WXFDS_CLICK = "303"; // 微信好友点击
  public static final String OPT_SHARE_WXFDS_SUCCESS = "304"; // 微信好友成功
  public static final String OPT_SHARE_CIRCLE_CLICK = "305"; // 微信朋友圈点击
  public static final String OPT_SHARE_CIRCLE_SUCCESS = "306"; // 微信朋友圈成功
  public static final String OPT_SHARE_QQ_CLICK = "307"; // QQ点击
  public static final String OPT_SHARE_QQ_SUCCESS = "308"; // QQ成功
  public static final String OPT_SHARE_QZONE_CLICK = "309"; // QQ空间点击
  public static final String OPT_SHARE_QZONE_SUCCESS = "310"; // QQ空间成功
  public static final String OPT_SHARE_SINAWB_CLICK = "311"; // 新浪微博点击
  public static final String OPT_SHARE_SINAWB_SUCCESS = "312"; // 新浪微博成功
  public static final String OPT_SHARE_SMS = "313"; // 短信

  /**
   * Cancel-confirmation codes 229 to 233 have no labels; only their names separate the colour-ring
   * variants (230, 232) from the plain DIY variants (231, 233).
   */
  public static final String OPT_CANCEL_DIYRING_SECOND_CANCEL_SHOW = "229";
  public static final String OPT_CANCEL_COLORRING_DIYRING_SECOND_CANCEL = "230";
  public static final String OPT_CANCEL_DIYRING_SECOND_CANCEL = "231";
  public static final String OPT_CANCEL_COLORRING_DIYRING_SECOND_CONFIRM = "232";
  public static final String OPT_CANCEL_DIYRING_SECOND_CONFIRM = "233";

  /**
   * Setting codes pair a click on an even value with success on the next odd value. For example,
   * 102 is the click and 103 the success, continuing through 108 and 109; 101 is the general set
   * click with no partner here.
   */
  public static final String OPT_SET_CLICK = "101"; // ---设置
  public static final String OPT_SET_RING_CLICK = "102"; // ---设置彩铃
  public static final String OPT_SET_RING_SUCCESS = "103"; // ---设置彩铃成功
  public static final String OPT_SET_ALARM_CLICK = "104"; // ---设置闹铃
  public static final String OPT_SET_ALARM_SUCCESS = "105"; // ---设置闹铃成功
  public static final String OPT_SET_SMS_CLICK = "106"; // ---设置短信铃声
  public static final String OPT_SET_SMS_SUCCESS = "107"; // ---设置短信铃声成功
  public static final String OPT_SET_CONTACTRING_CLICK = "108"; // ---设置联系人铃音
  public static final String OPT_SET_CONTACTRING_SUCCESS = "109"; // ---设置联系人铃音成功
  /**
   * The DIY ordering codes use 201 to 204 for click, confirm, cancel and result, then jump to 220
   * and 225. The optimised-ring codes 205 to 208 are declared separately below.
   */
  public static final String OPT_SET_DIYRING_CLICK = "201"; // ---订购非彩铃彩铃库DIY铃音，
  public static final String OPT_SET_DIYRING_CONFIRM = "202"; // ---彩铃普通订购DIY铃音(不含昨日推荐、彩铃库铃音)，点击确定订购
  public static final String OPT_SET_DIYRING_CANCEL = "203"; // ---彩铃普通订购DIY铃音(不含昨日推荐、彩铃库铃音)，点击取消
  public static final String OPT_SET_DIYRING_RESULT = "204"; // ---彩铃普通订购DIY铃音(不含昨日推荐、彩铃库铃音)，点击确定订购且业务返回(成功/失败)
  public static final String OPT_SET_DIYRING_SHOW = "225"; // ---设置彩铃彩铃库DIY铃音(不含昨日推荐、彩铃库铃音)，显示
  public static final String OPT_SET_DIYRING_UNSUPPORT_TELLME = "220"; // ---彩铃CRBT库DIY铃音，告诉我推荐优质彩铃

  /**
   * The remaining order codes fill 209 to 227 across this block and the next, interleaved with the
   * DIY and optimised-ring groups; 222 is already taken by OPT_EXCHANGE_VIP_RET.
   */
  public static final String OPT_ORDER_DIYRING_CONFIRM = "209";// ---非彩铃彩铃库DIY铃音，点击确定订购
  public static final String OPT_ORDER_DIYRING_CANCEL = "210";// ---彩铃普通订购DIY铃音（不含昨日推荐、彩铃库铃音），点击取消
  public static final String OPT_ORDER_DIYRING_RESULT = "211";
  public static final String OPT_ORDER_COLORRING_DIYRING_CONFIRM = "215";
  public static final String OPT_ORDER_COLORRING_DIYRING_CANCEL = "216";
  public static final String OPT_ORDER_COLORRING_DIYRING_RESULT = "217";
  public static final String OPT_ORDER_DIYRING_SECOND_CONFIRM = "218";
  public static final String OPT_ORDER_DIYRING_SECOND_CANCEL = "219";

  public static final String OPT_SET_OPTRING_CLICK = "205"; // ---设置优选铃音
  public static final String OPT_SET_OPTRING_CONFIRM = "206"; // ---彩铃优选库，点击确定订购优选铃音
  public static final String OPT_SET_OPTRING_CANCEL = "207"; // ---彩铃优选库，点击取消优选铃音
  public static final String OPT_SET_OPTRING_RESULT = "208"; // ---彩铃优选库，点击确定订购且业务返回(成功/失败)
  public static final String OPT_SET_OPTRING_SHOW = "226"; // ---设置彩铃彩铃库优选铃音，显示

  public static final String OPT_ORDER_COLORRING_CONFIRM = "212";
  public static final String OPT_ORDER_COLORRING_CANCEL = "213";
  public static final String OPT_ORDER_COLORRING_RESULT = "214";
  public static final String OPT_ORDER_COLORRING_PHONECALL = "221";
  public static final String OPT_ORDER_COLORRING_SHOW = "227";
  public static final String OPT_ORDER_DIYRING_SECOND_SHOW = "223";
  public static final String OPT_ORDER_DIYRING_SHOW = "224";
  /**
   * The only order code in this block above 227; it follows OPT_CHANGE_PIC_CODE "246".
   */
  public static final String OPT_ORDER_DIYRING_ING_SHOW = "247"; // 从由于开通彩秀需要订购彩铃界面进入


  /**
   * 登录、绑定、退订相关opcode
   */
  public static final String OPT_GET_SMSCODE = "401";
  /**
   * Value "410" is declared right after "401" but numbered after the bind codes 405 to 409.
   */
  public static final String OPT_GET_SMSCODE_AGAIN = "410";
  public static final String OPT_LOGIN_CLICK = "402";
  public static final String OPT_LOGIN_CANCEL = "403";
  public static final String OPT_LOGIN_RESULT = "404";

  public static final String OPT_BIND_CLICK = "405";
  public static final String OPT_BIND_CANCEL = "406";
  public static final String OPT_BIND_RESULT = "407";
  public static final String OPT_LOGIN_BYTELENTONESTEP = "408";
  public static final String OPT_BIND_BYTELENTONESTEP = "409";
  /**
   * "423" is declared before "422", and 412 to 414 are not used in this table.
   */
  public static final String OPT_LOGIN_BY_INVITE = "423";
  public static final String OPT_SHOW_SHARE_WINDOW = "422";

  public static final String OPT_SERVICE_BEEN_PULL = "411"; // 服务是否被拉起



  /**
   * The confirm code "416" is declared after cancel "417"; match constants by name, not by
   * declaration order.
   */
  public static final String OPT_UNSUBSCRIBE_CLICK = "415";
  public static final String OPT_UNSUBSCRIBE_CANCEL = "417"; // 取消退订
  public static final String OPT_UNSUBSCRIBE_CONFIRM = "416"; // 确定退订
  public static final String OPT_UNSUBSCRIBE_RESULT = "418"; // 退订结果
  public static final String OPT_UNSUBSCRIBE_CALL_CLICK = "421"; // 退订投诉点击
  public static final String OPT_UNSUBSCRIBE_RETRY_CLICK = "419";
  public static final String OPT_UNSUBSCRIBE_RETRY_RESULT = "420";// 重试结果


  /**
   * Success is "1" and failure "0". These are strings, so passing String.valueOf of a boolean
   * would produce "true" or "false" rather than either code.
   */
  public static final String RET_STATUS_SUCCESS = "1"; // 成功
  public static final String RET_STATUS_FAILED = "0"; // 失败

  /**
   * Event codes in the 700 range, each a distinct step in the MV membership dialogs.
   */
  public static final String EVT_OPEN_MV_VIP = "701"; // 弹出开通MV会员(被动引导)
  public static final String EVT_CANCEL_MV_VIP = "702"; // 弹出取消MV会员(被动引导)
  public static final String EVT_CANCEL_OPEN_MV_VIP = "703";// 取消开通MV会员
  public static final String EVT_OPEN_MV_VIP_SUCCESS = "704"; // 开通mv会员成功
  public static final String EVT_RETYR_OPEN_MV_VIP = "705"; // 重试开通MV会员
  public static final String EVT_CONTINUE_MV_VIP = "706"; // 继续开通MV会员
  public static final String EVT_RETRY_CONTINUE_MV_VIP = "707"; // 继续开通MV会员重试
  public static final String EVT_OPEN_MV_VIP_FAILED = "708"; // 开通MV会员失败
  public static final String EVT_CANCEL_CONTINUE_MV_VIP = "709"; // 取消继续开通MV会员
  public static final String EVT_CANCEL_CANCEL_MV_VIP = "710"; // 取消取消MV会员
  public static final String EVT_CANCEL_MV_VIP_NOW = "711"; // 取消MV会员
  public static final String EVT_CLOSE_MV_VIP_RECOMMEND_DLG = "712"; // 关闭MV会员推荐弹窗
  /**
   * Unlabelled, but it follows the 701 to 712 sequence with no gap.
   */
  public static final String EVT_CONTINUE_MV_VIP_FAILED = "713";

  /**
   * This event code sits far below the 700 range, and its value "73" also appears as a
   * location-type code; the two do not collide because they fill different fields.
   */
  public static final String EVT_NOTIFY_UPDATE_RESULT = "73";

  /**
   * 静态参数
   */
  public String type = "80000"; // 用户行为事件记录
  /**
   * Filled by initRegularParam from the device uuid on every construction, so any value set before
   * construction is always overwritten.
   */
  public String sid; // 设备号
  /**
   * The client time is taken when the record is constructed, not when it is sent, so a record held
   * back before sending still carries its creation time.
   */
  public String time; // 客户端时间
  /**
   * "1" means no network, "2" Wi-Fi and "3" any other available network, as chosen in
   * initRegularParam.
   */
  public String net; // 网络类型

  /**
   * 公共参数
   */
  // 数据体
  public ArrayList<Ext> ext = new ArrayList<Ext>();

  /**
   * Every constructor calls this first. It fills the three fields shared by all records so that no
   * constructor can leave them unset.
   */
  private void initRegularParam() {
    sid = DeviceInfo.getInstance().uuid;
    time = DateUtil.nowDateTime();

    // Availability is checked before the Wi-Fi test, so a device with Wi-Fi switched on but no
    // usable connection is reported as "1", not "2".
    if (NetUtils.isNetworkAvailable(MyApplication.getAppContext())) {
      if (NetworkUtils.isWifi()) {
        net = "2";
      } else {
        net = "3";
      }
    } else {
      net = "1";
    }
  }

  /**
   * 用户行为
   */
  public String tp;
  // location info(位置信息，当前所处界面)
  public String loc, locid, locn, loctype;
  // object info(对象信息)
  public String obj, objtype;
  /**
   * Always the decimal text of the int passed to a constructor; for example, 3 becomes "3" and -1
   * becomes "-1", never null.
   */
  public String pos; // 位置
  /**
   * Only the two constructors with a column parameter set this; the other two leave it null.
   */
  public String column; // 栏目。(由于栏目和详情并不一样，所以放在了这里。)
  /**
   * Set only by the constructors that take an opcode parameter; records built by the others carry
   * a null opcode.
   */
  public String opcode; // 动作类型
  public String evt; // 事件
  /**
   * Copied as given by all four constructors, so it is null whenever the caller passes null.
   */
  public String seq; // 服务实例[外部传]

  /**
   * The two constructors that set this always write "1", and the other two leave it null. Nothing
   * in this class reads the actual login state.
   */
  public String lt; // 1-登录用户,0-未登录用户

  // if tp==1
  public String reqname, ret, retdesc, resobj, dur;

  // Check Stat: 是否登陆app上报
  public NewStat(String loc, String locid, String locn, String loctype,
      String obj, String objtype, int pos, Ext ext, String seq, String column,
      String opcode, String evt) {
    // Behaviour record with column and opcode. Regular fields are filled before the arguments are
    // copied, so the argument copies cannot be overwritten by initRegularParam.
    initRegularParam();

    // "0" marks a behaviour record; the reqname, ret, retdesc, resobj and dur fields stay null.
    this.tp = "0";

    this.loc = loc;
    this.locid = locid;
    this.locn = locn;
    this.loctype = loctype;
    this.obj = obj;
    this.objtype = objtype;

    this.pos = String.valueOf(pos);
    this.column = column;
    this.opcode = opcode;
    // A null ext leaves the list empty. Otherwise the list gets the object returned by clone
    // rather than the caller's reference, so a caller can reuse its own Ext object for the next
    // record.
    if (null != ext) {
      Ext estClone;
      try {
        // If clone throws, the stack trace is printed and construction continues, so the record is
        // still built but with an empty ext list and no error reaching the caller.
        estClone = (Ext) ext.clone();
        this.ext.add(estClone);
      } catch (CloneNotSupportedException e) {
        e.printStackTrace();
      }
    }
    this.seq = seq;
    this.evt = evt;

    // Always "1" here, whatever the caller's login state.
    this.lt = "1";
  }

  // 不需要是否登陆上报
  public NewStat(String loc, String locid, String locn, String loctype,
      String obj, String objtype, String evt, int pos, Ext ext, String seq) {
    // Note the parameter order: evt comes before pos here but last in the first constructor, so a
    // call that swaps the two string-compatible slots still compiles. Column, opcode and lt stay
    // null.
    initRegularParam();

    this.tp = "0";

    this.loc = loc;
    this.locid = locid;
    this.locn = locn;
    this.loctype = loctype;
    this.obj = obj;
    this.objtype = objtype;
    this.evt = evt;
    this.pos = String.valueOf(pos);
    // Same clone-or-leave-empty handling as in the first constructor.
    if (null != ext) {
      Ext estClone;
      try {
        estClone = (Ext) ext.clone();
        this.ext.add(estClone);
      } catch (CloneNotSupportedException e) {
        e.printStackTrace();
      }
    }
    this.seq = seq;
  }

  // Business Stat: 是否登陆上报
  public NewStat(String loc, String locid, String locn, String loctype,
      String obj, String objtype, String reqname, String ret, String retdesc,
      String resobj, String dur, int pos, Ext ext, String seq, String column,
      String opcode, String evt) {
    // Business record with column and opcode; tp becomes "1", so the request fields below are
    // meaningful.
    initRegularParam();

    this.tp = "1";

    this.loc = loc;
    this.locid = locid;
    this.locn = locn;
    this.loctype = loctype;
    this.obj = obj;
    this.objtype = objtype;

    this.reqname = reqname;
    this.ret = ret;
    this.retdesc = retdesc;
    this.resobj = resobj;
    // Duration is taken as a string, so the caller chooses its unit and format; nothing here
    // converts or checks it.
    this.dur = dur;

    this.pos = String.valueOf(pos);
    // Same clone-or-leave-empty handling of ext as the other constructors.
    if (null != ext) {
      Ext estClone;
      try {
        estClone = (Ext) ext.clone();
        this.ext.add(estClone);
      } catch (CloneNotSupportedException e) {
        e.printStackTrace();
      }
    }
    this.seq = seq;

    this.column = column;
    this.opcode = opcode;
    this.evt = evt;

    // Always "1", matching the first constructor.
    this.lt = "1";
  }

  // 不需要是否登陆上报
  public NewStat(String loc, String locid, String locn, String loctype,
      String obj, String objtype, String evt, String reqname, String ret,
      String retdesc, String resobj, String dur, int pos, Ext ext, String seq) {
    // Business record without column, opcode or login flag. evt precedes the request fields here,
    // unlike the third constructor where it comes last.
    initRegularParam();

    this.tp = "1";

    this.loc = loc;
    this.locid = locid;
    this.locn = locn;
    this.loctype = loctype;
    this.obj = obj;
    this.objtype = objtype;

    this.evt = evt;
    this.reqname = reqname;
    this.ret = ret;
    this.retdesc = retdesc;
    this.resobj = resobj;
    this.dur = dur;

    this.pos = String.valueOf(pos);
    // Same clone-or-leave-empty handling of ext; lt, column and opcode remain null after this
    // constructor.
    if (null != ext) {
      Ext estClone;
      try {
        estClone = (Ext) ext.clone();
        this.ext.add(estClone);
      } catch (CloneNotSupportedException e) {
        e.printStackTrace();
      }
    }
    this.seq = seq;
  }
}
