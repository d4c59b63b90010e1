/*
 * Describes the column list request for one page of a resource: it fixes the service, action and
 * request code, builds the query parameters once from app, SDK config and account state, and hands
 * a FirstPageParser the reply to decode. Page index 0 makes the parser keep a banner; the fallback
 * flag lets it read bundled asset data.
 */
package com.iflytek.http.protocol.queryhomeresv6;

import android.net.Uri;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.config.AppConfig;
import com.iflytek.http.protocol.ProtocolBase;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.phoneshow.model.KuyinReqParamsUtils;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

public final class FirstPageRequest extends ProtocolBase {
  private int pageIndex = 0;
  private ProtocolParams params;
  private String resourceId = "";// 此次请求的资源id
  private String resVersion = "";
  /**
   * Passed on to the parser; off unless the four-argument constructor sets it.
   */
  private boolean useLocalFallback = false;

  /**
   * When non-blank, sent as "ps" after parsing to int, with 0 if parsing fails.
   */
  protected String pageStyle; // 分页样式

  /**
   * 创建一个新的请求对象
   * 
   * @param resId 资源的 id
   * @param pageIndex 请求的数据页
   * @param resVersion 资源版本号
   * @param fallback 是否在空数据的情况下使用本地 assets 下的数据
   */
  public FirstPageRequest(String resId, int pageIndex, String resVersion, boolean fallback) {
    enabled = true;
    requestCode = 303;
    serviceName = "resource";
    actionName = "cols";
    this.resourceId = resId;
    this.pageIndex = pageIndex;
    this.resVersion = resVersion;
    this.useLocalFallback = fallback;
  }

  /**
   * 
   * @param resId 此次请求的资源id
   * @param pageIndex 请求的数据页
   * @param resVersion 资源版本号
   */
  public FirstPageRequest(String resId, int pageIndex, String resVersion) {
    this(resId, pageIndex, resVersion, false);
  }

  /** The id the wait dialog shown for this request carries: its type id. */
  public int getWaitMessage() {
    return getRequestTypeId();
  }

  @Override
  public final ResultParser createParser() {
    // Only the first page (index 0) asks the parser to pick out a banner column.
    return new FirstPageParser(pageIndex == 0, this.useLocalFallback);
  }

  @Override
  public final String getDskParam() {
    ProtocolClient proc = new ProtocolClient();
    return ProtocolClient.encodeParams(buildParams(), "dskparam", null);
  }

  @Override
  protected final ProtocolParams buildParams() {
    // Parameters are built once and cached, so app and config state is read at the first call and
    // later changes don't reach this request; needReloadHome is reset only on that first build.
    if (params == null) {
      String optype = MyApplication.getInstance().optType;
      MyApplication.getInstance().needReloadHome = false;
      String province = (MyApplication.getInstance().province == null ? "" : MyApplication.getInstance().province);
      String isDym = MyApplication.getInstance().dymOptType;
      // A dynamic operator type of null or "0" falls back to the plain operator type.
      if (isDym == null || isDym.equals("0")) {
        isDym = optype;
      }
      ConfigInfo configinfo = SdkManager.getInstance().getConfigInfo();
      // Config values override the app ones: the caller province is URI-encoded and the account's
      // operator type replaces isDym.
      if (configinfo != null) {
        if (configinfo.getCallerProvince() != null) {
          province = Uri.encode(configinfo.getCallerProvince());
        }
        AccountInfo accountInfo = configinfo.getAccountInfo();
        if (accountInfo != null) {
          isDym = accountInfo.mOptType + "";
        }
      }
      // Without a province, or with operator type "0" or null, both are sent as "0"; e.g. province
      // "" and isDym "2" gives p=0 and ct=0.
      if (province.equals("") || "0".equals(isDym) || isDym == null) {
        province = "0";
        isDym = "0";
      }
      this.params = new ProtocolParams();
      this.params.addStringParam("a", AppConfig.appId);
      this.params.addStringParam("v", "6.3.10");
      this.params.addIntParam("px", this.pageIndex);
      if (StringUtils.isNotBlank(pageStyle)) {
        this.params.addIntParam("ps", NumberParser.parseInt(pageStyle, 0));
      }
      this.params.addStringParam("p", province);
      this.params.addStringParam("id", this.resourceId);
      this.params.addStringParam("ct", isDym);
      this.params.addStringParam("rv", this.resVersion);
      this.params.addStringParam("cn", AppConfig.channel);
      this.params.addStringParam("pi", "001");
      this.params.addStringParam("di",
          KuyinReqParamsUtils.getAndroidID(MyApplication.getInstance().getApplicationContext()));
      this.params.addStringParam("an", "KAZ001");
      // userid is added only when the config holds a logged-in user.
      if (configinfo != null && configinfo.matrixUser != null) {// 如果用户已登陆，则加上用户ID
        this.params.addStringParam("userid",
            configinfo.matrixUser.userid);
      }
    }
    return this.params;
  }
}
