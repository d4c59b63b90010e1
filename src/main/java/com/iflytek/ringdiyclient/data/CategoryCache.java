/*
 * Writes a category query result as XML to a private app file and reads it back through the
 * category parser. save and load use the same fixed file name, so load returns whatever the last
 * save wrote.
 */
package com.iflytek.ringdiyclient.data;

import android.content.Context;

import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.querycategory.QueryCategoryResultParser;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 分类缓存
 * 
 */
public class CategoryCache {
	public static final String CACHE_FILE = "com.iflytek.ringdiyclient.category.cache.xml";

	public static final void save(QueryCategoryResult result, Context context) throws IOException {
		if (result != null) {
			String xml = result.toXml();
			if (xml != null) {
				// With MODE_PRIVATE each save replaces the file's previous contents; a null result
				// or null XML writes nothing.
				FileOutputStream fos = context.openFileOutput(CACHE_FILE, Context.MODE_PRIVATE);
				try {
					fos.write(xml.getBytes());
				} finally {
					fos.close();
				}
			}
		}
	}

	public static final QueryCategoryResult load(Context context) throws XmlPullParserException, IOException {
		// If nothing has been saved yet, openFileInput throws FileNotFoundException, which reaches
		// the caller as an IOException.
		FileInputStream fis = context.openFileInput(CACHE_FILE);
		try {
			QueryCategoryResult result = (QueryCategoryResult) new QueryCategoryResultParser().parse(fis);
			return result;
		} finally {
			fis.close();
		}
	}
}
