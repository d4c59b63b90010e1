/*
 * Persists the most recent ad query result as XML in app-private storage and reads it back through
 * QueryADParser. Also keeps the last shown ad index in shared preferences.
 */
package com.iflytek.ringdiyclient.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.http.protocol.ad.QueryADParser;
import com.iflytek.http.protocol.ad.QueryADResult;
import com.iflytek.utility.ProductClientKey;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class AdCache
{
	
	public static final String AD_FILE = "com.iflytek.ringdiyclient.ad.xml";
	private static final String RECENT_AD_FILE_NAME = "com.iflytek.ringdiy.ad._file_name";
	private static final String RECENT_AD_INDEX = "ad_index";
	
	/**
	 * A null result or null XML writes nothing and leaves any earlier file in place. Otherwise
	 * MODE_PRIVATE replaces the file, and the text is encoded with the platform default charset.
	 */
	public final static void save(final QueryADResult result, final Context context) throws IOException{
		if ( result != null ) {
			String xmlString = result.toXml();
			if ( xmlString != null ) {
				FileOutputStream fos = context.openFileOutput(AD_FILE, Context.MODE_PRIVATE);
				try {
					fos.write(xmlString.getBytes());
				} finally {
					fos.close();
				}
			}
		}
	}
	
	/**
	 * Throws FileNotFoundException if save has never written the file, so callers must handle a
	 * missing cache. The stream is closed even when parsing fails.
	 */
	public final static QueryADResult load(final Context context) throws XmlPullParserException, IOException{
		FileInputStream fis = context.openFileInput(AD_FILE);
		QueryADParser parser = new QueryADParser();
		try {
			QueryADResult result = (QueryADResult) parser.parse(fis);
			return result;
		} finally {
			fis.close();
		}
	}
	
	/**
	 * Defaults to 0 when no index has been stored.
	 */
	public static int getRecntAdIndex(Context context)
	{
		 SharedPreferences sp = context.getSharedPreferences(RECENT_AD_FILE_NAME, Context.MODE_PRIVATE);
		 return sp.getInt(RECENT_AD_INDEX, 0);
	}
	
	/**
	 * Calls ProductClientKey.generateTime2 before storing, and commit writes the index
	 * synchronously.
	 */
	public static void saveAuthTime(Context context, int adIndex)
	{
		ProductClientKey.generateTime2();
		 SharedPreferences sp = context.getSharedPreferences(RECENT_AD_FILE_NAME,Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = sp.edit();

		 editor.putInt(RECENT_AD_INDEX, adIndex);
		 editor.commit();
	}
}
