/*
 * Turns the JSON reply of the column list request into a FirstPageResResult, sorting each
 * currently valid column in the data array into the banner slot, the header shortcut slot or the
 * general module list. When asset fallback is on and the reply failed (other than code 2001) or
 * left nothing, it reads a bundled JSON file from assets and parses it through a nested parseJson
 * call that doesn't fall back again.
 */
package com.iflytek.http.protocol.queryhomeresv6;

import android.content.res.AssetManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.IOUtils;
import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.wxauth.WxAuthResultParser;
import com.iflytek.ui.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public final class FirstPageParser extends WxAuthResultParser {
  /**
   * Set from the constructor; when false, banner-type columns go into the module list instead of
   * the banner slot.
   */
  private boolean bannerEnabled = true;// 是否获取banner数据,在第一页加载的时候才需要
  /**
   * Cleared before the nested parse of the asset file, so that call returns its own result even if
   * the asset data is also empty; it stays false for later parses by this instance.
   */
  private boolean useAssetFallback = false;

  /**
   * 构造一个新的 {@linkplain FirstPageParser} 对象
   * 
   * @param includeBanner 是否包含 banner
   * @param useAssetFallback 在规定情况下使用 assets 中的数据
   */
  public FirstPageParser(boolean includeBanner, boolean useAssetFallback) {
    super();
    this.bannerEnabled = includeBanner;
    this.useAssetFallback = useAssetFallback;
  }

  @Override
  protected final BaseResult parseJson(String jsonStr) {
    BaseResult ret = null;
    InputStream in = null;
    FirstPageResResult result = new FirstPageResResult();
    final JSONObject json = JSONObject.parseObject(jsonStr);
    if (json != null) {
      fillPageFields(result, json);
      if (json.containsKey("data")) {
        JSONArray tmpColus = json.getJSONArray("data");
        if (tmpColus != null) {
          Iterator<Object> iterator = tmpColus.iterator();
          result.mColres = new ArrayList<Colres>();
          boolean recmColExist = false;// 推荐模块是否存在
          // FIXME 关于推荐模块的处理，是直接忽略第二个推荐模块？还是用个列表保存起来？
          while (iterator.hasNext()) {
            JSONObject jo = (JSONObject) iterator.next();
            if (jo == null)
              continue;
            Colres cr = new Colres(jo);
            // Columns that fail the validity check for the current time are dropped, whatever
            // their type.
            if (cr.isDataValid(new Date())) {
              if ("10070001".equals(cr.type)) {
                // banner,默认取第一个
                if (result.mBannerColres == null && this.bannerEnabled) {
                  result.mBannerColres = cr;
                } else {
                  result.mColres.add(cr);
                }
              } else if ("10070002".equals(cr.type)) {
                // Only the first shortcut column is kept; later ones are discarded, not listed.
                if (result.mHeaderShortcut == null) {
                  result.mHeaderShortcut = cr;
                }
              } else if ("10060001".equals(cr.type)) {// 推荐铃声
                if (!recmColExist) {
                  result.mColres.add(cr);
                  recmColExist = true;
                }
              } else {
                result.mColres.add(cr);
              }
            }
          }
        }
      }
      if (this.useAssetFallback) {
        // 请求网络失败，或者返回空数据了,就加载一个本地文件
        if ((!result.requestSuccess() && !result.isServerDataNotUpdate()) || result.isEmpty()) {
          AssetManager am = MyApplication.getInstance().getResources().getAssets();
          try {
            in = am.open("final_cols_response.txt");
            byte[] buffer = new byte[1024];
            int len;
            ByteArrayOutputStream bytearrayo = new ByteArrayOutputStream();
            while ((len = in.read(buffer)) > 0) {
              bytearrayo.write(buffer, 0, len);
              bytearrayo.flush();
            }
            jsonStr = bytearrayo.toString("utf-8");
            this.useAssetFallback = false;
            ret = parseJson(jsonStr);
          } catch (IOException e) {
            e.printStackTrace();
            // If the asset can't be read, the network result is returned as is.
            ret = result;
          } finally {
            IOUtils.close(in);
          }
        } else {
          ret = result;
        }
      } else {
        ret = result;
      }
    }
    return ret;
  }

}
