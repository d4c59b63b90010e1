/*
 * Ring-editing tab: after the base class is set up, onCreate pushes RingEditActivity as the tab's
 * root page under the key "RingEditActivity".
 */
package com.iflytek.ringdiyclient;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.tabframework.TabContentActivityGroup;

/**
 * 铃音框架的“铃音编辑”选项卡：只有RingEditActivity一个页面，其中再打开的页面压在它之上
 */
public class RingEditActivityGroup extends TabContentActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity("RingEditActivity", new Intent(this, RingEditActivity.class), -1, -1);
	}
}
