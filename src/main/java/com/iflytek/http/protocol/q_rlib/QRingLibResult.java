/*
 * Result of a ring-library query. fastjson fills crRingInfoList from the "crrs" array.
 * getRingResList converts that list lazily into a cached RingResItem list, and deleteRing removes
 * a music id from both lists so the two stay in step.
 */
package com.iflytek.http.protocol.q_rlib;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.common.util.CollectionUtils;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.phoneshow.model.BaseSmartCallResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QRingLibResult extends BaseSmartCallResult
{

	private static final long serialVersionUID = -7483356770078720700L;

	/** 列表数据 */
	@JSONField(name = "crrs")
	public List<CrRingInfo> crRingInfoList;

	/**
	 * Built once by getRingResList and reused afterwards; deleteRing edits it in place.
	 */
	private List<RingResItem> ringItemList;

	public List<RingResItem> getRingResList()
	{
		// A null or empty source list yields null, even when a cached list already exists, for
		// example after deleteRing removed every entry.
		if (CollectionUtils.isEmpty(crRingInfoList))
		{
			return null;
		}
		// The cached list is returned as is, so changes to crRingInfoList made other than through
		// deleteRing are not reflected.
		if (ringItemList != null)
		{
			return ringItemList;
		}
		ringItemList = new ArrayList<RingResItem>();
		for (CrRingInfo oneRingInfo : crRingInfoList)
		{
			ringItemList.add(oneRingInfo.toRingResItem());
		}
		return ringItemList;
	}

	/** 尚未开通彩铃业务 */
	public boolean isNotCRUser()
	{
		return "5002".equals(retcode);
	}

	/**
	 * 删除相应铃声
	 * 
	 * @param mobileMusicId
	 */
	public void deleteRing(String mobileMusicId)
	{
		// 删除原始数据中的结果
		if (!CollectionUtils.isEmpty(crRingInfoList))
		{
			// Iterator.remove drops matches during traversal. Every entry with an equal id is
			// removed, and with TextUtils.equals a null id matches entries whose id is null.
			Iterator<CrRingInfo> iterator = crRingInfoList.iterator();
			while (iterator.hasNext())
			{
				CrRingInfo mCrRingInfo = iterator.next();
				if (TextUtils.equals(mobileMusicId, mCrRingInfo.mobileMusicId))
				{
					iterator.remove();
				}
			}
		}
		// 删除已经展示的列表项中的结果
		if (!CollectionUtils.isEmpty(ringItemList))
		{
			Iterator<RingResItem> iterator = ringItemList.iterator();
			while (iterator.hasNext())
			{
				RingResItem mCrRingInfo = iterator.next();
				if (TextUtils.equals(mobileMusicId, mCrRingInfo.mMobileMusicID))
				{
					iterator.remove();
				}
			}
		}
	}

}
