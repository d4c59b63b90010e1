package com.iflytek.http.protocol.leaveword;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;

/**
 * A page of the words left on a user's board, newest first.
 */
public class Q_leaveword_board_Result extends BasePageResult {
	private static final long serialVersionUID = 1L;

	public ArrayList<LeaveWord> mWords = new ArrayList<LeaveWord>();
}
