package com.iflytek.ui.viewentity;

/**
 * Extra data of a statistics record that carries one piece of advance information (e.g. the
 * exchange code entered).
 */
public interface IColExt {

	String getAdvanceInfo();
}
