package com.iflytek.http.protocol.queryhomeresv6.compat;

import com.iflytek.http.bean.Colres;

/**
 * Used by FirstPageResResult.filterResult: a col is kept when this returns true and removed when
 * it returns false.
 */
public interface ColresFilter {
  /**
   * 确认这个 col 是否符合
   * 
   * @return 这个bean是否符合是否合格
   */
  boolean accept(Colres col);
}
