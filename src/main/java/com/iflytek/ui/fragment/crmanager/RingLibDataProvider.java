/*
 * Keeps the last ring library result in memory for the manager's model. Ring removals and list
 * reads go to that result. Until cacheRingLibResult is called, removal does nothing and the list
 * read returns null.
 */
package com.iflytek.ui.fragment.crmanager;

import com.iflytek.http.protocol.q_rlib.QRingLibResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.List;

public final class RingLibDataProvider implements CRManagerContract.CRManagerModel {
	
	private QRingLibResult ringLibResult;

	@Override
	public final void cacheRingLibResult(QRingLibResult result) {
		ringLibResult = result;
	}

	@Override
	public final void removeCr(String crId) {
		if (ringLibResult != null) {
			ringLibResult.deleteRing(crId);
		}
	}

	@Override
	public final List<RingResItem> getRingResList() {
		return ringLibResult == null ? null : ringLibResult.getRingResList();
	}

}
