/*
 * Holds the DIY ring protocol title and content in a lazily created singleton. load reads both
 * values from shared preferences. If either is missing, it falls back to a title formatted from
 * string resources and content read from a text file in the assets. save writes the pair back only
 * when both values are present.
 */
package com.iflytek.ringdiyclient.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.ringdiyclient.R;

import java.io.IOException;
import java.io.InputStream;

public class DiyProtocolCahce {
	
    public static final String SAVE_PATH = "com.iflytek.ringdiyclient.protocol.xml";
	
	public static DiyProtocolCahce mInstance = null;
	
	private String mProtocolTitle = null;
	
	private String mProtocolContent = null;
	
	public static DiyProtocolCahce getInstance() {
		if (mInstance == null) {
			mInstance = new DiyProtocolCahce();
		}
		return mInstance;
	}
	
	public boolean isProtocolExist() {
		// Both values must be non-null; a title without content counts as no protocol.
		return mProtocolTitle != null && mProtocolContent != null;
	}
	
	public String getProtocolTitle() {
		return this.mProtocolTitle;
	}
	
	public String getProtocolContent() {
		return this.mProtocolContent;
	}
	
	public void setProtocol(String title, String content) {
		this.mProtocolTitle = title;
		this.mProtocolContent = content;
	}
	
	public void save(Context context) {
		// Skipping the write when either value is null keeps the stored pair from being saved half
		// filled.
		if (isProtocolExist()) {
	        SharedPreferences sp = context.getSharedPreferences(SAVE_PATH, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = sp.edit();
	        editor.putString("title", this.mProtocolTitle);
	        editor.putString("content", this.mProtocolContent);
	        editor.commit();
		}
	}
	
	public void load(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SAVE_PATH, Context.MODE_PRIVATE);
        this.mProtocolTitle = sp.getString("title", null);
        this.mProtocolContent = sp.getString("content", null);
        // 默认协议，从assets文本里读出来
        if (!isProtocolExist()) {
        	// The title resource is used as a format string, and the business name string fills
        	// its placeholder.
        	this.mProtocolTitle = String.format(context.getString(R.string.diy_ring_protocol_title), context.getString(R.string.business_name));
        	this.mProtocolContent = loadDefaultProtocol(context);
        }
	}
	
	private String loadDefaultProtocol(Context context) {
		try {
			InputStream in = context.getAssets().open("diy_ring_protocol.txt");
			// The buffer is sized by available() and filled with a single read call.
			int len = in.available();
			byte[] buff = new byte[len];
			in.read(buff);
			in.close();
			// Carriage returns are removed, so CRLF line endings become plain LF.
			String out = new String(buff).replaceAll("[\r]", "");
			return out;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On failure the content is null while the title is already set, so isProtocolExist
		// returns false after such a load.
		return null;
	}
}
