/*
 * Accepts only columns whose type is on a fixed list and which have content, and accepts the
 * recommendation column even when empty; anything else is logged and rejected.
 */
package com.iflytek.http.protocol.queryhomeresv6.compat;

import com.iflytek.ads.AdManager;
import com.iflytek.http.bean.Colres;
import com.iflytek.utility.LogUtils;

/**
 * 对一些固定的 col 类型进行过滤，只接受这些类型中非空的 col
 */
public class ColresTypeFilter implements ColresFilter {
  private final static String TAG = ColresTypeFilter.class.getSimpleName();
  public boolean recmEnabled = true;

  @Override
  public final boolean accept(Colres col) {// FIXME 增加新的 columns 时这里需要修改
    if (col == null)
      return false;
    // With recmEnabled false, a recommendation column falls through to the rejected path.
    if ("10060001".equals(col.type) && recmEnabled) {
      return true;
    } else if ("10070001".equals(col.type)) {// banner
      return !(col.isEmpty() && col.isRingEmpty());
    } else {
      // Type 10160001 triggers an ad refresh but is still rejected, since it's not in the list
      // below.
      if ("10160001".equals(col.type)) {
        AdManager.refresh();
      }
      if ("10130001".equals(col.type) || "10140001".equals(col.type) || "10040001".equals(col.type)
          || "10150001".equals(col.type) || "10050001".equals(col.type)
          || "10080004".equals(col.type) || "10170001".equals(col.type)
          || "10180001".equals(col.type)) {
        return !(col.isEmpty() && col.isRingEmpty());
      }

      LogUtils.log(TAG, "not accept: colres id =" + col.id + "type = " + col.type);
    }
    return false;
  }
}
