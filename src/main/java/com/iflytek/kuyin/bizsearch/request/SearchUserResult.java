/*
 * Reply of a user search, holding the users found, the segmented words and the session id. merge
 * appends a newer page's users, or takes the newer list when none is held yet.
 */
package com.iflytek.kuyin.bizsearch.request;

import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

public class SearchUserResult extends BaseResult {

	private static final long serialVersionUID = -6167416851836805036L;

	/** 会话ID */
	public String ssid;

	public ArrayList<User> data;
	public ArrayList<Word> rws;

	@Override
	public void merge(BaseResult newer) {
		super.merge(newer);
		if (((SearchUserResult) newer).data != null) {
			if (this.data != null) {
				this.data.addAll(((SearchUserResult) newer).data);
			} else {
				this.data = ((SearchUserResult) newer).data;
			}
		}
	}

}
