package com.iflytek.control.dialog;

/**
 * Told when the OK button of a tip (MessageDialog) is pressed.
 */
public interface TipOkListener {

	void onTipOk();
}
