/*
 * Accepts a non-null column unless both its isEmpty and isRingEmpty checks report true.
 */
package com.iflytek.http.protocol.queryhomeresv6.compat;

import com.iflytek.http.bean.Colres;

/**
 * 只接收非空的 Colres
 * 
 */
public final class NonEmptyColresFilter implements ColresFilter {

  @Override
  public final boolean accept(Colres col) {
    return col != null && !(col.isEmpty() && col.isRingEmpty());
  }
}
