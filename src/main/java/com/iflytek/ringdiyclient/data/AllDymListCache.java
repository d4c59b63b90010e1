/*
 * Caches the full dynamic list as XML in an app-private file and parses it back with
 * QueryDymListParser.
 */
package com.iflytek.ringdiyclient.data;

import android.content.Context;

import com.iflytek.http.protocol.querydymlist.QueryDymListParser;
import com.iflytek.http.protocol.querydymlist.QueryDymListResult;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class AllDymListCache
{
	public static final String ALL_DYNAMIC_FILE = "com.iflytek.ringdiy.alldym.xml";
	
	/**
	 * Serialises through printXml(30, 0). A null result or null XML skips the write and keeps the
	 * previous file; otherwise the file is replaced.
	 */
	public final static void save(final QueryDymListResult result, final Context context) throws IOException{
		if ( result != null ) {
			String xmlString = result.printXml(30, 0);
			if ( xmlString != null ) {
				FileOutputStream fos = context.openFileOutput(ALL_DYNAMIC_FILE, Context.MODE_PRIVATE);
				try {
					fos.write(xmlString.getBytes());
				} finally {
					fos.close();
				}
			}
		}
	}
	
	/**
	 * The stream is closed even when parsing throws, and a missing file surfaces as
	 * FileNotFoundException.
	 */
	public final static QueryDymListResult load(final Context context) throws XmlPullParserException, IOException{
		FileInputStream fis = context.openFileInput(ALL_DYNAMIC_FILE);
		try {
			QueryDymListParser parser = new QueryDymListParser();
			QueryDymListResult result = (QueryDymListResult) parser.parse(fis);
			return result;
		} finally {
			fis.close();
		}
	}
}
