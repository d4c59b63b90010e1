/*
 * Subclass of BaseTitleFragmentActivity that adds no members of its own.
 */
package com.iflytek.ui.leavewordboard;

import com.iflytek.ui.BaseTitleFragmentActivity;

public class LeaveWordBoardActivity extends BaseTitleFragmentActivity{
	
}
