package com.iflytek.ui.viewentity;

import android.view.View;
import android.widget.TextView;

import com.iflytek.http.protocol.leaveword.LeaveWord;
import com.iflytek.http.protocol.leaveword.ReLeaveWord;

/**
 * Told what was tapped on a leave-word board row (LeaveWordBoardAdapter): a word, its author,
 * its comment button, a reply, the reply's author or name, or "view all" replies.
 */
public interface OnLeaveWordBoardListener {

	void onContentClick(LeaveWord word, View view);

	void onHeadClick(LeaveWord word);

	void onCommentClick(LeaveWord word, View view);

	void onItemClick(LeaveWord word);

	void onReContentClick(ReLeaveWord reWord, LeaveWord word, TextView reCommentView);

	void onReHeaderClick(ReLeaveWord reWord);

	void onReNameClick(ReLeaveWord reWord);

	void onViewAllClick(LeaveWord word);
}
