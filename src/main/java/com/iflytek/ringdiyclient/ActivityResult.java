/*
 * Plain holder for one activity result: the returned Intent, its request code and its result code.
 */
package com.iflytek.ringdiyclient;

import android.content.Intent;

/**
 * 保存ActivityREsult
 * 
 */
public class ActivityResult {
	public Intent mResult = null;
	public int mRequestCode = 0;
	public int mReturnCode = 0;
}
