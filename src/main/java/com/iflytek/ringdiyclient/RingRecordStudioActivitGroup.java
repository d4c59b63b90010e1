/*
 * Recording-studio tab: after the base class is set up, onCreate pushes RingRecordActivity as the
 * tab's root page under the key "RingRecordActivity".
 */
package com.iflytek.ringdiyclient;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.tabframework.TabContentActivityGroup;

/**
 * 铃音框架的“录音棚”选项卡：只有RingRecordActivity一个页面，其中再打开的页面压在它之上
 */
public class RingRecordStudioActivitGroup extends TabContentActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity("RingRecordActivity", new Intent(this, RingRecordActivity.class), -1, -1);
	}
}
