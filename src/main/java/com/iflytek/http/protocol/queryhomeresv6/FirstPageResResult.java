/*
 * Holds one page of home columns split into banner, header shortcut and module list, plus the
 * return code from the page result base. Callers fill the recommendation module's ring items from
 * a separate result, prune modules with a ColresFilter and merge later pages into this list;
 * getters cap banner children and look up shortcut entries by position.
 */
package com.iflytek.http.protocol.queryhomeresv6;

import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryhomeresv6.compat.ColresFilter;
import com.iflytek.http.protocol.queryrecm.RecmResResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;
import java.util.Iterator;

public class FirstPageResResult extends BasePageResult {
  /**
   * Found lazily by scanning mColres for type 10060001; stays null, and is searched for again on
   * the next call, when none is present.
   */
  private Colres mRecommendColres;

  public Colres mBannerColres;// type = 10070001 的 col

  public Colres mHeaderShortcut = null;

  /**
   * 模块列表，不包括作为 banner 的 col 和快捷入口
   */
  public ArrayList<Colres> mColres;

  /**
   * Returns false and inserts nothing while the list is null; the index follows ArrayList.add
   * rules.
   */
  public boolean addItem(int index, Colres col) {
    boolean ret = false;
    if (mColres != null) {
      mColres.add(index, col);
      ret = true;
    }
    return ret;
  }

  public boolean isServerDataNotUpdate() {
    return "2001".equalsIgnoreCase(returnCode);
  }

  /**
   * True only when all three parts are missing or empty; one non-empty shortcut makes the page
   * non-empty.
   */
  public boolean isEmpty() {
    return (mColres == null || mColres.isEmpty())
        && (mBannerColres == null || mBannerColres.isEmpty())
        && (this.mHeaderShortcut == null || this.mHeaderShortcut.isEmpty());
  }

  /**
   * 获取铃声推荐
   * 
   * @return 推荐的铃声结果
   */
  public Colres getRecmRingColres() {
    if (mRecommendColres == null) {
      findRecmColres();
    }
    return mRecommendColres;
  }

  /**
   * 查找推荐的 colres
   */
  private void findRecmColres() {
    if (mColres == null) {
      return;
    }
    for (Colres colres : mColres) {
      if ("10060001".equals(colres.type)) {
        mRecommendColres = colres;
        break;
      }
    }
  }

  /**
   * 添加一个推荐列表
   * 
   * @param retObj 推荐结果
   */
  public void addRecmRingList(RecmResResult retObj) {
    // Nothing happens on a null or empty module list. With items, at most the first five replace
    // the module's current items; with none, the module is removed from the list while the cached
    // reference remains.
    if (mColres != null && !mColres.isEmpty()) {
      if (mRecommendColres == null) {
        findRecmColres();
      }
      if (retObj != null && retObj.pwks != null && !retObj.pwks.isEmpty()) {
        if (mRecommendColres != null) {
          if (mRecommendColres.wks != null) {
            mRecommendColres.wks.clear();
          } else {
            mRecommendColres.wks = new ArrayList<RingResItem>();
          }
          if (retObj.pwks.size() > 5) {
            mRecommendColres.wks.addAll(retObj.pwks.subList(0, 5));
          } else {
            mRecommendColres.wks.addAll(retObj.pwks);
          }
        }
      } else {
        if (mRecommendColres != null) {
          mColres.remove(mRecommendColres);
        }
      }
    }
  }

  /**
   * 添加推荐列表
   * 
   * @param retObj 推荐列表
   */
  public void addRecmRingList(ArrayList<RingResItem> retObj) {
    // Same rules as the RecmResResult overload, taking the ring items directly: 7 items keeps the
    // first 5; null or empty removes the module.
    if (mColres != null && !mColres.isEmpty()) {
      if (mRecommendColres == null) {
        findRecmColres();
      }
      if (retObj == null || retObj.isEmpty()) {
        if (mRecommendColres != null) {
          mColres.remove(mRecommendColres);
        }
        return;
      }
      if (mRecommendColres != null) {
        if (mRecommendColres.wks != null) {
          mRecommendColres.wks.clear();
        } else {
          mRecommendColres.wks = new ArrayList<RingResItem>();
        }
        if (retObj.size() > 5) {
          mRecommendColres.wks.addAll(retObj.subList(0, 5));
        } else {
          mRecommendColres.wks.addAll(retObj);
        }
      }
    }
  }

  /**
   * 获取 banner
   */
  public Colres getBannerColres() {
    return this.mBannerColres;
  }

  /**
   * 获得子节点的列表
   * */
  public ArrayList<Colres> getBannerChildColresList() {
    ArrayList<Colres> ret = null;
    if (mBannerColres != null && !mBannerColres.isEmpty()) {
      // More than ten children gives a new list of the first ten; otherwise the banner's own list
      // is returned, so changes to it reach the banner.
      if (mBannerColres.cols.size() > 10) {
        ret = new ArrayList<Colres>(mBannerColres.cols.subList(0, 10));
      } else {
        ret = mBannerColres.cols;
      }
    }
    return ret;
  }

  /**
   * 获取快捷入口
   * 
   * @param index 第N个
   * @return 快捷入口
   */
  public Colres getShortcutColres(int index) {
    // A missing shortcut, or an index at or past the end of its children, gives null.
    if (mHeaderShortcut != null && mHeaderShortcut.cols != null
        && index < mHeaderShortcut.cols.size()) {
      return mHeaderShortcut.cols.get(index);
    } else {
      return null;
    }
  }

  /**
   * getHeaderShortcutColres:(获取首页快捷入口，即type为10070002). <br/>
   */
  public Colres getHeaderShortcutColres() {
    return this.mHeaderShortcut;
  }

  /**
   * banner 是否有效
   * 
   * @return banner 存在且不为空
   */
  public boolean isBannerValid() {
    return mBannerColres != null && !mBannerColres.isEmpty();
  }

  @Override
  public void merge(BasePageResult res) {
    super.merge(res);
    // Only a FirstPageResResult with modules is merged, and only when this page already has a
    // list; new modules are appended after existing ones.
    if (res != null && res instanceof FirstPageResResult) {
      if (mColres != null) {
        ArrayList<Colres> newcolus = ((FirstPageResResult) res).mColres;
        if (newcolus == null || newcolus.size() <= 0)
          return;
        mColres.addAll(newcolus);
      }
    }
  }

  /**
   * 对返回的结果进行模块过滤
   * 
   * @param filter 过滤器
   */
  public FirstPageResResult filterResult(ColresFilter filter) {
    if (mColres == null || mColres.isEmpty() || filter == null) {
      return this;
    }
    // Removes rejected modules in place through the iterator and returns this same object.
    for (Iterator<Colres> iterator = mColres.iterator(); iterator.hasNext();) {
      Colres col = iterator.next();
      if (!filter.accept(col)) {
        iterator.remove();
      }
    }
    return this;
  }

  @Override
  public boolean requestSuccess() {
    // Success means code "0000" exactly; 2001 counts as failure here, which the parser handles
    // separately.
    return "0000".equals(returnCode);
  }

  @Override
  public boolean requestFailed() {
    return !this.requestSuccess();
  }
}
